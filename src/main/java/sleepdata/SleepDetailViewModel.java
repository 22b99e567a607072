/*
 * Turns the day starts from SleepDataSource into lists of week and month starts in the same order,
 * then posts the current time to dateLiveData so observers reload. The getters hand out the live
 * lists, which loadData clears and refills in place.
 */
package sleepdata;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.SleepDataSource;
import timeutil.CalendarUtils;

/**
 * The dates the sleep report pages through: days, weeks (starting Monday) and months, oldest
 * first, up to today. loadData builds them and reports the time of the load.
 */
public class SleepDetailViewModel extends ViewModel {
    private final List<Long> dayDates = new ArrayList<>();
    private final List<Long> weekDates = new ArrayList<>();
    private final List<Long> monthDates = new ArrayList<>();
    private final MutableLiveData<Long> dateLiveData = new MutableLiveData<>();

    public List<Long> getDayDates() {
        return dayDates;
    }

    public List<Long> getWeekDates() {
        return weekDates;
    }

    public List<Long> getMonthDates() {
        return monthDates;
    }

    public MutableLiveData<Long> getDateLiveData() {
        return dateLiveData;
    }

    /**
     * Uses setValue, so it must run on the main thread; the lists are rebuilt rather than
     * appended, so repeated calls add no duplicates.
     */
    public void loadData() {
        dayDates.clear();
        weekDates.clear();
        monthDates.clear();
        dayDates.addAll(SleepDataSource.dayStarts());
        Calendar c = Calendar.getInstance();
        for (long day : dayDates) {
            c.setTimeInMillis(day);
            // A week start is recorded for every Monday and for the first day of all, whose week
            // may begin before the data.
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || weekDates.isEmpty()) {
                // Monday-first is set before moving the day of week so a Sunday maps back to its
                // preceding Monday, e.g. Sun 7 gives Mon 1, not Mon 8.
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                // Only the last entry is compared, so duplicates are removed only when days come
                // in order.
                if (weekDates.isEmpty() || weekDates.get(weekDates.size() - 1) != c.getTimeInMillis()) {
                    weekDates.add(c.getTimeInMillis());
                }
            }
            // c was moved to a Monday above, so it is reset to the day before its month is found.
            c.setTimeInMillis(day);
            long month = CalendarUtils.toMonthStart(c).getTimeInMillis();
            // A month is added when it differs from the previous entry, e.g. Jan 30, Jan 31, Feb 1
            // give Jan 1 and Feb 1.
            if (monthDates.isEmpty() || monthDates.get(monthDates.size() - 1) != month) {
                monthDates.add(month);
            }
        }
        dateLiveData.setValue(System.currentTimeMillis());
    }
}
