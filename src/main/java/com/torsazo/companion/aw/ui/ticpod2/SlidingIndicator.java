package com.torsazo.companion.aw.ui.ticpod2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar under a pager that slides with the pages: the view's width is split into one slot per
 * page and the bar fills the slot of the current position.
 */
public class SlidingIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 1;
    private float position;

    public SlidingIndicator(Context context) {
        this(context, null);
    }

    public SlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public void setCount(int count) {
        this.count = Math.max(1, count);
        invalidate();
    }

    /**
     * page plus the fraction already scrolled towards the next one.
     */
    public void setPosition(int page, float offset) {
        position = page + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) count;
        canvas.drawRect(position * slot, 0, (position + 1) * slot, getHeight(), paint);
    }
}
