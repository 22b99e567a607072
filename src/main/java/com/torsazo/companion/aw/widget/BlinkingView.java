/*
 * Draws a green filled circle and fades the whole view's alpha from opaque to transparent and back
 * for as long as it is attached to a window. The animator is created on attach and cancelled on
 * detach, so a view added again later gets a fresh animator.
 */
package com.torsazo.companion.aw.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small light that blinks, laid over the picture of the plug to show how its LED flashes.
 */
public class BlinkingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created anew on every attach and null until the first one, hence the check on detach.
     */
    private ObjectAnimator animator;

    public BlinkingView(Context context) {
        this(context, null);
    }

    public BlinkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animates View.setAlpha by property name; 500 ms each way with reverse repeat gives a
        // full on-off cycle of one second.
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(500L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelled before the view leaves the window so the endless animator stops updating a
            // detached view.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side keeps the circle inside a non-square view; e.g. 40x20 px gives
        // radius 10 centred at (20, 10).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
