/*
 * A LinearLayout that remembers where each gesture started and takes over the touch stream from
 * its children on the first move past the system touch slop.
 */
package com.torsazo.companion.aw.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Intercepts the touch stream once the pointer moves beyond the touch slop,
 * so child views do not receive the move.
 **/
public class NoMoveLinearLayout extends LinearLayout {
  private int touchSlop = 0;
  private float downX = 0;
  private float downY = 0;

  public NoMoveLinearLayout(Context context) {
    super(context);
    initTouchSlop(context);
  }

  public NoMoveLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initTouchSlop(context);
  }

  public NoMoveLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initTouchSlop(context);
  }

  private void initTouchSlop(Context context) {
    // The scaled touch slop is in pixels for this display.
    touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        downY = ev.getY();
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        downX = 0;
        downY = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        if (isMovedBeyondSlop(ev.getX(), ev.getY())) {
          return true;
        }
        break;
      default:
        break;
    }

    return super.onInterceptTouchEvent(ev);
  }

  private boolean isMovedBeyondSlop(float x, float y) {
    // Either axis alone is enough: with a slop of 8, a down at (100,100) and a move to (105,109),
    // dy is 9 > 8, so the layout intercepts.
    return Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop;
  }
}
