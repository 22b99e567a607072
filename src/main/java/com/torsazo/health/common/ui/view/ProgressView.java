/*
 * Stores a clamped progress and a label for each ring. On each draw it fits the rings into the
 * padded area, with each ring 1.5 ring widths inside the previous one.
 */
package com.torsazo.health.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three concentric progress rings: 0 steps (outer), 1 exercise, 2 active hours (inner). Each ring
 * shows its progress (0..1) as an arc over a faint track; the label of ring 0 is drawn in the
 * middle.
 */
public class ProgressView extends View {
  public static final int RING_COUNT = 3;
  private static final int[] COLORS = {
      Color.rgb(0xff, 0x8a, 0x00), Color.rgb(0x2e, 0xb8, 0x4f), Color.rgb(0x1e, 0x88, 0xe5)
  };

  private final float[] progress = new float[RING_COUNT];
  private final String[] labels = new String[RING_COUNT];
  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF oval = new RectF();
  /**
   * 8 dp converted to pixels; also the stroke width of both tracks and arcs.
   */
  private final float ringWidth;

  public ProgressView(Context context) {
    this(context, null);
  }

  public ProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = context.getResources().getDisplayMetrics().density;
    ringWidth = 8 * density;
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(ringWidth);
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setStrokeWidth(ringWidth);
    arcPaint.setStrokeCap(Paint.Cap.ROUND);
    textPaint.setColor(Color.DKGRAY);
    textPaint.setTextAlign(Paint.Align.CENTER);
    // Uses scaledDensity so the label follows the user's font size setting.
    textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
  }

  /**
   * Sets ring index (0..2) to progress, clamped to 0..1. An index outside the rings is ignored.
   */
  public void setProgress(int index, float progress, String label) {
    if (index < 0 || index >= RING_COUNT) {
      return;
    }
    // A progress of 1.4 is stored as 1 and -0.2 as 0.
    this.progress[index] = Math.max(0f, Math.min(1f, progress));
    labels[index] = label;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
        getHeight() - getPaddingTop() - getPaddingBottom());
    float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    // Half the stroke width is subtracted so the outer ring's stroke stays inside the view. At
    // density 2 the ring width is 16 px, so in a 200 px square the radii are 92, 68 and 44.
    float radius = size / 2f - ringWidth / 2f;
    // Stops early when the area is too small for the inner rings.
    for (int i = 0; i < RING_COUNT && radius > 0; i++) {
      oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
      // Keeps the ring colour's RGB and sets its alpha to 0x33, about 20 % opacity.
      trackPaint.setColor(COLORS[i] & 0x33ffffff);
      canvas.drawOval(oval, trackPaint);
      if (progress[i] > 0f) {
        arcPaint.setColor(COLORS[i]);
        // Starts at 12 o'clock and sweeps clockwise; a progress of 0.25 draws a 90 degree arc.
        canvas.drawArc(oval, -90f, 360f * progress[i], false, arcPaint);
      }
      radius -= ringWidth * 1.5f;
    }
    if (labels[0] != null && !labels[0].isEmpty()) {
      // Shifts the baseline by half of ascent plus descent, so the text is centred vertically on
      // cy.
      canvas.drawText(labels[0], cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
  }
}
