/*
 * Keeps at most one bound recorder in device and mirrors it into entries for the device list.
 * State comes from three sources: loadSavedDevice reads the device_sn and device_name prefs,
 * refreshDeviceList adopts whatever bleManager's connection reports, and bindReceiver reacts to
 * local bind and unbind broadcasts. Each change ends in rebuildEntries, which hands device to
 * BleRecorderManager, rebuilds the single entry and notifies observers. When nothing is connected
 * but a device is known, a scan runs until scanCallback sees the same getDeviceId() and connects
 * to it.
 */
package app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsatec.penblesdk.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TicRecorderDeviceManager implements DeviceManager {

    private static final String TAG = "TicRecorderDeviceManager";

    /**
     * Double-checked locking: volatile makes the instance written inside the lock visible to
     * threads that skip the lock.
     */
    public static volatile TicRecorderDeviceManager instance;
    public final Context context;
    public final BleRecorderManager bleManager;
    /**
     * Holds zero or one entry. rebuildEntries clears and refills it, and getEntries and getDevices
     * both return this same list.
     */
    public final List<DeviceEntry> entries = new ArrayList<>();
    public final List<DeviceListObserver> observers = new ArrayList<>();
    /**
     * Null means nothing is bound. It decides getTargetClass, getFragmentClass, isDeviceBound and
     * whether entries holds an item.
     */
    public BleDevice device; // 当前绑定设备


    public static TicRecorderDeviceManager getInstance() {
        if (instance == null) {
            synchronized (TicRecorderDeviceManager.class) {
                if (instance == null) {
                    instance = new TicRecorderDeviceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public List<DeviceEntry> getEntries() {
        return entries;
    }

    @Override
    public void onRelease() {
    }

    /**
     * 获取设备的类型
     */
    @Override
    public String getDeviceType() {
        return "tic_recorder";
    }

    /**
     * 哪个类返回是展示页面
     */
    @Override
    public Class<?> getTargetClass() {
        if (device != null) {
            return TicRecorderDevicePage.class;
        }
        return null;
    }

    /**
     * The card of the bound recorder on the device tab.
     */
    @Override
    public Class<? extends androidx.fragment.app.Fragment> getFragmentClass() {
        // TicRecorderDevicePage is returned from both getTargetClass and getFragmentClass, so it
        // is a Fragment subclass.
        return device != null ? TicRecorderDevicePage.class : null;
    }

    public List<DeviceEntry> getDevices() {
        return entries;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public BaseNotificationListener getExtraConfig() {
        return null;
    }


    /**
     * Construction registers the receiver, initialises bleManager and runs a first
     * refreshDeviceList, so a scan may already be running before getInstance returns.
     */
    public TicRecorderDeviceManager() {
        this.context = AppContext.getApplication();
        this.bleManager = BleRecorderManager.getInstance();
        registerReceiver(AppContext.getApplication());
    }

    @Override
    public void registerReceiver(Application app) {
        // 注册本地广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.BIND_DEVICE");
        filter.addAction("action.UNBIND_DEVICE");
        filter.addAction("action.LOGIN");
        filter.addAction("action.LOGOUT");

        // Only in-process broadcasts sent through LocalBroadcastManager reach bindReceiver.
        LocalBroadcastManager.getInstance(app)
                .registerReceiver(bindReceiver, filter);

        // init runs before the refresh, which reads bleManager's connection and may start a scan.
        bleManager.init();
        refreshDeviceList();// 刷新一下
    }

    @Override
    public boolean isDeviceBound() {
        return device != null;
    }


    public final void notifyObservers() {
        for (DeviceListObserver o : observers) {
            o.onDeviceListChanged();
        }
    }

    /**
     * 重新创建相关信息
     */
    public final void rebuildEntries() {
        entries.clear();

        // 此处只添加一个设备
        BleRecorderManager.getInstance().setCurrentDevice(device);
        if (device != null) {
            TicRecorderDeviceEntry item = new TicRecorderDeviceEntry();
            Bundle args = new Bundle();
            // The entry carries the device under "params", the same key the bind broadcasts use
            // for their extra, and getBundle returns this bundle.
            args.putParcelable("params", device);
            item.arguments = args;
            entries.add(item);
        }

        notifyObservers(); // 通知观察者刷新
    }

    @Override
    public Bundle getBundle() {
        // Only the first entry counts, because rebuildEntries adds at most one. With no entries
        // this returns null.
        if (!entries.isEmpty()) {
            DeviceEntry entry = entries.get(0);
            return entry.getArguments();
        }
        return null;
    }


    public final BleDevice loadSavedDevice() {
        String sn = PrefsHelper.getString(context, "ticrecorder", "device_sn", "");
        String nickname = PrefsHelper.getString(context, "ticrecorder", "device_name", "");
        // Only the stored getDeviceId() value decides whether a device was saved, and a saved device is
        // bound. The nickname may be empty, and the other fields are zero or null placeholders
        // until a scan finds the device.
        if (!TextUtils.isEmpty(sn)) {
            return new BleDevice(nickname, null, 0, 0, 0, null, sn, 1, 0);
        }
        return null;
    }


    public final BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onDeviceFound(BleDevice ticRecorderDevice) {
            // Matches on getDeviceId(), the value stored under device_sn. device is set before the scan
            // starts.
            if (ticRecorderDevice.getDeviceId().equals(TicRecorderDeviceManager.this.device.getDeviceId())) {
                //设备出现
                bleManager.stopScan();
                bleManager.removeScanCallback(this);
                bleManager.connect(ticRecorderDevice);
                // The scanned device takes the saved one's place, keeping its bound state (a
                // scan reads none). The prefs are not rewritten here.
                BleDevice d = ticRecorderDevice;
                device = new BleDevice(d.getName(), d.getAddress(), d.getRssi(), d.getManufacturer(), d.getModel(), d.getFirmwareVersion(), d.getDeviceId(), device.getBound(), d.getProtocolVersion());
                rebuildEntries();
            }
        }
    };

    /**
     * Takes one of two paths. With a connected device, that device is saved if its getDeviceId()
     * differs from device, and the list is rebuilt. With none, the saved device is loaded if
     * nothing is held, the list is rebuilt, and a scan starts for it.
     */
    public final void refreshDeviceList() {
        Logger.log(TAG, "refreshDeviceList");
        BleDevice current = bleManager.getConnection().getDevice();
        if (current != null) {
            Logger.logFormat(TAG, "current connected device: %s", current);
            String sn = current.getDeviceId();
            // Prefs are written only when the getDeviceId() value differs, so repeated refreshes don't
            // rewrite them.
            if (device == null || !TextUtils.equals(device.getDeviceId(), sn)) {
                saveDevice(current);
            }
            rebuildEntries();
        } else { // 如果当前没连接设备了
            if (device == null) {
                // Prefs are read only when device is null, so a device already in memory,
                // including one filled in by a scan, wins over the stored values.
                device = loadSavedDevice();
            }
            rebuildEntries();
            if (device != null) {
                //开始扫描啦
                Logger.log(TAG, "start scan ble device.");
                bleManager.addScanCallback(scanCallback);
                bleManager.startScan();
            }
        }
    }

    /**
     * Does not rebuild entries. Stops the scan for the saved device. The receiver calls
     * refreshDeviceList right after.
     */
    public final void clearDevice() {
        bleManager.stopScan();
        bleManager.removeScanCallback(scanCallback);
        // Both keys are removed, so loadSavedDevice returns null afterwards. The following refresh
        // then starts no scan unless a device is connected.
        PrefsHelper.remove(context, "ticrecorder", "device_sn");
        PrefsHelper.remove(context, "ticrecorder", "device_name");
        device = null;
    }

    public final void saveDevice(BleDevice current) {
        // 保存设备 SN
        PrefsHelper.putString(context, "ticrecorder", "device_sn", current.getDeviceId());
        // 保存设备昵称
        PrefsHelper.putString(context, "ticrecorder", "device_name", current.getName());
        device = current;
    }


    /**
     * 接收绑定 / 解绑定事件
     */
    public final BroadcastReceiver bindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.BIND_DEVICE".equals(action)) {
                BleDevice bindDevice = intent.getParcelableExtra("params");
                if (bindDevice != null) {
                    Logger.logFormat(TAG, "success pair device %s", bindDevice.getDeviceId());
                    // The copy fixes the bound argument at 1, whatever the broadcast carried,
                    // before saving it.
                    BleDevice info = new BleDevice(bindDevice.getName(), bindDevice.getAddress(), bindDevice.getRssi(), bindDevice.getManufacturer(), bindDevice.getModel(), bindDevice.getFirmwareVersion(), bindDevice.getDeviceId(), 1, bindDevice.getProtocolVersion());
                    saveDevice(info);
                }
                // Runs even when the extra is missing, so a bind broadcast without params still
                // refreshes from the current connection.
                refreshDeviceList();
            } else if ("action.UNBIND_DEVICE".equals(action)) {
                BleDevice bindDevice = intent.getParcelableExtra("params");
                if (bindDevice != null) {
                    Logger.logFormat(TAG, "success unpair device %s", bindDevice.getDeviceId());
                    // Any non-null extra clears the stored device. Its getDeviceId() is not compared with
                    // the bound one.
                    clearDevice();
                }
                refreshDeviceList();
            } else if ("action.LOGIN".equals(action)) {
                // LOGIN is only forwarded to bleManager and does not refresh the list.
                bleManager.onLogin();
            }
        }
    };


}
