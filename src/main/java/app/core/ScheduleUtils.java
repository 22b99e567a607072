package app.core;

import android.content.Context;

import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.Schedule;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The period of a plug timer: bits 0x01 (Monday) to 0x20 (Saturday) and 0x40 (Sunday) name the
 * weekdays; with 0x80 the timer repeats on them every week, without it the timer runs once, on the
 * one day its bit names.
 */
public final class ScheduleUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first).
     */
    public static final int[] DAY_BITS = {0x40, 0x01, 0x02, 0x04, 0x08, 0x10, 0x20};

    private ScheduleUtils() {
    }

    /**
     * For a one-time timer: the next moment its time of day comes (today if still ahead, else
     * tomorrow) goes into execTime (seconds), and that day's bit is returned.
     */
    public static int computePeriod(Schedule schedule) {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, schedule.time / 60);
        next.set(Calendar.MINUTE, schedule.time % 60);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        schedule.execTime = next.getTimeInMillis() / 1000;
        return DAY_BITS[next.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * "Once", "Every day", or the short names of the repeat days from Sunday on.
     */
    public static String getPeriodText(int period) {
        Context context = App.getContext();
        if ((period & 0x80) == 0) {
            return context.getString(R.string.once);
        }
        if ((period & 0x7f) == 0x7f) {
            return context.getString(R.string.every_day);
        }
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < DAY_BITS.length; i++) {
            if ((period & DAY_BITS[i]) != 0) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(names[Calendar.SUNDAY + i]);
            }
        }
        return text.toString();
    }
}
