/*
 * Grid that reports its full content height when measured and consumes every touch it handles
 * itself, skipping GridView's own scroll and tap handling.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * This GridView will not scroll.
 */
public class TorsazoGridView extends GridView {

    public TorsazoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /* Largest AT_MOST height, so every row is measured. */
        int maxHeight = MeasureSpec.makeMeasureSpec(0x1fffffff, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, maxHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
