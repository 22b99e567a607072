/*
 * Converts the band's sedentary reminder times between "H:m" text, today's millisecond timestamps
 * and "HH:mm" display text, and saves the reminder through the inherited controller. normalize
 * rewrites a valid time without padding and replaces anything else with the default. toMillis
 * relies on that and only receives normalized text. saveSedentaryInfo sends the enable flag and
 * the info to the device, with a storeOnSuccess update that replaces the stored list with this one
 * entry.
 */
package app.core;

import com.calrovia.ble.bean.PedometerSedentaryInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Presenter of the band's sedentary reminder. Times travel as "H:m" text; a missing or unreadable
 * start is 9:00 and end 18:00.
 */
public class SitReminderViewModel extends BandSettingsViewModel {
    public static final String DEFAULT_START = "9:0";
    public static final String DEFAULT_END = "18:0";

    private static int[] parse(String time) {
        if (time == null) {
            return null;
        }
        // split drops trailing empty parts, so "9:" gives one part and is rejected, while " 9 : 05
        // " passes after trimming.
        String[] parts = time.split(":");
        if (parts.length != 2) {
            return null;
        }
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            // The ranges are hours 0 to 23 and minutes 0 to 59. "24:0" and "9:60" both return
            // null.
            return hour >= 0 && hour < 24 && minute >= 0 && minute < 60 ? new int[]{hour, minute} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String normalize(String time, String fallback) {
        int[] parts = parse(time);
        // Example: "09:05" parses to 9 and 5 and comes back as "9:5". "24:00" is out of range, so
        // the fallback is returned.
        return parts == null ? fallback : parts[0] + ":" + parts[1];
    }

    public String normalizeStartTime(String time) {
        return normalize(time, DEFAULT_START);
    }

    public String normalizeEndTime(String time) {
        return normalize(time, DEFAULT_END);
    }

    private static long toMillis(String time) {
        int[] parts = parse(time);
        Calendar calendar = Calendar.getInstance();
        // The hour and minute are set on the current date with seconds and milliseconds zeroed, so
        // "18:0" gives today at 18:00:00.000 local time.
        calendar.set(Calendar.HOUR_OF_DAY, parts[0]);
        calendar.set(Calendar.MINUTE, parts[1]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Today at the (normalized) start time. */
    public long startTimeMillis(String time) {
        return toMillis(normalizeStartTime(time));
    }

    public long endTimeMillis(String time) {
        return toMillis(normalizeEndTime(time));
    }

    public String formatStartTime(long millis) {
        // Formats with leading zeros, e.g. 9:05 as "09:05", which parse accepts again.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public String formatEndTime(long millis) {
        // Start and end share one display format.
        return formatStartTime(millis);
    }

    public void saveSedentaryInfo(String deviceId, PedometerSedentaryInfo sedentaryInfo, BandCommandCallback callback) {
        controller.updateSedentaryReminder(deviceId, sedentaryInfo.isEnableSedentaryReminder(), sedentaryInfo,
                storeOnSuccess(deviceId, info -> {
                    List<PedometerSedentaryInfo> infos = new ArrayList<>();
                    // Only the saved info is kept, replacing any earlier list on the stored device
                    // info.
                    infos.add(sedentaryInfo);
                    info.sedentaryInfos = infos;
                }, callback));
    }
}
