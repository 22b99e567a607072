package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A banner of tips on the device pages that turns its pages every few seconds until released.
 */
public class WearableBannerView extends ViewFlipper {
    public static final int FLIP_INTERVAL = 5000;

    public WearableBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        setAutoStart(true);
    }

    /** Stops turning the pages. */
    public void release() {
        stopFlipping();
    }
}
