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
 * The settings a band takes from the phone, each answered through a ResultCallback8.
 */
public interface WristbandSettingsApi {
    DeviceConnectState getConnectState(String deviceId);

    void release();

    void updateReminders(String deviceId, boolean enable, List reminderConfigs, ResultCallback8 resultCallback);

    void updateCallReminder(String deviceId, boolean enable, PedometerCallReminderInfo callReminderInfo,
            ResultCallback8 resultCallback);

    void updateAppMessage(String deviceId, boolean enable, AppMessage info);

    void updateScreenMode(String deviceId, PedometerScreenMode mode, ResultCallback8 resultCallback);

    void updateHeartRateMode(String deviceId, HeartRateDetectionMode mode, ResultCallback8 resultCallback);

    void updateMessageNotify(String deviceId, boolean enable, MessageType type, ResultCallback8 resultCallback);

    void updateSedentaryReminder(String deviceId, boolean enable, PedometerSedentaryInfo sedentaryInfo,
            ResultCallback8 callback);

    void updateAlarms(String deviceId, List alarmList, ResultCallback8 callback);

    void updateUserProfile(String deviceId, AlarmConfig config, ResultCallback8 callback);

    void updateWearingStyle(String deviceId, PedometerWearingStyles style, ResultCallback8 callback);

    void sendFile(String deviceId, File sportRecords, FileCallback callback);
}
