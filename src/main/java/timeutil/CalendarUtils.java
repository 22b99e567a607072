package timeutil;

import java.util.Calendar;

/**
 * Calendar helpers.
 */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /** A copy of the calendar set to 00:00 of the first day of its month. */
    public static Calendar toMonthStart(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
