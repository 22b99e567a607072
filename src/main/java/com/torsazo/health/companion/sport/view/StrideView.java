/*
 * A SeriesChartView in purple; stride only records which quantity the points hold.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

/**
 * A workout's stride length (stride true) or cadence over time.
 */
public class StrideView extends SeriesChartView {
    public boolean stride;

    public StrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int lineColor() {
        return Color.rgb(0x8e, 0x24, 0xaa);
    }

    public void setData(List points, boolean stride, int minutes) {
        this.stride = stride;
        // Passing 0 for both ends lets setSeries take the top from the largest point.
        setSeries(points, 0, 0, minutes);
    }
}
