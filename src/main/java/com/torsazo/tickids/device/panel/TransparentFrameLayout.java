/*
 * A frame layout that, once setTouchTarget has been called, passes every touch it receives to
 * another view group and consumes the event. Before that call, no touch listener is set.
 */
package com.torsazo.tickids.device.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame layout which forwards its touch events to a target view group.
 */

public class TransparentFrameLayout extends FrameLayout {
  public ViewGroup touchTarget;

  public void setTouchTarget(ViewGroup touchTarget) {
    this.touchTarget = touchTarget;
    setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent from intercepting, so the rest of the gesture keeps coming to this
        // layout.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (getTouchTarget(TransparentFrameLayout.this) != null) {
          // Moves the event in place by this layout's position, so a touch at (10,10) in a layout
          // at x=100, y=50 reaches the target at (110,60).
          event.offsetLocation(getX(), getY());
          getTouchTarget(TransparentFrameLayout.this).dispatchTouchEvent(event);
        }
        // Consumes the event even when no target is set.
        return true;
      }
    });
  }

  public TransparentFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * A static accessor that the listener uses to read the current target on each event.
   */
  public static ViewGroup getTouchTarget(TransparentFrameLayout layout) {
    return layout.touchTarget;
  }
}
