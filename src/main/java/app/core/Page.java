package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * One day page of a day-paging screen. It shows the day dayOffset days before today and reads
 * its data from the view model while it holds one (only the current page does).
 */
public abstract class Page<VM> {
    protected final View view;
    protected final int dayOffset;
    protected VM viewModel;

    protected Page(ViewGroup parent, int layoutId, int dayOffset) {
        this.view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        this.dayOffset = dayOffset;
    }

    public View getView() {
        return view;
    }

    /** Binds (null: unbinds) the view model; a bound page shows its data at once. */
    public void setViewModel(VM viewModel) {
        this.viewModel = viewModel;
        if (viewModel != null) {
            refresh();
        }
    }

    /** Shows the bound view model's data of this page's day; does nothing while unbound. */
    public abstract void refresh();

    /** Start of this page's day in milliseconds. */
    public long getDayStart() {
        Calendar c = TimeUtil.toDayCalendar(System.currentTimeMillis());
        c.add(Calendar.DAY_OF_YEAR, -dayOffset);
        return c.getTimeInMillis();
    }

    /** This page's day as the key of the day statistics (day start in seconds). */
    public int getDayKey() {
        return (int) (getDayStart() / 1000);
    }
}
