package com.torsazo.health.companion.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A {@link DetailView} whose bars are kept in segmentCount.
 */
public abstract class DetailChartView extends DetailView {
    protected final List<Segment> segmentCount = segments;

    public DetailChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
