/*
 * Lets a parent row selectively take touches away from its children. Touches that land outside the
 * registered detail view's on-screen bounds are intercepted whenever the intercept flag is set,
 * while touches inside it are left to the normal dispatch. The owning screen supplies both the
 * detail view and the flag through the two setters. Every touch this layout handles itself is
 * reported to the detail view before the default handling runs.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class InterceptLinearlayout extends LinearLayout {

    private DetailView detailView;

    private boolean intercept;

    public InterceptLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, both edges inclusive,
     * so the result holds regardless of how deeply the view is nested. A null view never counts as
     * hit.
     */
    private boolean isTouchInView(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return (ev.getRawX() >= x && ev.getRawX() <= x + view.getWidth()
                && ev.getRawY() >= y && ev.getRawY() <= y + view.getHeight());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches inside the detail view are never intercepted here
        if (isTouchInView(detailView, ev)) {
            return super.onInterceptTouchEvent(ev);
        } else {
            if (intercept) {
                return true;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Lets the detail view react to touches that reached this layout rather than the view
        // itself.
        if (detailView != null) {
            detailView.onTouched();
        }
        return super.onTouchEvent(ev);
    }

    public void setDetailView(DetailView detailView) {
        this.detailView = detailView;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
