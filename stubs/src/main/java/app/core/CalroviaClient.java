package app.core;

import android.content.Context;

import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the calrovia band SDK's client (vendor SDK, not on Maven Central): the link to the
 * bands. A band in range is anything registered under its MAC address with {@link #attach}; each
 * setting goes to the connected band by name, and the band's answer (taken or not) comes back
 * through the BandCommandCallback. A band that is not connected fails with ERROR_DISCONNECTED.
 */
public class CalroviaClient {

    /** A band at the other end of the link. */
    public interface Band {
        /** Takes one setting; false when the band rejects it. */
        boolean apply(String setting, Object value);

        /** Takes a file (firmware image, records); false when the band rejects it. */
        boolean receiveFile(String kind, byte[] content);
    }

    public interface ConnectStateListener {
        void onConnectStateChanged(String address, DeviceConnectState state);
    }

    private static final CalroviaClient INSTANCE = new CalroviaClient();
    private static final Map<String, Band> IN_RANGE = new HashMap<>();

    private final Set<String> connected = new HashSet<>();
    private final List<ConnectStateListener> listeners = new CopyOnWriteArrayList<>();
    public Context context;
    public String storagePath;
    public boolean debugMode;

    public static CalroviaClient getInstance() {
        return INSTANCE;
    }

    /** Puts a band in range under its address (null takes it away and drops its link). */
    public static synchronized void attach(String address, Band band) {
        if (band == null) {
            IN_RANGE.remove(address);
            INSTANCE.disconnect(address);
        } else {
            IN_RANGE.put(address, band);
        }
    }

    private static synchronized Band find(String address) {
        return IN_RANGE.get(address);
    }

    public void init(Context context) {
        this.context = context;
    }

    public void prepare() {
    }

    public void bindContext(Context context) {
        this.context = context;
    }

    public void setDebugMode(boolean debug, String tag) {
        this.debugMode = debug;
    }

    public void configureStorage(String path, String accountId, String appId) {
        this.storagePath = path;
    }

    public void addConnectStateListener(ConnectStateListener listener) {
        listeners.add(listener);
    }

    public void removeConnectStateListener(ConnectStateListener listener) {
        listeners.remove(listener);
    }

    /** Connects to the band at this address; false when it is not in range. */
    public boolean connect(String address) {
        if (find(address) == null) {
            return false;
        }
        synchronized (connected) {
            connected.add(address);
        }
        notifyState(address, DeviceConnectState.CONNECTED_SUCCESS);
        return true;
    }

    public void disconnect(String address) {
        boolean was;
        synchronized (connected) {
            was = connected.remove(address);
        }
        if (was) {
            notifyState(address, DeviceConnectState.DISCONNECTED);
        }
    }

    private void notifyState(String address, DeviceConnectState state) {
        for (ConnectStateListener listener : listeners) {
            listener.onConnectStateChanged(address, state);
        }
    }

    public DeviceConnectState getConnectState(String address) {
        synchronized (connected) {
            return connected.contains(address) ? DeviceConnectState.CONNECTED_SUCCESS
                    : DeviceConnectState.DISCONNECTED;
        }
    }

    private Band linked(String address) {
        return getConnectState(address) == DeviceConnectState.CONNECTED_SUCCESS ? find(address) : null;
    }

    private void send(String address, String setting, Object value, BandCommandCallback callback) {
        Band band = linked(address);
        boolean taken = band != null && band.apply(setting, value);
        if (callback == null) {
            return;
        }
        if (taken) {
            callback.onSuccess(address);
        } else {
            callback.onFailure(band == null ? BandCommandCallback.ERROR_DISCONNECTED : BandCommandCallback.ERROR_REJECTED);
        }
    }

    /** Nothing is held per caller; the shared link stays up. */
    public void release() {
    }

    public void setUserProfile(String address, AlarmConfig config, BandCommandCallback callback) {
        send(address, "userProfile", config, callback);
    }

    public void updateUserInfo(String address, LsUserInfo userInfo, BandCommandCallback callback) {
        send(address, "userInfo", userInfo, callback);
    }

    public void setAlarms(String address, List alarms, BandCommandCallback callback) {
        send(address, "alarms", alarms, callback);
    }

    public void setReminders(String address, boolean enable, List reminders, BandCommandCallback callback) {
        send(address, "reminders", enable ? reminders : null, callback);
    }

    public void setSedentaryReminder(String address, boolean enable, PedometerSedentaryInfo info,
            BandCommandCallback callback) {
        send(address, "sedentary", enable ? info : null, callback);
    }

    public void setHeartRateMode(String address, HeartRateDetectionMode mode, BandCommandCallback callback) {
        send(address, "heartRateMode", mode, callback);
    }

    public void setCallReminder(String address, boolean enable, PedometerCallReminderInfo info,
            BandCommandCallback callback) {
        send(address, "callReminder", enable, callback);
    }

    public void setWearingStyle(String address, PedometerWearingStyles style, BandCommandCallback callback) {
        send(address, "wearingStyle", style, callback);
    }

    public void setScreenMode(String address, PedometerScreenMode mode, BandCommandCallback callback) {
        send(address, "screenMode", mode, callback);
    }

    public void setMessageRemind(String address, boolean enable, MessageType type, BandCommandCallback callback) {
        send(address, "messageRemind." + type, enable, callback);
    }

    public void setAppMessage(String address, boolean enable, AppMessage message) {
        send(address, "appMessage", enable ? message : null, null);
    }

    public void setNightMode(String address, boolean open, int[] schedule, BandCommandCallback callback) {
        send(address, "nightMode", open ? schedule : null, callback);
    }

    public void setStepEncourage(String address, StepEncourageSetting setting, BandCommandCallback callback) {
        send(address, "stepEncourage", setting, callback);
    }

    public void setLengthUnit(String address, LengthUnit unit, BandCommandCallback callback) {
        send(address, "lengthUnit", unit, callback);
    }

    public void sendFile(String address, File file, FileCallback callback) {
        sendFile(address, "records", file, callback);
    }

    /**
     * Sends a firmware image; the band answers with UPGRADE_SUCCESS or UPGRADE_FAILURE. A band
     * that offers a GATT link is upgraded through it by the DFU steps of DfuDeviceManager.
     */
    public void startUpgrade(String address, File firmware, FileCallback callback) {
        Band band = linked(address);
        if (band instanceof DfuDeviceManager.Link) {
            try {
                new DfuDeviceManager(address, (DfuDeviceManager.Link) band, Files.readAllBytes(firmware.toPath()), callback).start();
                return;
            } catch (IOException e) {
                callback.onStatusChanged(address, DeviceUpgradeStatus.UPGRADE_FAILURE, BandCommandCallback.ERROR_REJECTED);
                return;
            }
        }
        sendFile(address, "firmware", firmware, callback);
    }

    private void sendFile(String address, String kind, File file, FileCallback callback) {
        Band band = linked(address);
        callback.onStatusChanged(address, DeviceUpgradeStatus.UPGRADING, 0);
        boolean taken = false;
        if (band != null) {
            try {
                taken = band.receiveFile(kind, Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                taken = false;
            }
        }
        if (taken) {
            callback.onProgress(100);
        }
        callback.onStatusChanged(address, taken ? DeviceUpgradeStatus.UPGRADE_SUCCESS
                : DeviceUpgradeStatus.UPGRADE_FAILURE, taken ? 0 : BandCommandCallback.ERROR_DISCONNECTED);
    }
}
