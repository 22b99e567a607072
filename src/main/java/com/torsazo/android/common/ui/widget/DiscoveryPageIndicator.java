/*
 * Keeps one dot view per page and repaints all dots whenever the selected position changes.
 * setIndicatorCount rebuilds the dots and marks dot 0. setViewPager adds a page-change listener
 * and marks the pager's current page. Calling setIndicatorCount after setViewPager marks dot 0,
 * whatever page the pager shows.
 */
package com.torsazo.android.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is white, the others grey.
 */
public class DiscoveryPageIndicator extends LinearLayout {
    private int count;

    public DiscoveryPageIndicator(Context context) {
        this(context, null);
    }

    public DiscoveryPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorCount(int count) {
        this.count = count;
        removeAllViews();
        // Dots are 6 dp square with half a dot of margin on each side, so their centres are 12 dp
        // apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        select(0);
    }

    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The modulo maps positions past the count back onto the dots: with 4 dots, position 5
            // lights dot 1.
            dot.setColor(count > 0 && i == position % count ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(dot);
        }
    }
}
