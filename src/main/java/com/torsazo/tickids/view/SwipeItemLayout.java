/*
 * Lays out the content at the row's bounds and the menu just beyond its right edge, and opens the
 * row by scrolling it left by the menu's width. OnSwipeItemTouchListener, added to the
 * RecyclerView, records which row a touch starts on, closes every other open row, and turns a
 * horizontal fling into open or close on that row. The public open flag is how the listener finds
 * open rows.
 */
package com.torsazo.tickids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child is the content and whose second child is a menu kept just past
 * its right edge; swiping the row left shows the menu, swiping right (or a tap elsewhere) hides it.
 * The touch listeners are added to the RecyclerView that holds such rows.
 */
public class SwipeItemLayout extends FrameLayout {
    public boolean open;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (getChildCount() > 0) {
            // The content fills the row, whatever its measured size.
            getChildAt(0).layout(0, 0, width, height);
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // Example: a 1080-wide row with a 240-wide menu places the menu at 1080 to 1320,
            // outside the row until it scrolls.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }

    public void open() {
        if (getChildCount() > 1) {
            // Scrolling by the menu's width slides the content left and brings the whole menu into
            // view, showing 240 to 1320 in the example above. Without a second child nothing
            // happens.
            scrollTo(getChildAt(1).getMeasuredWidth(), 0);
            open = true;
        }
    }

    /**
     * Scrolls back to 0 and clears the flag even if the row was not open.
     */
    public void close() {
        scrollTo(0, 0);
        open = false;
    }

    /** Opens a row on a left swipe and closes it on a right swipe. */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector detector;
        private RecyclerView recyclerView;
        private SwipeItemLayout touched;

        public OnSwipeItemTouchListener(Context context) {
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Flings that are more vertical than horizontal, or that began off a swipe
                    // row, return false and are left to the list.
                    if (touched == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                        return false;
                    }
                    // A negative x velocity is a leftward swipe, which opens the row.
                    if (velocityX < 0) {
                        touched.open();
                    } else {
                        touched.close();
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            recyclerView = rv;
            // On each new touch the row under the finger becomes the target and the other open
            // rows close. A touch on empty space or on a child that is not a swipe row closes them
            // all and leaves no target.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Only direct children of the list are checked, so the row's root view must itself
                // be the SwipeItemLayout.
                SwipeItemLayout row = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View other = rv.getChildAt(i);
                    if (other instanceof SwipeItemLayout && other != row && ((SwipeItemLayout) other).open) {
                        ((SwipeItemLayout) other).close();
                    }
                }
                touched = row;
            }
            // Returns true once the detector handles a fling, which makes the RecyclerView take
            // the rest of the gesture away from the row's children.
            return detector.onTouchEvent(e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Keeps feeding the detector after the list has taken over the gesture.
            detector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Behaves exactly like OnSwipeItemTouchListener under a shorter name.
     */
    public static class TouchListener extends OnSwipeItemTouchListener {
        public TouchListener(Context context) {
            super(context);
        }
    }
}
