package app.core;

import java.util.List;

/**
 * The days of the week calendar: the same days the day screens page through.
 */
public final class CalendarData {
    private CalendarData() {
    }

    public static List<Long> getDays() {
        return SleepDataSource.dayStarts();
    }
}
