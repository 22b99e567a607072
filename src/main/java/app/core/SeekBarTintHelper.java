/*
 * Keeps a tick-mark drawable for a SeekBar and paints it. The bar reads the tickMark attribute
 * through loadFromAttributes and forwards its draw, drawable-state and jump calls here, while
 * setTickMark swaps the drawable and redraws. Drawing places max + 1 centred marks evenly across
 * the padded track width.
 */
package app.core;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.R;

/**
 * Draws the tick marks of a TintedSeekBar (the appcompat tickMark attribute): one mark per step
 * of the bar's range, over the track, with the bar's drawable state.
 */
public class SeekBarTintHelper {
    private final SeekBar view;
    private Drawable tickMark;

    public SeekBarTintHelper(SeekBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // The finally block recycles the TypedArray even if reading the drawable throws.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        try {
            setTickMark(a.getDrawable(R.styleable.AppCompatSeekBar_tickMark));
        } finally {
            a.recycle();
        }
    }

    public void setTickMark(Drawable drawable) {
        // The old drawable's callback is detached so it can no longer invalidate this view.
        if (tickMark != null) {
            tickMark.setCallback(null);
        }
        tickMark = drawable;
        if (drawable != null) {
            // The view becomes the callback so a changing or animated drawable can ask it to
            // redraw.
            drawable.setCallback(view);
            if (drawable.isStateful()) {
                drawable.setState(view.getDrawableState());
            }
        }
        view.invalidate();
    }

    public void draw(Canvas canvas) {
        int count = view.getMax();
        // A max of 0 or 1 draws no marks.
        if (tickMark == null || count <= 1) {
            return;
        }
        int w = tickMark.getIntrinsicWidth();
        int h = tickMark.getIntrinsicHeight();
        // Drawables with no intrinsic size report -1 and get a 2-by-2 box.
        int halfW = w >= 0 ? w / 2 : 1;
        int halfH = h >= 0 ? h / 2 : 1;
        tickMark.setBounds(-halfW, -halfH, halfW, halfH);
        // Example: width 220, padding 10 on each side, max 4 gives a spacing of 50, so marks fall
        // at x 10, 60, 110, 160 and 210.
        float spacing = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / (float) count;
        int saveCount = canvas.save();
        // The first mark sits at the left padding, centred vertically.
        canvas.translate(view.getPaddingLeft(), view.getHeight() / 2f);
        for (int i = 0; i <= count; i++) {
            tickMark.draw(canvas);
            canvas.translate(spacing, 0);
        }
        canvas.restoreToCount(saveCount);
    }

    public void drawableStateChanged() {
        // setState returns true only when the drawable's look changes, so the mark is redrawn only
        // then.
        if (tickMark != null && tickMark.isStateful() && tickMark.setState(view.getDrawableState())) {
            view.invalidateDrawable(tickMark);
        }
    }

    public void jumpDrawablesToCurrentState() {
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }
}
