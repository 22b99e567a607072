/*
 * A SeriesChartView in cyan for a workout's trips.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

/**
 * A workout's laps (trips) over time.
 */
public class TrainingView extends SeriesChartView {
    public TrainingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int lineColor() {
        return Color.rgb(0x00, 0xac, 0xc1);
    }

    public void setData(List points, int minutes) {
        // A bottom and top of 0 make setSeries scale the chart to the largest point value.
        setSeries(points, 0, 0, minutes);
    }
}
