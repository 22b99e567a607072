/*
 * List counterpart of the non-scrolling grid: it measures to its full content height and skips
 * ListView's own touch handling.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TorsazoListView extends ListView {
    public TorsazoListView(Context context, AttributeSet attrs) {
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
