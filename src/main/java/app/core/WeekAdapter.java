package app.core;

import java.util.List;

/**
 * The day cells of the health centre's week calendar.
 */
public class WeekAdapter extends DateAdapter {
    public WeekAdapter(List<Long> days) {
        super(days);
    }
}
