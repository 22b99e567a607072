/*
 * Draws a week or month chart of level ranges. Each day gets one rounded vertical bar per run of
 * consecutive levels, and a polyline with white-ringed dots joins the days' average levels.
 * setData stores the entries, start time, color selector and chart mode, then calls updateLayout.
 * updateLayout sizes the grid from resources and the view size, picks labels and a day width for
 * week or month, and turns the entries into bar paths, dot positions and the polyline.
 * onSizeChanged reruns it, and onDraw paints the grid and then those cached shapes, or a no-data
 * message when no bar was built.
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
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BodyMindChartWeekMonthView extends View {

  /**
   * X positions of the bottom labels and their dashed dividers: one per label in week mode, and
   * one every seven days in month mode.
   */
  private float[] columnX;
  private String[] labels;
  /**
   * View的下、右padding.
   */
  private float bottomInset;
  /** 最上面一阶（水平线）距离最顶部View的距离. */
  private float chartTop;
  /** 最下面一阶（水平线）距离最底部 -bottomInset的距离. */
  private float chartBottom;
  private float chartLeft;
  private float chartRight;
  private int emptyTextColor;
  private int axisColor;
  /** 2 = week chart, 3 = month chart. */
  private int mode = -1;
  private float innerPadding;
  /**
   * Month lengths indexed by Calendar.MONTH; updateLayout rewrites the February slot for the year
   * of startTime.
   */
  private int[] daysPerMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  private int[] scaleValues = {1, 2, 3, 4, 5};
  private Rect textBounds = new Rect();
  /**
   * One path per run of consecutive levels within an entry, each stroked as a rounded bar.
   */
  private List<Path> linePaths = new ArrayList<>();
  /**
   * Polyline through the average dots, in entry order.
   */
  private Path linePath = new Path();
  private List<PointF> points = new ArrayList<>();
  private DashPathEffect dashEffect = new DashPathEffect(new float[]{4, 4}, 0);
  private float labelOffsetX;
  private float labelOffsetY;
  private float barWidth;
  /**
   * Negative means unset; month mode then takes the current time and stores it here.
   */
  private long startTime = -1L;
  private List<BodyMindChartData.ChartEntry> entries;
  /**
   * Number of day slots across the chart: 7 for a week, or the length of the month.
   */
  private int daysInPeriod;
  /**
   * Accent selector: 2 picks the alternate accent for bars, polyline and dots.
   */
  private int mode2;

  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public BodyMindChartWeekMonthView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BodyMindChartWeekMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints(context);
  }

  /**
   * All cached shapes are cleared first, so repeated calls never stack paths. While mode is still
   * -1, only the bounds are computed.
   */
  private void updateLayout() {
    chartTop = getResources().getDimension(DimenIds.chartTopMargin);
    bottomInset = getResources().getDimension(DimenIds.chartEdgeInset);
    chartBottom = getHeight() - bottomInset;
    chartLeft = chartTop;
    chartRight = getWidth() - bottomInset;
    linePaths.clear();
    linePath.reset();
    points.clear();
    if (mode > 0) {
      float dayWidth;
      if (mode == 2) {
        innerPadding = 0;
        barWidth = getResources().getDimensionPixelSize(DimenIds.weekBarWidth);
        daysInPeriod = 7;
        labels = getResources().getStringArray(ArrayIds.weekLabels);

        float columnWidth = (chartRight - chartLeft) / labels.length;
        // Week days fill the whole width with no padding, so each bar is centered in its own
        // seventh of the width.
        dayWidth = (chartRight - chartLeft) / 7;

        columnX = new float[labels.length];
        for (int i = 0; i < columnX.length; i++) {
          columnX[i] = chartLeft + i * columnWidth;
        }
      } else if (mode == 3) {
        innerPadding = getResources().getDimensionPixelSize(DimenIds.chartHorizontalPadding);
        barWidth = getResources().getDimensionPixelSize(DimenIds.chartBarWidth);
        labels = getResources().getStringArray(ArrayIds.monthLabels);
        if (startTime < 0) {
          startTime = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Gregorian leap-year rule: every fourth year, except century years not divisible by 400.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
          daysPerMonth[1] = 29;
        } else {
          daysPerMonth[1] = 28;
        }
        // The chart covers the whole calendar month that contains startTime, even if startTime
        // falls mid-month.
        daysInPeriod = daysPerMonth[month];
        // In February of a common year, the last label is replaced with the formatted 28 and
        // placed on the day-28 bar instead of following the 7-day spacing.
        if (daysInPeriod == 28) {
          labels[labels.length - 1] = String
              .format(getResources().getString(StringRes.lastDayLabelFormat), 28);
        }

        // The slot span is the width minus padding on both sides and one bar width, so a bar
        // centered half a bar inside the padding never overhangs. With 640 pixels between the
        // edges, padding 10, bar 20 and 30 days, dayWidth is (640 - 20 - 20) / 30 = 20.
        dayWidth = (chartRight - chartLeft - innerPadding * 2 - this.barWidth) / daysInPeriod;

        columnX = new float[labels.length];
        for (int i = 0; i < columnX.length; i++) {
          if (i == columnX.length - 1 && daysInPeriod == 28) {
            columnX[i] = chartLeft + innerPadding + this.barWidth / 2 + dayWidth * 27;
          } else {
            // Label i marks day index 7 * i, that is 0, 7, 14 and so on, measured from the first
            // bar center.
            columnX[i] =
                chartLeft + innerPadding + this.barWidth / 2 + dayWidth * 7 * i;
          }
        }
      } else {
        // Any other positive mode leaves dayWidth at 0 and keeps the earlier labels and columnX;
        // its entries keep x = 0.
        dayWidth = 0;
      }

      if (entries != null && entries.size() > 0) {
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(ContextCompat.getColor(getContext(), mode2 == 2 ? ColorRes.chartAccentAlt
                : ColorRes.chartAccent));
        // vH is one level's band, centerY is the middle of the top band, and pixelOfOneValue is
        // the 4 * vH distance between the middles of band 5 and band 1.
        float vH = (chartBottom - chartTop) / 5;
        float left = vH / 2;
        float centerY = chartTop + left;
        float pixelOfOneValue = chartBottom - left - centerY;
        for (BodyMindChartData.ChartEntry entry : entries) {
          float pointX = 0;
          if (mode == 2) {
            pointX = chartLeft + dayWidth / 2 + entry.position * dayWidth;
          } else if (mode == 3) {
            pointX = chartLeft + innerPadding + this.barWidth / 2 + entry.position * dayWidth;
          }
          // This local list shadows the field, which is why the dots below use this.points.
          List<Integer> points = entry.levels;

          if (points != null && points.size() > 0) {
            // Sorts entry.levels in place, so the caller's list is reordered; runs can only be
            // found in ascending order.
            Collections.sort(points);
            Point segment = new Point();
            // maxPoint holds the previous level plus one, with 0 meaning no level seen yet. A
            // level equal to it extends the current run, and anything else closes the run. For
            // example, levels 1, 2, 4 give runs 1 to 2 and 4 to 4.
            int maxPoint = 0;
            for (int j = 0; j < points.size(); j++) {
              int point = points.get(j);
              if (maxPoint == 0) {
                segment.x = point;
                segment.y = point;
              } else if (maxPoint == point) {
                segment.y = point;
              } else {
                Path path = new Path();
                // The run spans from the bottom of band segment.x to the top of band segment.y.
                // Each end is pulled in by half the bar width because the round cap extends that
                // far beyond each end point.
                path.moveTo(pointX,
                    chartBottom - (segment.x - 1) * vH - this.barWidth / 2);
                path.lineTo(pointX, chartBottom - segment.y * vH + this.barWidth / 2);
                linePaths.add(path);
                segment.x = point;
                segment.y = point;
              }
              maxPoint = point + 1;
            }
            // Flushes the last open run, which the loop never closes.
            if (maxPoint != 0) {
              Path path = new Path();
              path.moveTo(pointX,
                  chartBottom - (segment.x - 1) * vH - this.barWidth / 2);
              path.lineTo(pointX, chartBottom - segment.y * vH + this.barWidth / 2);
              linePaths.add(path);
            }

            // An average below 1 adds neither a dot nor a polyline vertex. The formula maps
            // average 1 to centerY + pixelOfOneValue, the middle of the bottom band, and average 5
            // to centerY. For example, average 3 gives centerY + pixelOfOneValue / 2.
            if (entry.average >= 1) {
              PointF point = new PointF(pointX,
                  (1 - (entry.average - 1) / 4) * pixelOfOneValue + centerY);
              this.points.add(point);
              // The polyline starts at the first entry that adds a dot; later entries append line
              // segments.
              if (this.points.size() == 1) {
                linePath.moveTo(point.x, point.y);
              } else {
                linePath.lineTo(point.x, point.y);
              }
            }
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
    barPaint.setStrokeCap(Paint.Cap.ROUND);
    barPaint.setStyle(Style.STROKE);
    // Stroke style for the polyline; onDraw switches it to FILL for the dots and back again.
    pointPaint.setStyle(Style.STROKE);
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
      // Centers label i in band i counted from the bottom, using half the text height to move the
      // baseline.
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

  public void setData(List<BodyMindChartData.ChartEntry> entries, long startTime, int mode2, int mode) {
    this.entries = entries;
    this.mode = mode;
    this.startTime = startTime;
    this.mode2 = mode2;
    // All four fields are set before this call because updateLayout reads each of them.
    updateLayout();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    drawGrid(canvas);
    // Dots and polyline come only from entries with at least one level, so an empty linePaths
    // means there is nothing to plot.
    if (linePaths != null && linePaths.size() > 0) {
      for (Path path : linePaths) {
        canvas.drawPath(path, barPaint);
      }
      // The color is set on every draw because the ring pass below leaves pointPaint white.
      pointPaint.setStrokeWidth(4);
      pointPaint.setColor(ContextCompat.getColor(getContext(), mode2 == 2 ? ColorRes.chartAccentAlt
              : ColorRes.chartAccent));
      canvas.drawPath(linePath, pointPaint);
      pointPaint.setStrokeWidth(mode == 2 ? 3 : 2);
      pointPaint.setStyle(Style.FILL);
      // A filled dot is drawn first, then a white ring of the same radius over it. The radius is
      // reduced by the stroke width, so the ring's outer edge, at radius plus half a stroke,
      // matches half the bar width.
      for (PointF point : points) {
        canvas.drawCircle(point.x, point.y, (barWidth - pointPaint.getStrokeWidth()) / 2,
            pointPaint);
      }
      // Restores STROKE so the next draw strokes the polyline instead of filling it.
      pointPaint.setStyle(Style.STROKE);
      pointPaint.setColor(Color.WHITE);
      for (PointF point : points) {
        canvas.drawCircle(point.x, point.y, (barWidth - pointPaint.getStrokeWidth()) / 2,
            pointPaint);
      }
    } else {
      // Changes shared textPaint state; drawGrid restores it at the start of the next draw.
      textPaint.setTextAlign(Align.CENTER);
      textPaint.setColor(emptyTextColor);
      canvas.drawText(getResources().getString(StringRes.noData), getWidth() / 2f,
          chartTop + (chartBottom - chartTop) / 2f, textPaint);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateLayout();
  }
}
