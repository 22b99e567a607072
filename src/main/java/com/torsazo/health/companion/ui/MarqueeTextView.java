package com.torsazo.health.companion.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that always reports itself as focused so the marquee keeps running.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Focus is reported for every caller, not only the marquee.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
