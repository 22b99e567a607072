/*
 * Base class of the workout charts. setSeries copies the points and stores the value range. onDraw
 * maps each point to x by its share of the workout's seconds and to y by its place between
 * bottomValue and topValue, then joins the points into one path. Subclasses pick the colour
 * through lineColor and the range through setSeries.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.SportRecords;

/**
 * A workout series drawn as a line over the workout's minutes: x is the point's offset, y its
 * value between the chart's bottom and top values. Bands (e.g. a heart-rate zone) are shaded.
 */
public class SeriesChartView extends View {
    protected final List<SportRecords.Point> points = new ArrayList<>();
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint bandPaint = new Paint();
    protected final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    protected float bottomValue;
    protected float topValue;
    protected float bandLow;
    protected float bandHigh;
    protected int minutes;
    /** Draws larger values lower (paces: faster is higher). */
    protected boolean inverted;

    public SeriesChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(lineColor());
        // Keeps the line colour's RGB; for the opaque colours from Color.rgb, the alpha becomes
        // 0x22, so the band is a faint tint of the line.
        bandPaint.setColor(lineColor() & 0x22ffffff);
        axisPaint.setColor(Color.LTGRAY);
    }

    protected int lineColor() {
        return Color.rgb(0x2e, 0xb8, 0x4f);
    }

    /** Sets the points (SportRecords.Point), the value range and the span in minutes. */
    @SuppressWarnings("unchecked")
    protected void setSeries(List data, float bottom, float top, int minutes) {
        points.clear();
        if (data != null) {
            points.addAll(data);
        }
        // Without a usable range, the top is raised to the largest point value, or to bottom + 1
        // if still not above bottom, so y never divides by zero.
        if (top <= bottom) {
            for (SportRecords.Point p : points) {
                top = Math.max(top, p.value);
            }
            top = top <= bottom ? bottom + 1 : top;
        }
        this.bottomValue = bottom;
        this.topValue = top;
        // At least one minute, so x never divides by zero.
        this.minutes = Math.max(1, minutes);
        invalidate();
    }

    public int getPointCount() {
        return points.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.drawLine(getPaddingLeft(), getPaddingTop() + h, getPaddingLeft() + w, getPaddingTop() + h, axisPaint);
        if (bandHigh > bandLow) {
            canvas.drawRect(getPaddingLeft(), y(bandHigh, h), getPaddingLeft() + w, y(bandLow, h), bandPaint);
        }
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            SportRecords.Point p = points.get(i);
            // p.offset is in seconds, so 900 s of a 30 minute workout lands halfway across. Later
            // points stay at the right edge.
            float x = getPaddingLeft() + Math.min(1f, p.offset / (minutes * 60f)) * w;
            if (i == 0) {
                path.moveTo(x, y(p.value, h));
            } else {
                path.lineTo(x, y(p.value, h));
            }
        }
        canvas.drawPath(path, linePaint);
    }

    private float y(float value, float h) {
        // Values outside the range are drawn at its edge. With bottom 100 and top 200, a value of
        // 150 gives f = 0.5, the middle.
        float f = (Math.max(bottomValue, Math.min(topValue, value)) - bottomValue) / (topValue - bottomValue);
        return getPaddingTop() + (inverted ? f : 1 - f) * h;
    }
}
