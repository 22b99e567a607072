package com.torsazo.health.companion.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A detail chart with a summary header (title, value, unit, tip and the change against the
 * previous period). Touching the chart picks the segment under the finger: it is highlighted and
 * the header shows its time and value until a touch outside the chart reaches {@link #onTouched()}.
 * The state listener hears when a segment is picked (true) and let go (false).
 */
public abstract class DetailView extends View {

    public interface StateListener {
        void onStateChanged(boolean picked);
    }

    /** The area of one bar or point of the chart, with its time range and values. */
    public static class Segment {
        public final float left, right, top, bottom, chartTop, chartBottom;
        public final long startTime, endTime;
        public final float minValue, maxValue;

        public Segment(float left, float right, float top, float bottom, long startTime, long endTime,
                float minValue, float maxValue, float chartTop, float chartBottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
            this.startTime = startTime;
            this.endTime = endTime;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.chartTop = chartTop;
            this.chartBottom = chartBottom;
        }
    }

    protected final List<Segment> segments = new ArrayList<>();
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StateListener stateListener;
    /** 1: a segment's value is its min–max range; otherwise its max value. */
    private int detailType;
    private int currentDateType;
    private String title = "", value = "", unit = "", tip = "";
    private float differ;
    private Segment picked;

    public DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        highlightPaint.setColor(0x331E88E5);
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /** The date type (1 day, 2 week, 3 month) of the data shown; a picked segment is let go. */
    public void setCurrentDateType(int dateType) {
        currentDateType = dateType;
        release();
    }

    protected Segment createSegment(float left, float right, float top, float bottom, long startTime,
            long endTime, float minValue, float maxValue, float chartTop, float chartBottom) {
        return new Segment(left, right, top, bottom, startTime, endTime, minValue, maxValue, chartTop,
                chartBottom);
    }

    /** The header shown while no segment is picked. */
    public void showSummary(String title, String value, String unit, String tip, float differ) {
        this.title = title;
        this.value = value;
        this.unit = unit;
        this.tip = tip;
        this.differ = differ;
        invalidate();
    }

    /** The segment now picked, or null. */
    public Segment getPickedSegment() {
        return picked;
    }

    /** A touch outside the chart lets the picked segment go. */
    public void onTouched() {
        release();
    }

    private void release() {
        if (picked != null) {
            picked = null;
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            for (Segment segment : segments) {
                if (event.getX() >= segment.left && event.getX() <= segment.right) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (picked == null && stateListener != null) {
                        stateListener.onStateChanged(true);
                    }
                    picked = segment;
                    invalidate();
                    break;
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String headTitle = title;
        String headValue = value;
        String headTip = tip;
        String change = differ > 0 ? "+" + Math.round(differ) : differ < 0 ? String.valueOf(Math.round(differ)) : "";
        if (picked != null) {
            canvas.drawRect(picked.left, picked.chartTop, picked.right, picked.chartBottom, highlightPaint);
            SimpleDateFormat format = new SimpleDateFormat(currentDateType == 1 ? "HH:mm" : "MM/dd",
                    Locale.getDefault());
            headTitle = format.format(new Date(picked.startTime));
            if (currentDateType == 1) {
                headTitle += " - " + format.format(new Date(picked.endTime));
            }
            headValue = detailType == 1 ? Math.round(picked.minValue) + " - " + Math.round(picked.maxValue)
                    : String.valueOf(Math.round(picked.maxValue));
            headTip = "";
            change = "";
        }
        float small = sp(12);
        float large = sp(24);
        float x = getPaddingLeft() + sp(8);
        headerPaint.setTextAlign(Paint.Align.LEFT);
        headerPaint.setColor(Color.GRAY);
        headerPaint.setTextSize(small);
        canvas.drawText(headTitle, x, small * 1.5f, headerPaint);
        headerPaint.setColor(0xFF1E88E5);
        headerPaint.setTextSize(large);
        canvas.drawText(headValue, x, small * 1.5f + large * 1.2f, headerPaint);
        float end = x + headerPaint.measureText(headValue) + sp(4);
        headerPaint.setTextSize(small);
        canvas.drawText(unit + (change.isEmpty() ? "" : "  " + change), end, small * 1.5f + large * 1.2f, headerPaint);
        headerPaint.setColor(Color.GRAY);
        canvas.drawText(headTip, x, small * 3f + large * 1.2f, headerPaint);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
