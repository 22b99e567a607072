package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * A {@link View.OnTouchListener} that shows a popup after a long press on the
 * source view and then forwards the touch stream to the popup's list view.
 */
public abstract class ForwardingListener implements View.OnTouchListener, View.OnAttachStateChangeListener {

    public final View view;
    public final int tapTimeout;
    public final int longPressTimeout;
    public final float touchSlop;

    public Runnable disallowRunnable;
    public Runnable forwardLongPressRunnable;

    public boolean forwarding;

    /**
     * This is scratch space shared by offsetToScreen and offsetFromScreen; each fills it before
     * reading it.
     */
    public final int[] screenOffset = new int[2];

    /**
     * Set from the first pointer on ACTION_DOWN and reset to INVALID_POINTER_ID on detach; MOVE
     * events are read only for this pointer.
     */
    public int activePointerId;

    public ForwardingListener(View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);

        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

        // Use a medium-press timeout. Halfway between tap and long-press.
        tapTimeout = ViewConfiguration.getTapTimeout();
        // For example, with a 100 ms tap timeout and a 500 ms long press, the popup opens after
        // 300 ms.
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * Returns the popup that forwarded touches are delivered to, or {@code null}.
     */
    public abstract ShowableMenuPopup getPopup();

    public class ForwardLongPressRunnable implements Runnable {
        @Override
        public void run() {
            onForwardLongPress();
        }
    }

    /**
     * Called after the long press timeout: shows the popup and starts
     * forwarding touch events to it.
     */
    public void onForwardLongPress() {
        // Both pending runnables are removed first so neither fires again once forwarding has
        // begun.
        cancelPendingRunnables();

        final View src = view;
        if (!src.isEnabled() || src.isLongClickable())
            return;

        if (!showPopup())
            return;

        // Stops the parent from intercepting the rest of the gesture while it is forwarded.
        src.getParent().requestDisallowInterceptTouchEvent(true);

        // Send a cancel event so the source view drops its own touch handling.
        final long now = SystemClock.uptimeMillis();
        final MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        src.onTouchEvent(e);
        e.recycle();

        forwarding = true;
    }

    /**
     * Computes whether a point is inside the bounds of the view.
     *
     * @param view      the view whose bounds are checked
     * @param x         x in view-local coordinates
     * @param y         y in view-local coordinates
     * @param threshold distance the bounds are grown by on every side
     * @return true if (x,y) is within the threshold of the view's bounds
     */
    public static boolean isInsideView(View view, float x, float y, float threshold) {
        // Bounds are in local coordinates with width = right - left. With width 100 and threshold
        // 8, x from -8 up to but not including 108 counts as inside.
        return (x >= -threshold && y >= -threshold && x < view.getRight() - view.getLeft() + threshold
                && y < view.getBottom() - view.getTop() + threshold);
    }

    /**
     * Shows the popup if it exists and is not showing yet.
     */
    public boolean showPopup() {
        final ShowableMenuPopup popup = getPopup();
        if (popup != null && !popup.isShowing())
            popup.show();
        // Always returns true, whether or not a popup exists.
        return true;
    }

    /**
     * Dismisses the popup if it is showing.
     */
    public boolean dismissPopup() {
        final ShowableMenuPopup popup = getPopup();
        if (popup != null && popup.isShowing())
            popup.dismiss();
        return true;
    }

    /**
     * Forwards the touch event to the ListPopupView.
     *
     * @param event touch event in source view coordinates
     * @return true if the event was consumed, false otherwise
     */
    public final boolean forwardEvent(MotionEvent event) {
        final View src = view;
        final ShowableMenuPopup popup = getPopup();

        if (popup == null || !popup.isShowing())
            return false;

        // The list view must be a ListPopupView or this cast throws.
        final ListPopupView dst = (ListPopupView) popup.getListView();
        if (dst == null || !dst.isShown())
            return false;

        // Convert from source view coordinates to the list view's coordinates.
        final MotionEvent e = MotionEvent.obtainNoHistory(event);
        // Order matters: shift from the source into screen space, then from screen space into the
        // list's space.
        offsetToScreen(src, e);
        offsetFromScreen(dst, e);
        final boolean handled = dst.onForwardedEvent(e, activePointerId);
        e.recycle();

        final int action = event.getActionMasked();
        // Once the gesture ends with UP or CANCEL, this returns false even if the list handled the
        // event.
        final boolean keepForwarding = (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);

        return (handled && keepForwarding);
    }

    /**
     * Tracks the touch stream on the source view: schedules the pending
     * runnables on down and cancels them on up, cancel or when the active
     * pointer leaves the view.
     *
     * @param event the touch event from the source view
     * @return true if the active pointer just left the view bounds
     */
    public final boolean updateTouchState(MotionEvent event) {
        final View source = view;
        if (!source.isEnabled()) {
            return false;
        }

        float x, y;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                if (disallowRunnable == null) {
                    disallowRunnable = new DisallowInterceptRunnable();
                }
                // Both runnables are created once, then reposted on every DOWN: the parent is
                // disallowed at the tap timeout and the popup opens at the medium timeout.
                source.postDelayed(disallowRunnable, tapTimeout);
                if (forwardLongPressRunnable == null) {
                    forwardLongPressRunnable = new ForwardLongPressRunnable();
                }
                source.postDelayed(forwardLongPressRunnable, longPressTimeout);
                break;

            case MotionEvent.ACTION_MOVE:
                final int activeIndex = event.findPointerIndex(activePointerId);
                // A negative index means the tracked pointer is gone, so the move is ignored.
                if (activeIndex >= 0) {
                    x = event.getX(activeIndex);
                    y = event.getY(activeIndex);

                    // Leaving the view plus the touch slop cancels the pending long press.
                    if (!isInsideView(source, x, y, touchSlop)) {
                        cancelPendingRunnables();
                        source.getParent().requestDisallowInterceptTouchEvent(true);
                        // True makes onTouch show the popup and start forwarding, so dragging out
                        // of the view opens it before the timeout.
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelPendingRunnables();
                break;
        }

        return false;
    }

    public final void cancelPendingRunnables() {
        if (forwardLongPressRunnable != null)
            view.removeCallbacks(forwardLongPressRunnable);

        if (disallowRunnable != null)
            view.removeCallbacks(disallowRunnable);
    }

    /**
     * Offsets the event by the view's position on screen, converting view
     * coordinates to screen coordinates.
     *
     * @param view the view whose coordinates the event is in
     * @return true
     */
    public final boolean offsetToScreen(View view, MotionEvent e) {
        final int[] loc = screenOffset;
        view.getLocationOnScreen(loc);
        e.offsetLocation(loc[0], loc[1]);
        return true;
    }

    /**
     * Offsets the event back by the view's position on screen, converting
     * screen coordinates to the view's coordinates.
     *
     * @param view the receiving view
     * @return true
     */
    public final boolean offsetFromScreen(View view, MotionEvent e) {
        final int[] loc = screenOffset;
        view.getLocationOnScreen(loc);
        e.offsetLocation(-loc[0], -loc[1]);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final boolean wasForwarding = this.forwarding;
        boolean forwarding;

        if (wasForwarding) {
            // dismissPopup always returns true, so when forwardEvent returns false the popup is
            // dismissed and forwarding stops.
            forwarding = forwardEvent(event) || !dismissPopup();

        } else {
            final boolean touchTargeted = updateTouchState(event) && showPopup();

            forwarding = touchTargeted;
            if (forwarding) {
                // Cancel the source view's own touch handling.
                final long now = SystemClock.uptimeMillis();
                final MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                this.view.onTouchEvent(e);
                e.recycle();
            }
        }

        this.forwarding = forwarding;
        // The event that ends forwarding is still reported as consumed.
        return (forwarding || wasForwarding);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        forwarding = false;
        // State is reset so a view attached again starts from a clean gesture.
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (disallowRunnable != null) {
            view.removeCallbacks(disallowRunnable);
        }
    }

    public class DisallowInterceptRunnable implements Runnable {
        @Override
        public void run() {
            final ViewParent parent = view.getParent();
            // The parent is null once the view is detached.
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
