package app.core;

import android.text.TextUtils;

import com.calrovia.ble.bean.constant.WeekDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts repeat days between the band's WeekDay list and the screens' comma-joined day names.
 * Names that are no day are left out.
 */
public final class RepeatDayUtils {

    public static String toDaysString(List<WeekDay> days) {
        if (days == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (WeekDay day : days) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(day.name());
        }
        return builder.toString();
    }

    public static List<WeekDay> toRepeatDay(String days) {
        List<WeekDay> list = new ArrayList<>();
        if (TextUtils.isEmpty(days)) {
            return list;
        }
        for (String name : days.split(",")) {
            WeekDay day = parse(name);
            if (day != null && !list.contains(day)) {
                list.add(day);
            }
        }
        return list;
    }

    /**
     * One day by name (any case), or null.
     */
    public static WeekDay parse(String name) {
        if (name == null) {
            return null;
        }
        try {
            return WeekDay.valueOf(name.trim().toUpperCase(java.util.Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
