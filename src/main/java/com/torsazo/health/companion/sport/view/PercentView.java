/*
 * Draws a grey track across the whole view. Over it goes a bar from the left edge, as wide as
 * percent of the view's width and coloured by the sport type's style.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.health.common.data.pojo.SportType;

import app.core.SportStyleProvider;

/**
 * How much of a workout's goal was reached: a bar filled to the percent in the sport's colour.
 */
public class PercentView extends View {
    private final Paint trackPaint = new Paint();
    private final Paint barPaint = new Paint();
    public int percent;

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.rgb(0xee, 0xee, 0xee));
    }

    public void setPercent(int percent, SportType type) {
        // Clamped to 0 to 100 so the bar never leaves the track.
        this.percent = Math.max(0, Math.min(100, percent));
        barPaint.setColor(SportStyleProvider.getInstance().styleOf(type).color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // A 250 px wide view at 40 percent fills 100 px.
        canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), barPaint);
    }
}
