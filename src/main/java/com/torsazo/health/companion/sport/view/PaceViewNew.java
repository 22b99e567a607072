/*
 * Draws one horizontal bar row per pace item. Each row has a left label that numbers it (the last
 * one prefixed with "<"), a rounded bar scaled to the item's value, dashed segment lines, and
 * right-hand columns for the formatted value and its signed difference. A line of formatted axis
 * numbers runs below the rows. setData copies the items, rounds the maximum up to a multiple of
 * the segment count to get the step per segment, and resizes the view to fit the rows. Column
 * widths are derived on every draw from the longest strings, so all rows share one layout.
 */
package com.torsazo.health.companion.sport.view;

import ai.PaceItem;

import aj.ColorRes;
import aj.DimenIds;
import aj.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import util.ListUtils;
import bk.PaceFormat;

import java.util.ArrayList;
import java.util.List;

public class PaceViewNew extends View {
  private final Paint paintValueText = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintDiffText = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintAxisText = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintBar = new Paint(Paint.ANTI_ALIAS_FLAG);

  private Rect textBounds = new Rect();

  private List<PaceItem> items = new ArrayList<>();

  /**
   * Value per segment; the bar scale spans valueStep * segments.
   */
  private int valueStep;
  /**
   * Read once from the layout attribute with a default of 3; it divides in setData and drawBars.
   */
  private final int segments;
  private float left, bottom, top, right;

  /**
   * 每一行的高度
   */
  private float rowHeight;
  private int labelTextSize;
  private int labelColor;
  private float bottomPadding;
  private int strokeWidth;
  private int spacing;
  private int valueTextSize;
  private int diffTextSize;
  private int positiveColor;
  private int negativeColor;
  private int dashColor;
  /**
   * Grid line width, also used as a horizontal shift for the bar area and as the dash stroke.
   */
  private int labelOffset;
  private int barColor;
  private float barHeight;
  private int barCornerRadius;
  private int axisOffset;
  /**
   * Height of one axis label line plus 4 px, reserved below the rows in onMeasure.
   */
  private float bottomExtra;
  private int axisTextSize;
  private int axisColor;
  private String unit = "";

  public PaceViewNew(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PaceViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ChartView);
    segments = typedArray.getInteger(StyleableRes.ChartView_segmentCount, 3);
    bottomPadding = typedArray.getDimensionPixelSize(StyleableRes.ChartView_bottomInset, 0);

    typedArray.recycle();
    initResources();
  }

  /**
   * Sizes the columns from the widest texts, then draws each row at y offset rowHeight * j, then
   * the axis numbers under the last row.
   */
  private void drawBars(Canvas canvas) {
    String leftText = "<" + items.size() + unit;

    // 计算长度，预留出空间
    String maxDiffText = "";
    String maxValueText = "";
    // The longest strings are chosen by character count, not by measured pixel width.
    for (PaceItem paceItem : items) {
      String diffT = PaceFormat.format(getContext(), paceItem.diff);
      String valueT = PaceFormat.format(getContext(), paceItem.value);
      if (diffT.length() > maxDiffText.length()) {
        maxDiffText = diffT;
      }
      if (valueT.length() > maxValueText.length()) {
        maxValueText = valueT;
      }
    }

    // The last row's label, with its "<" prefix, is the one measured for the label column.
    paintLabel.getTextBounds(leftText, 0, leftText.length(), textBounds);
    int labelTextHeight = textBounds.height();
    int labelTextWidth = textBounds.width();
    // Centers the text bounds vertically in a row; the baseline then sits at labelTop plus the
    // text height.
    float labelTop = (rowHeight - labelTextHeight) / 2;

    // Measured with a sign prefix because every non-zero diff is drawn with one.
    paintDiffText.getTextBounds("+" + maxDiffText, 0, maxDiffText.length() + 1, textBounds);
    int diffTextHeight = textBounds.height();
    int diffTextWidth = textBounds.width();
    float diffTop = (rowHeight - diffTextHeight) / 2;

    paintValueText.getTextBounds(maxValueText, 0, maxValueText.length(), textBounds);
    int valueTextHeight = textBounds.height();
    int valueTextWidth = textBounds.width();
    float valueTop = (rowHeight - valueTextHeight) / 2;

    // Right edge of the bar area: the row width minus the diff and value columns and their
    // spacing.
    float chartWidth = right - diffTextWidth - spacing - valueTextWidth - spacing * 2 + labelOffset;

    // The space between the label column and the chart's right edge, split into equal segments.
    float segmentWidth = (chartWidth - labelTextWidth - spacing) / segments;
    // Centers the bar vertically in its row.
    float chartTop = (rowHeight - barHeight) / 2;

    RectF rectF = new RectF();
    for (int j = 0; j < items.size(); j++) {
      PaceItem item = items.get(j);
      String leftLabel;
      if (j == items.size() - 1) {
        leftLabel = "<" + (j + 1) + unit;
      } else {
        leftLabel = (j + 1) + unit;
      }

      canvas.drawText(leftLabel, 0, labelTop + labelTextHeight + rowHeight * j, paintLabel);

      // 右侧 diff
      String diff = null;
      // Negative diffs get "-" with the magnitude and the negative color, positive ones "+" with
      // the positive color, and zero is drawn as empty text.
      if (item.diff < 0f) {
        diff = "-" + PaceFormat.format(getContext(), Math.abs(item.diff));
        paintDiffText.setColor(negativeColor);
      } else if (item.diff == 0f) {
        diff = "";
      } else {
        diff = "+" + PaceFormat.format(getContext(), item.diff);
        paintDiffText.setColor(positiveColor);
      }

      canvas.drawText(diff, right - diffTextWidth, diffTop + diffTextHeight + rowHeight * j, paintDiffText);

      canvas.drawText(PaceFormat.format(getContext(), item.value), right - diffTextWidth - spacing - valueTextWidth,
          valueTop + valueTextHeight + rowHeight * j, paintValueText);

      // 画分割线
      for (int i = 0; i <= segments; i++) {
        // Each row draws its own dashed segment lines spanning exactly that row.
        canvas.drawLine(spacing + labelTextWidth + segmentWidth * i + labelOffset, top + rowHeight * j,
            spacing + labelTextWidth + segmentWidth * i + labelOffset, rowHeight + rowHeight * j, paintDash);

      }

      float offsetLeft = spacing + labelTextWidth + labelOffset;
      // Pixels per unit of value. With valueStep 3 and 3 segments, a value of 4.5 fills half the
      // bar area. A zero step yields zero-width bars instead of a division by zero.
      float pxPerUnit = valueStep == 0 ? 0f : (chartWidth - offsetLeft) / (valueStep * segments);

      float barWidth = item.value * pxPerUnit;// block 的宽度
      rectF.set(offsetLeft, chartTop + barHeight + rowHeight * j, offsetLeft + barWidth, chartTop + rowHeight * j);

      canvas.drawRoundRect(rectF, barCornerRadius, barCornerRadius, paintBar);
    }

    // 分格数字
    for (int i = 0; i <= segments; i++) {
      float startX = spacing + labelTextWidth + segmentWidth * i + labelOffset;
      String axisNumber = PaceFormat.format(getContext(), valueStep * i);
      canvas.drawText(axisNumber, startX - paintAxisText.measureText(axisNumber) / 2, rowHeight * items.size() + axisOffset, paintAxisText);
    }
  }

  /**
   * Only the right edge is read while drawing; it follows the current width.
   */
  private void updateBounds() {
    left = 0;
    right = getWidth();

    top = 0;
    bottom = getHeight() - bottomPadding;
  }

  private void initResources() {
    rowHeight = getResources().getDimensionPixelSize(DimenIds.paceRowHeight);
    labelTextSize = getResources().getDimensionPixelSize(DimenIds.paceLabelTextSize);
    labelColor = ContextCompat.getColor(getContext(), ColorRes.paceText);
    valueTextSize = getResources().getDimensionPixelSize(DimenIds.paceValueTextSize);
    strokeWidth = getResources().getDimensionPixelSize(DimenIds.textStrokeWidth);
    spacing = getResources().getDimensionPixelSize(DimenIds.paceSpacing);
    diffTextSize = getResources().getDimensionPixelSize(DimenIds.paceDiffTextSize);
    positiveColor = ContextCompat.getColor(getContext(), ColorRes.pacePositive);
    negativeColor = ContextCompat.getColor(getContext(), ColorRes.paceNegative);
    dashColor = ContextCompat.getColor(getContext(), ColorRes.gridLine);
    labelOffset = getResources().getDimensionPixelSize(DimenIds.gridLineWidth);
    barColor = ContextCompat.getColor(getContext(), ColorRes.paceBar);
    barHeight = getResources().getDimensionPixelSize(DimenIds.paceBarHeight);
    barCornerRadius = getResources().getDimensionPixelSize(DimenIds.paceBarCornerRadius);
    axisOffset = getResources().getDimensionPixelSize(DimenIds.paceAxisOffset);
    axisTextSize = getResources().getDimensionPixelSize(DimenIds.axisTextSize);
    axisColor = ContextCompat.getColor(getContext(), ColorRes.axisText);

    paintLabel.setAntiAlias(true);
    paintLabel.setStrokeWidth(strokeWidth);
    paintLabel.setColor(labelColor);
    paintLabel.setTextSize(labelTextSize);
    // Makes the row labels partly transparent: alpha 160 of 255.
    paintLabel.setAlpha((int) (255 * 0.63f));
    paintLabel.setStyle(Paint.Style.FILL);

    paintValueText.setAntiAlias(true);
    paintValueText.setStrokeWidth(strokeWidth);
    paintValueText.setColor(labelColor);
    paintValueText.setTextSize(valueTextSize);
    paintValueText.setStyle(Paint.Style.FILL);

    paintDiffText.setAntiAlias(true);
    paintDiffText.setStrokeWidth(strokeWidth);
    paintDiffText.setTextSize(diffTextSize);
    paintDiffText.setStyle(Paint.Style.FILL);

    paintBar.setAntiAlias(true);
    paintBar.setColor(barColor);
    paintBar.setStyle(Paint.Style.FILL);

    paintDash.setStrokeWidth(labelOffset);
    paintDash.setStyle(Paint.Style.FILL_AND_STROKE);
    paintDash.setColor(dashColor);
    PathEffect effects = new DashPathEffect(new float[] { 5, 5 }, 0);
    paintDash.setPathEffect(effects);

    paintAxisText.setAntiAlias(true);
    paintAxisText.setStrokeWidth(strokeWidth);
    paintAxisText.setColor(axisColor);
    paintAxisText.setTextSize(axisTextSize);
    paintAxisText.setStyle(Paint.Style.FILL);

    bottomExtra = -paintAxisText.descent() - paintAxisText.ascent() + 4; // padding 4
  }


  /**
   * The unit is appended to the row labels, and maxNumber sets the scale.
   */
  public void setData(List<PaceItem> data, float maxNumber, String unit) {
    items.clear();
    if (!ListUtils.isEmpty(data)) {
      items.addAll(data);
    }

    this.unit = unit;
    // Rounds up to a multiple of segments. With 3 segments, 7.2 becomes 8, then 9, so valueStep is
    // 3. A maximum of 0 gives a step of 0.
    int totalN = (int) Math.ceil(maxNumber);
    if (totalN % segments != 0) {
      totalN += (segments - totalN % segments);
    }
    valueStep = totalN / segments;
    // getLayoutParams is dereferenced, so the view must already have layout params when setData is
    // called.
    ViewGroup.LayoutParams lp = getLayoutParams();
    lp.height = (int) rowHeight * items.size();
    setLayoutParams(lp);
    updateBounds();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawBars(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The height is always the rows plus the axis offset, the bottom inset and the axis label
    // line, regardless of the height spec; only the measured width is kept.
    setMeasuredDimension(getMeasuredWidth(), (int) (rowHeight * (items.size()) + axisOffset + bottomPadding + bottomExtra));

  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateBounds();
  }

}
