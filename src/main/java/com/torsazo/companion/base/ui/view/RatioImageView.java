/*
 * Lets the image view measure as usual, then replaces its measured height with the measured width
 * times ratio, rounded.
 */
package com.torsazo.companion.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width (height = width x ratio; 0 measures normally).
 */
public class RatioImageView extends AppCompatImageView {
    public static final float BANNER_RATIO = 0.4f;

    /**
     * Public and read only while measuring; after changing it, requestLayout is needed for the new
     * height to apply.
     */
    public float ratio = BANNER_RATIO;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // E.g. width 1080 with ratio 0.4 gives height 432; any height the layout asked for is
            // overridden, and a ratio of 0 or below keeps the normal measure.
            setMeasuredDimension(width, Math.round(width * ratio));
        }
    }
}
