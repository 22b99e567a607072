package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

/**
 * A workout's pace over time; faster paces are drawn higher, up to the slowest pace (maxPace).
 */
public class PaceView extends SeriesChartView {
    public PaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inverted = true;
    }

    @Override
    protected int lineColor() {
        return Color.rgb(0x1e, 0x88, 0xe5);
    }

    public void setData(List points, float maxPace, int minutes) {
        setSeries(points, 0, maxPace, minutes);
    }
}
