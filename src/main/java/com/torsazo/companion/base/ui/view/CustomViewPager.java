package com.torsazo.companion.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that can be kept from following swipes (setScanScroll(false)); it then moves only
 * when told to.
 */
public class CustomViewPager extends ViewPager {
  private boolean scanScroll = true;

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScanScroll(boolean scanScroll) {
    this.scanScroll = scanScroll;
  }

  public void scrollToPage(int page, boolean smooth) {
    setCurrentItem(page, smooth);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return scanScroll && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return scanScroll && super.onTouchEvent(ev);
  }
}
