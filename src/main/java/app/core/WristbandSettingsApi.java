/*
 * Declares the settings calls the app makes on a band, each addressed by device id. Most take the
 * new value plus a BandCommandCallback for the outcome. updateAppMessage takes no callback at all,
 * so its caller gets no result, and sendFile answers through a FileCallback instead.
 * getConnectState is answered directly by its return value.
 */
package app.core;

import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;

import java.io.File;
import java.util.List;

/**
 * The settings a band takes from the phone, each answered through a BandCommandCallback.
 */
public interface WristbandSettingsApi {
    DeviceConnectState getConnectState(String deviceId);

    /**
     * Takes no device id, unlike every other call here.
     */
    void release();

    /**
     * reminderConfigs is a raw List, so its element type is not checked at compile time.
     */
    void updateReminders(String deviceId, boolean enable, List reminderConfigs, BandCommandCallback resultCallback);

    void updateCallReminder(String deviceId, boolean enable, PedometerCallReminderInfo callReminderInfo,
            BandCommandCallback resultCallback);

    void updateAppMessage(String deviceId, boolean enable, AppMessage info);

    void updateScreenMode(String deviceId, PedometerScreenMode mode, BandCommandCallback resultCallback);

    void updateHeartRateMode(String deviceId, HeartRateDetectionMode mode, BandCommandCallback resultCallback);

    void updateMessageNotify(String deviceId, boolean enable, MessageType type, BandCommandCallback resultCallback);

    void updateSedentaryReminder(String deviceId, boolean enable, PedometerSedentaryInfo sedentaryInfo,
            BandCommandCallback callback);

    /**
     * alarmList is also a raw List with no element type enforced.
     */
    void updateAlarms(String deviceId, List alarmList, BandCommandCallback callback);

    /**
     * The profile is passed as an AlarmConfig.
     */
    void updateUserProfile(String deviceId, AlarmConfig config, BandCommandCallback callback);

    void updateWearingStyle(String deviceId, PedometerWearingStyles style, BandCommandCallback callback);

    void sendFile(String deviceId, File sportRecords, FileCallback callback);
}
