/*
 * GridView that measures itself at full content height, so all rows show when it sits inside a
 * scrolling parent.
 */
package com.torsazo.assistant.mcu.ui.onlinedial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomDialGridView extends GridView {
    /**
     * True between onMeasure and the next onLayout.
     */
    public boolean inMeasure;

    public CustomDialGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        this.inMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within the 30 bits MeasureSpec allows, since the top two bits
        // hold the mode.
        this.inMeasure = true;
        // Measure with the largest AT_MOST height so every row is laid out
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
