/*
 * Draws a day chart of level readings as round dots over a five-band grid. Each reading is placed
 * horizontally by its half-hour slot and vertically in the middle of the band for its level.
 * setData and onSizeChanged both call updateLayout, which reads margins from resources, takes the
 * chart bounds from the current view size and turns the entries into pixel points. onDraw then
 * paints the grid, the scale and the column labels, followed by either those cached dots or a
 * no-data message.
 */
package com.torsazo.health.companion.heartrate.ui;

import res.ArrayIds;
import res.AttrResources;
import res.ColorRes;
import res.DimenIds;
import res.StringRes;
import com.google.android.material.color.MaterialColors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BodyMindChartDayView extends View {

  /**
   * X positions of the bottom labels and their dashed dividers, one per label, rebuilt in
   * updateLayout.
   */
  private float[] columnX;
  private String[] labels;
  /** View的下、右padding. */
  private float bottomInset;
  /** 最上面一阶（水平线）距离最顶部View的距离. */
  private float chartTop;
  /** 最下面一阶（水平线）距离最底部 -bottomInset的距离. */
  private float chartBottom;
  private float chartLeft;
  private float chartRight;
  private int emptyTextColor;
  private int axisColor;
  /**
   * Accent selector: 2 picks the alternate accent for the dots, and any other value picks the
   * default accent.
   */
  private int mode;
  private float horizontalPadding;
  /**
   * Scale labels drawn beyond the right edge, with index 0 in the bottom band.
   */
  private int[] scaleValues = {1, 2, 3, 4, 5};
  private Rect textBounds = new Rect();
  private DashPathEffect dashEffect = new DashPathEffect(new float[]{4, 4}, 0);
  private float labelOffsetX;
  private float labelOffsetY;
  private float strokeWidth;
  private List<BodyMindChartData.ChartEntry> entries;
  /**
   * Pixel positions of every reading, rebuilt in updateLayout and drawn unchanged by onDraw.
   */
  private List<PointF> points = new ArrayList<>();
  private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public BodyMindChartDayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BodyMindChartDayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints(context);
  }

  /**
   * Bounds come from getWidth and getHeight, so a call made before layout works with a zero size;
   * onSizeChanged runs it again once the real size is known. The left margin reuses the top
   * margin.
   */
  private void updateLayout() {
    chartTop = getResources().getDimension(DimenIds.chartTopMargin);
    bottomInset = getResources().getDimension(DimenIds.chartEdgeInset);
    chartBottom = getHeight() - bottomInset;
    chartLeft = chartTop;
    chartRight = getWidth() - bottomInset;
    labels = getResources().getStringArray(ArrayIds.dayLabels);
    horizontalPadding = getResources().getDimensionPixelSize(DimenIds.chartHorizontalPadding);
    strokeWidth = getResources().getDimensionPixelSize(DimenIds.chartBarWidth);
    pointPaint.setStrokeWidth(strokeWidth);
    pointPaint.setColor(getResources()
        .getColor(mode == 2 ? ColorRes.chartAccentAlt
            : ColorRes.chartAccent));
    // Columns and half-hour slots share one span: the width between the edges minus the padding on
    // both sides and one stroke width. The first dot's center therefore sits half a stroke inside
    // the padding, and the last dot cannot overhang the padding.
    float columnWidth = (chartRight - chartLeft - horizontalPadding * 2 - strokeWidth) / labels.length;
    // the day is split into 48 half-hour slots
    float barWidth = (chartRight - chartLeft - horizontalPadding * 2 - strokeWidth) / 48;
    columnX = new float[labels.length];
    for (int i = 0; i < columnX.length; i++) {
      columnX[i] = chartLeft + horizontalPadding + strokeWidth / 2 + i * columnWidth;
    }
    points.clear();
    if (entries != null && entries.size() > 0) {
      // Each of the five levels owns one band, and a dot sits in the middle of its band. With
      // chartTop 100 and chartBottom 500 the band is 80, so level 1 lands at y 460 and level 5 at
      // 500 - (40 + 320) = 140.
      float measureHeight = (chartBottom - chartTop) / 5;
      for (BodyMindChartData.ChartEntry entry : entries) {
        List<Integer> entryEntries = entry.levels;
        if (entryEntries != null && entryEntries.size() > 0) {
          for (Integer point : entryEntries) {
            // entry.position counts half-hour slots, so all readings of one entry share an x and
            // differ only in y.
            float pointX = chartLeft + horizontalPadding + strokeWidth / 2 + entry.position * barWidth;
            float pointY = chartBottom - (measureHeight / 2 + (point - 1) * measureHeight);
            points.add(new PointF(pointX, pointY));
          }
        }
      }
    }
  }

  private void initPaints(Context context) {
    emptyTextColor = MaterialColors.getColor(context, AttrResources.emptyTextColor, Color.GRAY);
    axisColor = context.getColor(ColorRes.axisColor);
    labelOffsetX = getResources().getDimensionPixelSize(DimenIds.labelOffsetX);
    labelOffsetY = getResources().getDimensionPixelSize(DimenIds.labelOffsetY);
    int lineStroke = getResources().getDimensionPixelSize(DimenIds.gridStrokeWidth);
    fillPaint.setColor(axisColor);
    fillPaint.setStrokeWidth(lineStroke);
    fillPaint.setStyle(Style.FILL);
    linePaint.setStyle(Style.STROKE);
    linePaint.setStrokeWidth(lineStroke);
    textPaint.setColor(axisColor);
    textPaint.setTextAlign(Align.LEFT);
    textPaint.setTextSize(getResources().getDimension(DimenIds.labelTextSize));
    textPaint.setStyle(Style.FILL);
    // The round cap makes each drawPoint a dot whose diameter is the stroke width set in
    // updateLayout.
    pointPaint.setStrokeCap(Paint.Cap.ROUND);
    pointPaint.setStyle(Style.FILL);
    pointPaint.setStyle(Style.FILL);
    // Height of a two-digit sample string, measured once. It is used to center the scale labels
    // vertically and to drop the column labels below the axis.
    textPaint.getTextBounds(String.valueOf(24), 0,
        String.valueOf(24).length(), textBounds);
  }

  /**
   * Band lines are solid through fillPaint and verticals are dashed through linePaint. It also
   * resets the textPaint color and alignment that the empty branch of onDraw changes.
   */
  private void drawGrid(Canvas canvas) {
    linePaint.setColor(axisColor);
    linePaint.setPathEffect(dashEffect);
    float hStep = (chartBottom - chartTop) / 5;
    float startX = chartLeft;
    float stopX = chartRight;
    for (int i = 0; i < 5; i++) {
      float y = chartTop + i * hStep;
      canvas.drawLine(startX, y, stopX, y, fillPaint);
    }
    // draw the bottom line
    canvas.drawLine(startX, chartBottom, stopX, chartBottom, fillPaint);
    // draw vertical line
    canvas.drawLine(chartLeft, chartTop, chartLeft, chartBottom + bottomInset / 2, linePaint);
    canvas.drawLine(chartRight, chartTop, chartRight, chartBottom, linePaint);
    // draw scale label text
    textPaint.setColor(axisColor);
    textPaint.setTextAlign(Align.LEFT);
    for (int i = 0; i < scaleValues.length; i++) {
      // Centers label i in band i counted from the bottom. The band middle is chartBottom - i *
      // hStep - hStep / 2, and adding half the text height moves the baseline so the glyphs
      // straddle that middle.
      float labelTextY = chartBottom - i * hStep - hStep / 2 + textBounds.height() / 2;
      canvas.drawText(String.valueOf(scaleValues[i]), chartRight + labelOffsetX, labelTextY,
          textPaint);
    }
    // draw bottom label
    if (columnX != null) {
      for (int i = 0; i < columnX.length; i++) {
        // draw vertical lines
        if (i != 0) {
          canvas.drawLine(columnX[i], chartTop, columnX[i],
              chartBottom + bottomInset / 2, linePaint);
        }
        // draw bottom label texts
        canvas.drawText(labels[i], columnX[i] + labelOffsetX,
            chartBottom + labelOffsetY + textBounds.height(), textPaint);
      }
    }
  }

  public void setData(List<BodyMindChartData.ChartEntry> entries, int mode) {
    this.entries = entries;
    this.mode = mode;
    // Positions are recomputed right away; if the view has no size yet, onSizeChanged rebuilds
    // them.
    updateLayout();
    this.invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    drawGrid(canvas);
    if (points != null && points.size() > 0) {
      for (PointF point : points) {
        canvas.drawPoint(point.x, point.y, pointPaint);
      }
    } else {
      // Changes shared textPaint state; drawGrid restores it at the start of the next draw.
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setColor(emptyTextColor);
      canvas.drawText(getResources().getString(StringRes.noData), getWidth() / 2,
          (chartBottom - chartTop) / 2,
          textPaint);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateLayout();
  }
}
