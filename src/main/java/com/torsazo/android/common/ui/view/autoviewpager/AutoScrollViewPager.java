/*
 * Drives the paging with one Runnable that advances the current item and then reposts itself. It
 * is started on attach and removed on detach.
 */
package com.torsazo.android.common.ui.view.autoviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves on to the next page every few seconds while it is attached, back to the
 * first after the last.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL_MS = 4000;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps around: with 3 pages, page 2 moves to page 0. With one page or
                // no adapter nothing moves, but the Runnable keeps rescheduling itself.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing it first keeps a repeated attach from queuing a second Runnable, which would
        // double the pace.
        removeCallbacks(scroll);
        postDelayed(scroll, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }
}
