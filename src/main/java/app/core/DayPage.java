package app.core;

import android.view.ViewGroup;

/**
 * A page of one day that a calendar can select.
 */
public abstract class DayPage<VM> extends Page<VM> {
    protected DayPage(ViewGroup parent, int layoutId, int dayOffset) {
        super(parent, layoutId, dayOffset);
    }

    /** The start of the day the page shows, in milliseconds. */
    public long getSelectedTime() {
        return getDayStart();
    }
}
