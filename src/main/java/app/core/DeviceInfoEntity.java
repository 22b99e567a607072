package app.core;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;

import java.util.List;

/**
 * One row of device_info: a band's settings as the phone last set them, what it reports about itself
 * and its latest measurement, keyed by MAC address. A null field means "never set".
 */
@Entity(tableName = "device_info", indices = {@Index(value = "macAddress", unique = true)})
public class DeviceInfoEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String macAddress;
    public List<MessageNotificationSetting> notifications;
    public PedometerWearingStyles wearingStyle;
    public PedometerScreenMode screenMode;
    /** Ids of the band pages shown, in order. */
    public List<Integer> pages;
    public PedometerCallReminderInfo callReminderSetting;
    /** The band's alarms. */
    public List<AlarmInfo> reminders;
    public PedometerData measureData;
    public LsDeviceInfo deviceInfo;
    public NightModeConfig nightMode;
    public HeartRateDetectionMode hrDetectionMode;
    public List<PedometerSedentaryInfo> sedentaryInfos;

    @Override
    public String toString() {
        return "DeviceInfoEntity{" + id + ", " + macAddress + "}";
    }
}
