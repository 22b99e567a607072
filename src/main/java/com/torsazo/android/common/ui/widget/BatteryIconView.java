/*
 * Draws the icon in onDraw from the padded bounds: a stroked body, a solid grey cap on its right,
 * then a fill whose width is the level's share of the body's inner width. setBattery stores the
 * clamped level and invalidates the view, which redraws it.
 */
package com.torsazo.android.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small battery drawn as an outline with a cap, filled to the battery level. Levels of
 * LOW_LEVEL and below are filled red, others green; before setBattery the battery shows empty.
 */
public class BatteryIconView extends View {
  public static final int LOW_LEVEL = 20;
  private static final int COLOR_NORMAL = Color.rgb(0x2e, 0xb8, 0x4f);
  private static final int COLOR_LOW = Color.rgb(0xe5, 0x39, 0x35);

  private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF rect = new RectF();
  private int level;

  public BatteryIconView(Context context) {
    this(context, null);
  }

  public BatteryIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The stroke width is in dp, 1.5 times density, so 3 px at density 2.
    float density = context.getResources().getDisplayMetrics().density;
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setStrokeWidth(1.5f * density);
    outlinePaint.setColor(Color.DKGRAY);
    fillPaint.setStyle(Paint.Style.FILL);
  }

  /**
   * The level in percent; values outside 0..100 are clamped.
   */
  public void setBattery(int level) {
    this.level = Math.max(0, Math.min(100, level));
    invalidate();
  }

  public int getBattery() {
    return level;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    // Asks for 24 by 12 dp unless the parent's measure spec sets the size.
    int w = resolveSize((int) (24 * density), widthMeasureSpec);
    int h = resolveSize((int) (12 * density), heightMeasureSpec);
    setMeasuredDimension(w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float stroke = outlinePaint.getStrokeWidth();
    float w = getWidth() - getPaddingLeft() - getPaddingRight();
    float h = getHeight() - getPaddingTop() - getPaddingBottom();
    // Half the stroke is inset, so the outline, which is drawn centred on the rectangle edge,
    // stays inside the padding.
    float left = getPaddingLeft() + stroke / 2;
    float top = getPaddingTop() + stroke / 2;
    // The cap takes a tenth of the inner width, and the body ends where the cap begins.
    float capWidth = w / 10;
    float bodyRight = left + w - capWidth - stroke;
    float bottom = top + h - stroke;

    rect.set(left, top, bodyRight, bottom);
    canvas.drawRect(rect, outlinePaint);
    // The cap spans about the middle half of the height, with a quarter trimmed from top and
    // bottom.
    rect.set(bodyRight, top + h / 4, bodyRight + capWidth, bottom - h / 4);
    fillPaint.setColor(Color.DKGRAY);
    canvas.drawRect(rect, fillPaint);

    if (level > 0) {
      float inset = stroke * 1.5f;
      float full = bodyRight - left - 2 * inset;
      // The fill sits 1.5 strokes inside the outline. With an inner span of 100 px and level 40,
      // it is 40 px wide and green, since 40 is above LOW_LEVEL.
      rect.set(left + inset, top + inset, left + inset + full * level / 100f, bottom - inset);
      fillPaint.setColor(level <= LOW_LEVEL ? COLOR_LOW : COLOR_NORMAL);
      canvas.drawRect(rect, fillPaint);
    }
  }
}
