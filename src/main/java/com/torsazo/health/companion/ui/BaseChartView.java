/*
 * Gives DetailView subclasses bar-named access to its segments. Bars are built through
 * createSegment and the header through showSummary.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A {@link DetailView} whose bars are kept in bars and made by createBar; setSummary sets the
 * header.
 */
public abstract class BaseChartView extends DetailView {
    /**
     * The same list object as segments, not a copy, so adding a bar adds a segment.
     */
    protected final List<Segment> bars = segments;

    public BaseChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The arguments pass to createSegment unchanged and in the same order.
     */
    protected Segment createBar(float left, float right, float top, float bottom, long startTime,
            long endTime, float minValue, float maxValue, float chartTop, float chartBottom) {
        return createSegment(left, right, top, bottom, startTime, endTime, minValue, maxValue, chartTop,
                chartBottom);
    }

    public void setSummary(String title, String value, String unit, String tip, float differ) {
        showSummary(title, value, unit, tip, differ);
    }
}
