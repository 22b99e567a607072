package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.assistant.mcu.bean.AlarmBean;
import com.torsazo.soltavo.youngwatch.data.BleDevice;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.WriteCommandToBLE;

/**
 * The lite watch as a device family: the bound watch (DeviceStore), its BLE link through the SDK's
 * service, data sync, the language push and the alarms saved on the alarm screen, the home card on
 * the device tab while a watch is bound, and the notification listener that passes calls and
 * messages on to it.
 */
public final class WatchLiteDeviceManager implements DeviceManager, BluetoothLeService.ConnectionListener {
    private static final String TAG = "WatchLiteDeviceManager";

    public static final WatchLiteDeviceManager INSTANCE = new WatchLiteDeviceManager();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WatchLiteDeviceManager() {
        BluetoothLeService.getInstance().setConnectionListener(this);
        LocalBroadcastManager.getInstance(AppContext.get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setAlarm(intent.getParcelableExtra("params"));
            }
        }, new IntentFilter("action.UPDATE_ALARM"));
    }

    @Override
    public String getDeviceType() {
        return "ticlite";
    }

    @Override
    public boolean isAdded() {
        return DeviceStore.loadDevice() != null;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return isAdded() ? WatchLiteFragment.class : null;
    }

    @Override
    public BaseNotificationListener getNotificationListener() {
        return NotificationRelay.getInstance();
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public boolean isConnected() {
        return BluetoothLeService.getInstance().isConnected();
    }

    /**
     * The watch at this address with its current link state.
     */
    public BleDevice getDevice(String address) {
        BleDevice stored = DeviceStore.loadDevice();
        BleDevice device = stored != null && TextUtils.equals(stored.getAddress(), address)
                ? stored : new BleDevice(null, address);
        device.state = BleManager.getInstance().isConnected(address)
                ? BleDevice.STATE_CONNECTED : BleDevice.STATE_DISCONNECTED;
        return device;
    }

    /**
     * Connects to the watch at this address; false when it is not in range.
     */
    public boolean connect(String address) {
        Logger.i(TAG, "connect %s", address);
        return !TextUtils.isEmpty(address) && BluetoothLeService.getInstance().connect(address);
    }

    @Override
    public void onConnectionChanged(String address, boolean connected) {
        Logger.i(TAG, "%s connected %b", address, connected);
        BleManager.getInstance().setConnected(address, connected);
        BleDevice device = getDevice(address);
        BleManager.getInstance().notifyDiscovered(device);
        mainHandler.post(() -> DeviceStatusManager.getInstance().notifyDeviceStatusChanged());
        org.greenrobot.eventbus.EventBus.getDefault().post(new ConnectionEvent(connected
                ? ConnectionEvent.STATE_CONNECTED : ConnectionEvent.STATE_DISCONNECTED));
    }

    public WriteCommandToBLE commandSender() {
        return WriteCommandToBLE.getInstance(AppContext.get());
    }

    /**
     * Pushes the phone's language code to the watch.
     */
    public boolean setLanguage(int language) {
        return commandSender().sendLanguage(language);
    }

    /**
     * Writes an alarm to the watch: its repeat days as bits (Monday first), hour and minute.
     */
    public boolean setAlarm(AlarmBean alarm) {
        int weekDays = 0;
        for (int i = 0; i < alarm.weekChecked.length; i++) {
            weekDays |= alarm.weekChecked[i] ? 1 << i : 0;
        }
        return commandSender().sendAlarm(weekDays, alarm.hour, alarm.minute);
    }

    /**
     * Asks the watch for its stored steps, sleep and heart rate.
     */
    public boolean syncData() {
        return commandSender().syncAllData();
    }

    /**
     * A sync asked for later: it runs only if the watch is still connected.
     */
    public void requestSyncData() {
        if (isConnected()) {
            syncData();
        }
    }
}
