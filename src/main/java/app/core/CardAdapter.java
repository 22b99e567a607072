package app.core;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.companion.aw.R;
import com.torsazo.soltavo.youngwatch.data.BleDevice;

/**
 * The lite watch's row on its home page: name, link state and battery. Tapping it while the watch
 * is not connected asks to switch Bluetooth on, or connects.
 */
public class CardAdapter implements DeviceNode {
    public DeviceInfoEntity entity;
    public final Activity activity;
    public final WatchLiteViewModel viewModel;
    public View view;

    public CardAdapter(DeviceInfoEntity entity, Activity activity, WatchLiteViewModel viewModel) {
        this.entity = entity;
        this.activity = activity;
        this.viewModel = viewModel;
    }

    public void setEntity(DeviceInfoEntity entity) {
        this.entity = entity;
        refreshState();
    }

    public void refreshState() {
        if (view != null) {
            bindView(view);
        }
    }

    public final String getAddress() {
        BleDevice device = DeviceStore.loadDevice();
        return device != null ? device.getAddress() : entity != null ? entity.macAddress : null;
    }

    @Override
    public View createView(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watch_lite_device, parent, false);
        view.setOnClickListener(v -> onClick());
        return view;
    }

    @Override
    public void bindView(View view) {
        this.view = view;
        BleDevice device = DeviceStore.loadDevice();
        String name = device != null && device.getName() != null ? device.getName() : getAddress();
        ((TextView) view.findViewById(R.id.device_name)).setText(name);
        boolean connected = viewModel.isDeviceConnected(getAddress());
        ((TextView) view.findViewById(R.id.device_state)).setText(connected
                ? R.string.watch_lite_state_connected : R.string.watch_lite_state_disconnected);
        TextView battery = view.findViewById(R.id.device_battery);
        if (connected && entity != null && entity.measureData != null) {
            battery.setVisibility(View.VISIBLE);
            battery.setText(view.getContext().getString(R.string.watch_lite_battery,
                    entity.measureData.getBatteryPercent()));
        } else {
            battery.setVisibility(View.GONE);
        }
    }

    public final void onClick() {
        String address = getAddress();
        if (viewModel.isDeviceConnected(address)) {
            return;
        }
        if (!viewModel.isBluetoothEnabled()) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }
        viewModel.connect(address);
    }
}
