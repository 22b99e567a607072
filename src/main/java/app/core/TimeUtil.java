package app.core;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Local-time day helpers. Daily health data is keyed by the day's start in seconds.
 */
public class TimeUtil {

    /**
     * Length of a day, in seconds.
     */
    public static final int DAY_LENGTH = 24 * 60 * 60;

    /**
     * Spacing of the daily samples, in seconds.
     */
    public static final int SAMPLE_INTERVAL = 60;

    private static long lastDayStart;

    public static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * Local midnight of the day that contains millis.
     */
    public static Calendar toDayCalendar(long millis) {
        Calendar calendar = toCalendar(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long startOfDay(long millis) {
        return toDayCalendar(millis).getTimeInMillis();
    }

    public static long getDayStart(long millis) {
        return startOfDay(millis);
    }

    public static long getDayStartMillis(long millis) {
        return startOfDay(millis);
    }

    /**
     * Today's key: the start of today in seconds.
     */
    public static int todayIndex() {
        return (int) TimeUnit.MILLISECONDS.toSeconds(startOfDay(System.currentTimeMillis()));
    }

    public static int getTodayKey() {
        return todayIndex();
    }

    /**
     * Whole days from the day of the previous call to the day of millis; the first call counts
     * from 1970. Each call remembers the day of millis.
     */
    public static synchronized long elapsedDays(long millis) {
        long dayStart = startOfDay(millis);
        long days = Math.round((dayStart - lastDayStart) / (double) TimeUnit.DAYS.toMillis(1));
        lastDayStart = dayStart;
        return days;
    }
}
