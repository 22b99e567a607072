/*
 * A pull-to-refresh container that stays usable inside horizontally swiping parents. Each gesture
 * starts on DOWN, which records the start point and clears the flag. Once a MOVE shows the finger
 * has gone past the touch slop more sideways than vertically, the layout stops intercepting, and
 * the children get the drag for the rest of that gesture.
 */
package com.torsazo.health.companion.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private float initialX;
    private float initialY;
    private boolean isHorizontalDrag;
    private final int touchSlop;

    public VpSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The raw action codes are MotionEvent's constants: 0 is DOWN, 1 is UP, 2 is MOVE and 3 is
        // CANCEL.
        switch (motionEvent.getAction()) {
            case 0:
                this.initialY = motionEvent.getY();
                this.initialX = motionEvent.getX();
                this.isHorizontalDrag = false;
                break;
            case 2:
                // Once a drag is judged horizontal, it stays with the children until UP, CANCEL or
                // the next DOWN.
                if (this.isHorizontalDrag) {
                    return false;
                }
                float y = motionEvent.getY();
                float dx = Math.abs(motionEvent.getX() - this.initialX);
                float dy = Math.abs(y - this.initialY);
                // Leave mostly horizontal drags to the child views
                if (dx > touchSlop && dx > dy) {
                    this.isHorizontalDrag = true;
                    return false;
                }
                break;
            case 1:
            case 3:
                this.isHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

}
