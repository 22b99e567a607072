/*
 * Supplies a device card with the connection state and status text for one watch and starts its
 * connection. connect skips devices already connected, then either asks the presenter to connect
 * or, when Bluetooth is off, shows a BleOpenHandler dialog. That handler calls onBluetoothOn,
 * which retries connect. The activity and presenter are held weakly, so the methods return early
 * once either has been collected.
 */
package com.torsazo.mcuwatch.ui.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.s_2;

import com.torsazo.mcuwatch.ui.bledialog.BleOpenHandler;

import connection.ConnectionManager;

import devicecard.DeviceCardData;

import java.lang.ref.WeakReference;

import link.DeviceLink;

import resources.StringIds;

import model.WatchDevice;

import presenters.DevicePresenter;

public class TicWatchLiteDeviceData implements DeviceCardData, BleOpenHandler.BluetoothStateListener, s_2 {

    private final WeakReference<Activity> activityRef;
    private final WeakReference<DevicePresenter> presenterRef;
    private WatchDevice device;
    private LifecycleOwner lifecycleOwner;
    private BleOpenHandler bleOpenHandler;

    /**
     * Translates DeviceLink states into card states: link state 1 maps to 1, 2 to 5, 0 to 3 and 3
     * to -1.
     */
    private SparseIntArray statusMap = new SparseIntArray();

    public TicWatchLiteDeviceData(WatchDevice device, Activity activity, DevicePresenter presenter, LifecycleOwner owner) {
        this.device = device;
        this.activityRef = new WeakReference<>(activity);
        this.presenterRef = new WeakReference<>(presenter);
        this.lifecycleOwner = owner;
        initStatusMap();
    }

    private void initStatusMap() {
        statusMap.put(1, 1);
        statusMap.put(2, 5);
        statusMap.put(0, 3);
        statusMap.put(3, -1);
    }

    private void openBluetooth(Activity activity) {
        // Created on first need, with the activity as context, and then reused for later prompts.
        if (bleOpenHandler == null) {
            bleOpenHandler = new BleOpenHandler(activity, this, lifecycleOwner.getLifecycle());
        }
        bleOpenHandler.showDialog();
    }

    @Override
    public void connect() {
        if (device == null)
            return;
        boolean connected = ConnectionManager.getInstance().isConnected(device.macAddress);
        if (connected)
            return;
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Only a FragmentActivity can be passed to connectDevice; any other activity makes connect
        // a no-op.
        if (activity instanceof FragmentActivity) {
            DevicePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            // Bluetooth being off leads to the enable dialog instead of a connection attempt; the
            // connection resumes from onBluetoothOn.
            boolean isBtPermitted = presenter.isBluetoothEnabled();
            if (isBtPermitted) {
                presenter.connectDevice((FragmentActivity) activity, device.macAddress);
            } else {
                openBluetooth(activity);
            }
        }
    }

    @Override
    public int getConnectionState() {
        if (device == null)
            return 0;
        DeviceLink deviceLink = ConnectionManager.getInstance().getLink(device.macAddress);
        if (deviceLink != null) {
            // Unmapped states fall back to the SparseIntArray default of 0, the same value
            // returned when no device or link exists. For example, link state 2 returns 5.
            return statusMap.get(deviceLink.getState());
        }
        return 0;
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public String getStatusText() {
        Activity activity = activityRef.get();
        if (activity == null) {
            // Returns null, not a disconnected label, when the activity has been collected.
            return null;
        }
        if (device == null || device.macAddress == null)
            return activity.getString(StringIds.device_disconnected);
        DeviceLink deviceLink = ConnectionManager.getInstance().getLink(device.macAddress);
        if (deviceLink == null) {
            return activity.getString(StringIds.device_disconnected);
        }
        int connectionStatus = deviceLink.getState();
        switch (connectionStatus) {
            case 1:
                return activity.getString(StringIds.device_connecting);
            case 2:
                return activity.getString(StringIds.device_connected);
            default:
                return activity.getString(StringIds.device_disconnected);
        }
    }

    public void setDevice(WatchDevice device) {
        this.device = device;
        // A null device or an empty MAC address is stored without a connection attempt.
        if (this.device != null && !TextUtils.isEmpty(this.device.macAddress)) {
            connect();
        }
    }

    @Override
    public void onBluetoothOn() {
        connect();
    }
}
