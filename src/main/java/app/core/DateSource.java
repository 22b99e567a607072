package app.core;

import java.util.List;

/**
 * The days of the day calendar: the same days the day screens page through.
 */
public final class DateSource {
    private DateSource() {
    }

    public static List<Long> getDates() {
        return SleepDataSource.dayStarts();
    }
}
