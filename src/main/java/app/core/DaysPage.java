package app.core;

import android.view.ViewGroup;

/**
 * A day page of the screens that choose their day from the week calendar.
 */
public abstract class DaysPage<VM> extends DayPage<VM> {
    protected DaysPage(ViewGroup parent, int layoutId, int dayOffset) {
        super(parent, layoutId, dayOffset);
    }
}
