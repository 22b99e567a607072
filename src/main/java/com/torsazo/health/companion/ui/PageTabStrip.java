/*
 * Tab strip that draws an underline beneath the selected child and short vertical dividers between
 * neighbouring children. The pager feeds in its position and swipe fraction through
 * setScrollPosition, and onDraw slides the underline between the current tab and the next one.
 * Both paints default to a new Paint until the colour setters are called.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PageTabStrip extends LinearLayout {

  public int selectedPosition;
  /**
   * Fraction from 0 to 1 of the swipe toward the child at selectedPosition + 1.
   */
  public float positionOffset;

  public int indicatorHeight;
  public Paint indicatorPaint;

  public float dividerHeightRatio;
  public Paint dividerPaint;

  public PageTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    initPaints();
  }

  public final void initPaints() {
    // LinearLayout skips onDraw by default, so without this the indicator and dividers would never
    // be drawn.
    setWillNotDraw(false); // Reverse setting from View impl
    float density = getResources().getDisplayMetrics().density;
    indicatorHeight = (int) (density * 4); // 4dp
    indicatorPaint = new Paint();

    // The divider length is half the strip height; onDraw clamps this ratio into 0..1.
    dividerHeightRatio = 0.5f;
    dividerPaint = new Paint();
    dividerPaint.setStrokeWidth((int) (density * 1)); // 1dp
  }

  public void setScrollPosition(int position, float positionOffset) {
    selectedPosition = position;
    this.positionOffset = positionOffset;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    final int height = getHeight();
    final int childCount = getChildCount();
    final int dividerHeightPx =
            (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);

    if (childCount > 0) {
      // selectedPosition must be a valid child index whenever there are children.
      View selectedTitle = getChildAt(selectedPosition);
      int left = selectedTitle.getLeft();
      int right = selectedTitle.getRight();

      // Interpolates the edges toward the next tab. For example, edges 0–100 and 100–200 at an
      // offset of 0.5 give 50–150.
      if (positionOffset > 0f && selectedPosition < getChildCount() - 1) {
        View nextTitle = getChildAt(selectedPosition + 1);
        left = (int) (positionOffset * nextTitle.getLeft()
                + (1.0f - positionOffset) * left);
        right = (int) (positionOffset * nextTitle.getRight()
                + (1.0f - positionOffset) * right);
      }
      // Insets each end by a quarter of the width, so the 50–150 example is drawn as 75–125.
      int space = (int) ((right - left) * 0.25);
      canvas.drawRect(left + space, height - indicatorHeight, right - space, height, indicatorPaint);
    }

    // Centres the dividers vertically; with a height of 48 and a ratio of 0.5 they run from y=12
    // to y=36.
    int separatorTop = (height - dividerHeightPx) / 2;
    for (int i = 0; i < childCount - 1; i++) {
      View child = getChildAt(i);
      canvas.drawLine(child.getRight(), separatorTop,
              child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
    }
  }

  public void setDividerColor(int color) {
    dividerPaint.setColor(color);
    invalidate();
  }

  public void setSelectedIndicatorColor(int color) {
    indicatorPaint.setColor(color);
    invalidate();
  }

  public void setSelectedIndicatorHeight(int height) {
    indicatorHeight = height;
    invalidate();
  }
}
