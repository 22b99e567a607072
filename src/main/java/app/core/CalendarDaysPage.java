package app.core;

import android.view.ViewGroup;

/**
 * A day page whose day the month calendar opens preset (its selected time goes to the calendar).
 */
public abstract class CalendarDaysPage<VM> extends DaysPage<VM> {
    protected CalendarDaysPage(ViewGroup parent, int layoutId, int dayOffset) {
        super(parent, layoutId, dayOffset);
    }
}
