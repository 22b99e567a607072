package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

/**
 * A workout's heart rate over time, from the lowest to the highest rate, with the training zone
 * shaded.
 */
public class HeartRateView extends SeriesChartView {
    public int maxHeartRate;

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int lineColor() {
        return Color.rgb(0xe5, 0x39, 0x35);
    }

    public void setData(List points, int maxHeartRate, int low, int high, int zoneLow, int zoneHigh,
            int minutes) {
        this.maxHeartRate = maxHeartRate;
        bandLow = zoneLow;
        bandHigh = zoneHigh;
        setSeries(points, Math.max(0, low - 10), high + 10, minutes);
    }
}
