/*
 * Draws a circular progress indicator: a translucent full disc with an opaque pie wedge over it
 * that covers the given percent. setPercent stores the value and requests a redraw. onDraw then
 * recomputes a square bound centred in the view, paints the background disc and finally the wedge
 * on top. One Paint is reused for both shapes, with its colour and alpha set before each one.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.health.companion.R;

/**
 * 体育活动的进度百分比的自定义 View
 */

public class SportsPercent extends View {


    private int percent;
    private Paint paint;
    /**
     * Alpha of the background disc on a 0–255 scale.
     */
    private int alpha = 80;
    private RectF arcBounds = new RectF();

    public SportsPercent(Context context) {
        this(context, null);
    }

    public SportsPercent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportsPercent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * A value of 100 draws a full 360-degree wedge, and 0 draws none.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.health_sport_percent_start));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateArcBounds();
        drawBackground(canvas);
        drawProgress(canvas);
    }

    /**
     * Builds a square the size of the shorter side, centred in the view. For example, 201×100
     * gives a diameter of 100. Because vw/2 is integer division, the bound is left 50, top 0,
     * right 150, bottom 100.
     */
    private void updateArcBounds() {
        int vw = this.getWidth();
        int vh = this.getHeight();
        float diameter = getDiameter();
        arcBounds = new RectF(vw / 2 - diameter / 2,
                vh / 2 - diameter / 2,
                vw / 2 + diameter / 2,
                vh / 2 + diameter / 2);
    }

    private void drawBackground(Canvas canvas) {
        paint.setColor(getContext().getResources().getColor(R.color.health_sport_percent_start));
        paint.setAlpha(alpha);
        float radius = getRadius();
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }

    private void drawProgress(Canvas canvas) {
        paint.setAlpha(0xFF);
        paint.setColor(getContext().getResources().getColor(R.color.health_sport_percent_end));
        // The integer maths truncates, so 37 gives 13320/100 = 133 degrees. The sweep starts at
        // the 3 o'clock position and runs clockwise, and useCenter true closes it into a wedge.
        int angle = 360 * percent / 100;
        canvas.drawArc(arcBounds, 0, angle, true, paint);
    }

    public float getRadius() {
        return getDiameter() / 2f;
    }

    public float getDiameter() {
        return Math.min(getWidth(), getHeight());
    }

}
