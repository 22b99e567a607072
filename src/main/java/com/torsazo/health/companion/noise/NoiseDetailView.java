/*
 * Draws a noise range chart on a 0–120 vertical scale, with one vertical stroke per sample running
 * from its minimum to its maximum, a dashed average line, horizontal grid lines with tick labels
 * on the right, and x labels for a day, week or month. setDetailData stores the data, date type
 * and date, then calls computeLayout and invalidate; onSizeChanged also calls computeLayout,
 * because the bounds depend on the view size. computeLayout builds each sample's Path and fills
 * the inherited segmentCount list, and onDraw only strokes those stored paths, so layout must be
 * recomputed after any change to data or size.
 */
package com.torsazo.health.companion.noise;

import aj.ArrayIds;
import aj.ColorRes;
import aj.DimenIds;
import aj.StringRes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.torsazo.health.companion.ui.DetailChartView;

import java.util.Calendar;
import java.util.List;

/**
 * show the noise ranges of a day, a week, or a month.
 */

public class NoiseDetailView extends DetailChartView {

  /**
   * Tick values from top to bottom: five grid lines separated by four equal gaps.
   */
  private int[] yTicks = { 120, 90, 60, 30, 0 };

  /**
   * The February entry is overwritten in computeLayout for each year before it is read.
   */
  private int[] daysInMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

  private Paint gridPaint, axisPaint, textPaint, dataPaint;

  private Rect textBounds = new Rect();

  private DashPathEffect dashEffect = new DashPathEffect(new float[] { 4, 4 }, 0f);

  /**
   * averageLineY stays at -1 while there is no data, and onDraw draws the average line only when
   * the value is positive.
   */
  private float chartLeft, chartRight, chartTop, chartBottom, labelOffset, bottomLabelGap,
      rightLabelGap, leftPadding, barWidth, spacing, averageValue = -1, averageLineY = -1;

  private String[] labels;

  /**
   * X coordinates of the label and grid-line columns, rebuilt for each date type.
   */
  private float[] xPositions;

  /**
   * Number of sample slots across the chart: 48 for a day, 7 for a week, and the month's length
   * for a month.
   */
  private int columnCount;

  private DailyNoiseData data;

  /**
   * Stays at -1 until setDetailData is called, so computeLayout stops once the chart bounds are
   * set.
   */
  private int dateType = -1;

  private long dateMillis = -1;

  public NoiseDetailView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NoiseDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void computeLayout() {
    // Cleared first so that repeated calls from a size change or new data do not add duplicate
    // segments.
    segmentCount.clear();
    float base = getResources().getDimension(DimenIds.health_overall_bottom_height);
    labelOffset = getResources().getDimension(DimenIds.exercise_detail_bottom_label_offset);
    chartTop = 10 * base;
    chartBottom = getHeight() - labelOffset;
    chartLeft = base;
    chartRight = getWidth() - labelOffset;

    // Only the outer bounds are known before a date type is set, and xPositions stays unset.
    if (dateType <= 0) return;
    float columnWidth = 0, sampleWidth = 0;
    if (dateType == 1) {
      columnCount = 48;
      labels = getResources().getStringArray(ArrayIds.day_time_labels);
      leftPadding = getResources().getDimensionPixelSize(DimenIds.exercise_detail_left_padding);
      barWidth = getResources().getDimensionPixelSize(DimenIds.exercise_detail_week_bar_length);
      columnWidth = (chartRight - chartLeft - leftPadding * 2) / labels.length;
      // Slots divide the padded width evenly; for example, a width of 960 with a padding of 20
      // gives (960 - 40) / 48 ≈ 19.2 per sample.
      sampleWidth = (chartRight - chartLeft - leftPadding * 2) / columnCount;
      xPositions = new float[labels.length];
      for (int i = 0; i < xPositions.length; i++) {
        xPositions[i] = chartLeft + leftPadding + barWidth / 2 + i * columnWidth;
      }
    } else if (dateType == 2) {
      leftPadding = 0;
      barWidth = getResources().getDimensionPixelSize(DimenIds.exercise_detail_month_bar_length);
      columnCount = 7;
      labels = getResources().getStringArray(ArrayIds.short_week_days);
      columnWidth = (chartRight - chartLeft) / labels.length;
      sampleWidth = (chartRight - chartLeft) / columnCount;
      xPositions = new float[labels.length];
      for (int i = 0; i < xPositions.length; i++) {
        xPositions[i] = chartLeft + i * columnWidth;
      }
    } else if (dateType == 3) {
      leftPadding = getResources().getDimensionPixelSize(DimenIds.exercise_detail_left_padding);
      barWidth = getResources().getDimensionPixelSize(DimenIds.exercise_detail_year_bar_length);
      labels = getResources().getStringArray(ArrayIds.noise_month_days);
      if (dateMillis < 0) {
        dateMillis = System.currentTimeMillis();
      }
      Calendar calender = Calendar.getInstance();
      calender.setTimeInMillis(dateMillis);
      int year = calender.get(Calendar.YEAR);
      int month = calender.get(Calendar.MONTH);
      // Gregorian rule: a year divisible by 4 is a leap year unless it is divisible by 100 and not
      // by 400.
      if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
        daysInMonth[1] = 29;
      } else {
        daysInMonth[1] = 28;
      }
      // Calendar.MONTH is zero-based, so it indexes daysInMonth directly.
      columnCount = daysInMonth[month];
      if (columnCount == 28) {
        // In a 28-day month, the last label is replaced with the formatted string for day 28.
        labels[labels.length - 1] = String.format(getResources().getString(StringRes.monthly_noise_icon), 28);
      }
      // One slot per day, in the width left after padding and one bar width; for example, (900 -
      // 30 - 30) / 30 = 28 for a 30-day month.
      columnWidth = (chartRight - chartLeft - leftPadding * 2 - barWidth) / columnCount;
      sampleWidth = columnWidth;
      xPositions = new float[labels.length];
      // Labels step by seven days, so with 28 per day they fall every 196 pixels.
      columnWidth = columnWidth * 7;
      for (int i = 0; i < xPositions.length; i++) {
        // In a 28-day month the last label goes on day 28 instead of following the weekly step.
        if (i == xPositions.length - 1 && columnCount == 28) {
          xPositions[i] = chartLeft + leftPadding + barWidth / 2 + 27 * sampleWidth;
        } else {
          xPositions[i] = chartLeft + leftPadding + barWidth / 2 + i * columnWidth;
        }
      }
    }

    // Without data there is no average line, and no paths or segments are built.
    if (data == null) {
      averageLineY = -1;
      return;
    }
    List<DailyNoiseData.NoiseSample> samples = data.samples;
    // Each sample stroke is as wide as a bar, with the round caps set in initPaints.
    dataPaint.setStrokeWidth(barWidth);
    for (DailyNoiseData.NoiseSample sample : samples) {
      Path path = new Path();
      float x = 0;
      if (dateType == 1) {
        // Each sample sits at the center of its slot, at position index times the slot width.
        x = chartLeft + leftPadding + sampleWidth / 2 + sample.index * sampleWidth;
      } else if (dateType == 2) {
        x = chartLeft + sampleWidth / 2 + sample.index * sampleWidth;
      } else if (dateType == 3) {
        x = chartLeft + leftPadding + sampleWidth / 2 + sample.index * sampleWidth;
      }
      // vertical axis: 0 at the bottom, 120 and above at the top
      float top = sample.maxValue < 120 ? (chartBottom - (chartBottom - chartTop) * sample.maxValue / 120)
          : chartTop;
      // A negative minimum is clamped to the bottom. For example, with chartTop 100, chartBottom
      // 500 and a minimum of 30, bottom = 500 - 400 * 30 / 120 = 400.
      float bottom = sample.minValue < 0 ? chartBottom
          : (chartBottom - (chartBottom - chartTop) * sample.minValue / 120);
      path.moveTo(x, top);
      path.lineTo(x, bottom);
      // The path is stored on the sample itself, and onDraw strokes it directly.
      sample.path = path;
      float halfWidth = sampleWidth / 2;
      // Adds a segment covering the slot's full width, together with the sample's time span and
      // values, to the inherited segmentCount list.
      segmentCount.add(createSegment(
          x - halfWidth, x + halfWidth, top, bottom, sample.startTime, sample.endTime,
          sample.minValue, sample.maxValue, chartTop, chartBottom));
    }
    averageValue = data.summary.average;
    // Uses the same scale as the bars; an average of 60 between 100 and 500 gives y = 300.
    averageLineY = chartBottom - (chartBottom - chartTop) * averageValue / 120;
  }

  private void initPaints() {
    // Dimensions and paints are read once at construction, while chart bounds come later from
    // computeLayout.
    rightLabelGap = getResources().getDimensionPixelSize(DimenIds.exercise_detail_label_gap_right);
    bottomLabelGap = getResources().getDimensionPixelSize(DimenIds.exercise_detail_label_gap_bottom);
    spacing = getResources().getDimensionPixelSize(DimenIds.health_spacing);
    float gridStrokeWidth =
        getResources().getDimensionPixelSize(DimenIds.exercise_detail_grid_stroke_width);
    gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    gridPaint.setColor(getResources().getColor(ColorRes.gold_grid_color));
    gridPaint.setStrokeWidth(gridStrokeWidth);
    gridPaint.setStyle(Paint.Style.FILL);

    axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    axisPaint.setStyle(Paint.Style.STROKE);
    axisPaint.setStrokeWidth(gridStrokeWidth);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(getResources().getColor(ColorRes.gold_grid_color));
    textPaint.setTextAlign(Paint.Align.LEFT);
    textPaint.setTextSize(getResources().getDimension(DimenIds.exercise_detail_font_size));
    textPaint.setStyle(Paint.Style.FILL);

    dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dataPaint.setStrokeCap(Paint.Cap.ROUND);
    dataPaint.setStyle(Paint.Style.STROKE);
    dataPaint.setColor(getResources().getColor(ColorRes.exercise_fill_color));

    String text = String.valueOf(24);
    // The bounds of the text "24" serve as the reference height for vertically centering every
    // label.
    textPaint.getTextBounds(text, 0, text.length(), textBounds);
  }

  private void drawGridAndLabels(Canvas canvas) {
    axisPaint.setColor(getResources().getColor(ColorRes.gold_grid_color));
    axisPaint.setPathEffect(dashEffect);
    // The month view has no left axis line, and its right axis stops at the chart bottom instead
    // of reaching into the label area.
    if (dateType != 3) {
      canvas.drawLine(chartLeft, chartTop, chartLeft, chartBottom + labelOffset / 2, axisPaint);
    }
    canvas.drawLine(chartRight, chartTop, chartRight,
        dateType == 3 ? chartBottom : chartBottom + labelOffset / 2,
        axisPaint);

    textPaint.setColor(getResources().getColor(ColorRes.gold_grid_color));
    textPaint.setTextAlign(Paint.Align.LEFT);
    // Four equal gaps separate the five ticks.
    float length = (chartBottom - chartTop) / 4;
    for (int i = 0; i < yTicks.length; i++) {
      float y = chartTop + i * length;
      // In the month view, the bottom label is not shifted down by half the text height.
      if (dateType == 3 && i == yTicks.length - 1) {
        // no offset for the last label
      } else {
        y = y + textBounds.height() / 2;
      }
      canvas.drawLine(chartLeft, chartTop + i * length, chartRight, chartTop + i * length,
          gridPaint);
      canvas.drawText(String.valueOf(yTicks[i]), chartRight + rightLabelGap, y, textPaint);
    }
    // xPositions is null until computeLayout has run for a valid date type.
    if (xPositions == null) return;
    for (int i = 0; i < xPositions.length; i++) {
      if (dateType == 1) {
        // The first column gets no vertical line in the day and week views, because the left axis
        // already marks it.
        if (i != 0) {
          canvas.drawLine(xPositions[i], chartTop, xPositions[i],
              chartBottom + labelOffset / 2, axisPaint);
        }
        canvas.drawText(labels[i], xPositions[i] + rightLabelGap,
            chartBottom + bottomLabelGap + textBounds.height(), textPaint);
      } else if (dateType == 2) {
        if (i != 0) {
          canvas.drawLine(xPositions[i], chartTop, xPositions[i], chartBottom + labelOffset / 2,
              axisPaint);
        }

        // Week labels are centered within each seventh of the chart width. The CENTER alignment
        // lasts until the next pass sets LEFT again.
        float columnWidth = (chartRight - chartLeft) / 7;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(labels[i], xPositions[i] + columnWidth / 2,
            chartBottom + bottomLabelGap + textBounds.height(), textPaint);
      } else if (dateType == 3) {
        canvas.drawLine(xPositions[i], chartTop, xPositions[i], chartBottom + labelOffset / 2,
            axisPaint);
        canvas.drawText(labels[i], xPositions[i] + rightLabelGap,
            chartBottom + bottomLabelGap + textBounds.height(), textPaint);
      }
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawGridAndLabels(canvas);
    // Only drawn after data has produced a positive averageLineY.
    if (averageLineY > 0) {
      axisPaint.setColor(getResources().getColor(ColorRes.average_line));
      axisPaint.setPathEffect(dashEffect);
      canvas.drawLine(chartLeft, averageLineY, chartRight,
          averageLineY, axisPaint);

      textPaint.setColor(getResources().getColor(ColorRes.average_line));
      textPaint.setTextAlign(Paint.Align.LEFT);
      canvas.drawText(String.valueOf(Math.round(averageValue)),
          chartRight + rightLabelGap, (averageLineY + textBounds.height() / 2), textPaint);
    }
    if (data != null) {
      // Draws the paths that computeLayout built for the current data.
      for (DailyNoiseData.NoiseSample sample : data.samples) {
        canvas.drawPath(sample.path, dataPaint);
      }
    } else {
      // Null data shows a centered message in the middle of the chart area instead of bars.
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setColor(getResources().getColor(ColorRes.health_subtitle_color));
      canvas.drawText(getResources().getString(StringRes.no_detail_data), getWidth() / 2,
          chartTop + (chartBottom - chartTop) / 2, textPaint);
    }
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The bounds and bar positions depend on width and height, so they are recomputed for each new
    // size.
    computeLayout();
  }

  /**
   * set the noise data to show
   *
   * @param data         the noise data, may be null
   * @param detailType   the date type: 1 for a day, 2 for a week, 3 for a month
   */
  public void setDetailData(DailyNoiseData data, int detailType) {
    this.data = data;
    this.dateType = detailType;
    setCurrentDateType(detailType);
    // The data's timeMillis selects the month whose length the month view uses; null data falls
    // back to the current time.
    this.dateMillis = (data != null) ? data.timeMillis : System.currentTimeMillis();
    // Layout is computed before invalidate so that the paths exist when onDraw runs.
    computeLayout();
    invalidate();
  }

}
