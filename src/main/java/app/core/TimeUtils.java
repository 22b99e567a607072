/*
 * Both the given time and now are cut to local midnight, and their difference is rounded to whole
 * days.
 */
package app.core;

import java.util.Calendar;

/**
 * Whether a time falls on today or yesterday, in the phone's time zone.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static boolean isToday(long time) {
        return daysAgo(time) == 0;
    }

    public static boolean isYesterday(long time) {
        return daysAgo(time) == 1;
    }

    private static long daysAgo(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[]{day, today}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounding instead of truncating absorbs the 23- or 25-hour day of a daylight-saving
        // change. A time in the future gives a negative count, so it is neither today nor
        // yesterday.
        return Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24.0 * 3600 * 1000));
    }
}
