/*
 * Raises a non-fixed value to at least the start of the last whole hour strictly before the given
 * instant, in the default time zone; values that isFixed accepts pass through unchanged.
 */
package app.core;

import java.util.Calendar;

public class HourAlignedDurationField extends WrappedTimeField {

    public HourAlignedDurationField(TimeField wrappedField) {
        super(wrappedField);
    }

    @Override
    public long add(long instant, long value) {
        if (isFixed(value)) {
            return value;
        }

        long alignedHour = floorToHour(instant);
        long result = value > alignedHour ? value : alignedHour;
        return result;
    }

    public final long floorToHour(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long result = calendar.getTimeInMillis();

        // An instant already on the hour, such as 10:00:00.000, would floor to itself, so it steps
        // back to 09:00, while 10:30 floors to 10:00.
        if (result >= timeMillis) {
            result -= (60 * 60 * 1000);
        }
        return result;

    }
}
