/*
 * A SeriesChartView in orange that plots speed from minSpeed to maxSpeed.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

/**
 * A workout's speed over time between its lowest and highest speed.
 */
public class SpeedView extends SeriesChartView {
    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int lineColor() {
        return Color.rgb(0xff, 0x8a, 0x00);
    }

    public void setData(List points, float minSpeed, float maxSpeed, int minutes) {
        // A negative lowest speed is raised to 0, so the chart starts at zero or above.
        setSeries(points, Math.max(0, minSpeed), maxSpeed, minutes);
    }
}
