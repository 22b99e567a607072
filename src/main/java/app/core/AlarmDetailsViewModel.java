package app.core;

import java.util.Calendar;

/**
 * Presenter of the band's alarm editor: time arithmetic and saving one alarm.
 */
public class AlarmDetailsViewModel extends AlarmListViewModel {

    /** Today at this time. */
    public static long toTimeMillis(int hour, int minute) {
        return NightModeViewModel.toTimeMillis(hour, minute);
    }

    public int getHour(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.MINUTE);
    }
}
