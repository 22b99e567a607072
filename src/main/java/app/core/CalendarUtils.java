package app.core;

import com.torsazo.tickids.ui.calendarview.Calendar;

/**
 * Calendar days of the kids screens.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    public static Calendar today() {
        return Calendar.of(System.currentTimeMillis());
    }
}
