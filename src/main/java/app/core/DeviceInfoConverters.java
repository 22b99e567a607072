/*
 * Room type converters for the structured columns of DeviceInfoEntity. Lists and bean objects go
 * through one Gson instance as JSON, while enums are stored as their constant name. Each from/to
 * pair is inverse: the from method writes the column text and the to method reads it back. For
 * example, pages [1, 3, 2] are stored as the text [1,3,2] and read back as the same list in the
 * same order.
 */
package app.core;

import androidx.room.TypeConverter;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores the structured columns of device_info as JSON text; null stays null.
 */
public class DeviceInfoConverters {
    /**
     * One Gson per converter instance, used by every JSON column below.
     */
    private final Gson gson = new Gson();

    private String to(Object value) {
        // Null stays a null column rather than the JSON text null.
        return value == null ? null : gson.toJson(value);
    }

    private <T> T from(String json, Type type) {
        // A null column reads back as null; text that is not valid JSON for the type makes Gson
        // throw.
        return json == null ? null : gson.fromJson(json, type);
    }

    @TypeConverter
    public String fromNotifications(List<MessageNotificationSetting> value) {
        return to(value);
    }

    @TypeConverter
    public List<MessageNotificationSetting> toNotifications(String json) {
        // The anonymous TypeToken subclass keeps the element type; without it Gson would read the
        // elements back as maps rather than MessageNotificationSetting objects.
        return from(json, new TypeToken<List<MessageNotificationSetting>>() {}.getType());
    }

    @TypeConverter
    public String fromWearingStyle(PedometerWearingStyles value) {
        // Stored by name, so reordering the enum's constants does not change stored rows.
        return value == null ? null : value.name();
    }

    @TypeConverter
    public PedometerWearingStyles toWearingStyle(String name) {
        // valueOf throws IllegalArgumentException for a name the enum no longer has, so renaming a
        // constant breaks reading rows that hold the old name.
        return name == null ? null : PedometerWearingStyles.valueOf(name);
    }

    @TypeConverter
    public String fromScreenMode(PedometerScreenMode value) {
        return value == null ? null : value.name();
    }

    @TypeConverter
    public PedometerScreenMode toScreenMode(String name) {
        return name == null ? null : PedometerScreenMode.valueOf(name);
    }

    @TypeConverter
    public String fromPages(List<Integer> value) {
        return to(value);
    }

    @TypeConverter
    public List<Integer> toPages(String json) {
        return from(json, new TypeToken<List<Integer>>() {}.getType());
    }

    @TypeConverter
    public String fromCallReminderSetting(PedometerCallReminderInfo value) {
        return to(value);
    }

    @TypeConverter
    public PedometerCallReminderInfo toCallReminderSetting(String json) {
        // A plain class is enough here because the type is not generic.
        return from(json, PedometerCallReminderInfo.class);
    }

    @TypeConverter
    public String fromReminders(List<AlarmInfo> value) {
        return to(value);
    }

    @TypeConverter
    public List<AlarmInfo> toReminders(String json) {
        return from(json, new TypeToken<List<AlarmInfo>>() {}.getType());
    }

    @TypeConverter
    public String fromMeasureData(PedometerData value) {
        return to(value);
    }

    @TypeConverter
    public PedometerData toMeasureData(String json) {
        return from(json, PedometerData.class);
    }

    @TypeConverter
    public String fromDeviceInfo(LsDeviceInfo value) {
        return to(value);
    }

    @TypeConverter
    public LsDeviceInfo toDeviceInfo(String json) {
        return from(json, LsDeviceInfo.class);
    }

    @TypeConverter
    public String fromNightMode(NightModeConfig value) {
        return to(value);
    }

    @TypeConverter
    public NightModeConfig toNightMode(String json) {
        return from(json, NightModeConfig.class);
    }

    @TypeConverter
    public String fromHrDetectionMode(HeartRateDetectionMode value) {
        return value == null ? null : value.name();
    }

    @TypeConverter
    public HeartRateDetectionMode toHrDetectionMode(String name) {
        // As with the other enums, a stored name missing from HeartRateDetectionMode makes valueOf
        // throw.
        return name == null ? null : HeartRateDetectionMode.valueOf(name);
    }

    @TypeConverter
    public String fromSedentaryInfos(List<PedometerSedentaryInfo> value) {
        return to(value);
    }

    @TypeConverter
    public List<PedometerSedentaryInfo> toSedentaryInfos(String json) {
        // The TypeToken again keeps the element type, so the list comes back holding
        // PedometerSedentaryInfo objects.
        return from(json, new TypeToken<List<PedometerSedentaryInfo>>() {}.getType());
    }
}
