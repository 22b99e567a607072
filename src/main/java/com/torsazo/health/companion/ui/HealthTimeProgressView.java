/*
 * Draws a bar chart of integer values per column, where a column is a slot of a day, a day of the
 * week or a day of the month. The constructor fixes displayMode from a styled attribute and picks
 * colours, goal icon and scale labels from it. setData, directly or through setDurationData,
 * setStepData and setCalorieData, stores the items, works out the goal, maxima and scaleMax,
 * chooses the column count and x labels from mode, and invalidates. onDraw hands everything to
 * drawChart, which lays out the axis, dashed grid, bars or dots, y labels and goal line from those
 * fields. Paint colours, sizes and alignment change during drawing, so drawChart sets them again
 * on each pass.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.torsazo.health.companion.provider.Recorder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import app.core.AppSettings;
import app.core.HealthColors;
import app.core.HealthDimens;
import app.core.HealthDrawables;
import app.core.HealthStrings;
import app.core.HealthStyleables;
import app.core.ViewUtils;

/**
 * Bar chart view for health records by hour, by day of week and by day of month.
 */
public class HealthTimeProgressView extends View {
  public Paint dotPaint, axisPaint, textPaint, gridPaint, barPaint;
  /**
   * Column index to value; only positive values are present, so get returns 0 for an empty column
   * and drawChart draws a dot there.
   */
  public SparseIntArray values;
  public int columnCount;
  /**
   * Holds the largest item value until updateScaleMax has used it, after which setData overwrites
   * it with 200 or 120.
   */
  public float maxData;
  /**
   * Top of the y scale; bar heights and the goal line are drawn as fractions of it.
   */
  public int scaleMax;
  /**
   * A zero from the caller is replaced in initGoal by a default for displayModes 0 to 2; a goal
   * line is drawn only when it stays positive and mode is not 1.
   */
  public int goalValue;
  public Bitmap goalIcon;
  /**
   * Set by setData: 1 selects the hour ticks, 2 the seven weekday labels, 3 the days of the month.
   */
  public int mode = 1;

  /**
   * Selects colours, goal icon, scale labels, goal default and scale rounding; it stays 0 when
   * attrs is null, otherwise the attribute defaults to 3.
   */
  public int displayMode = 0;
  public float horizontalPadding, verticalPadding, axisStrokeWidth, dashStrokeWidth,
      highlightBarWidth, smallTextSize, textSizeValue;
  public SparseArray<String> xLabels, scaleLabels, hourTickLabels;
  public SparseArray<String> stepScaleLabels = new SparseArray<>();
  /**
   * Largest item value; in displayMode 3, bars equal to it or to minPositiveValue get their value
   * printed above them.
   */
  public int peakValue;
  public SparseArray<String> calorieScaleLabels = new SparseArray<>();
  public int minPositiveValue;
  public SparseArray<String> hourScaleLabels = new SparseArray<>();
  public SparseArray<String> heartRateScaleLabels = new SparseArray<>();
  public String emptyText;
  public int axisColor;

  public int gridColor;
  public int barColorStart;
  public int barColorEnd;
  public int dotColor;
  public SparseArray<String> dayLabels;
  public GregorianCalendar calendar;
  public float iconSpacing;
  public SparseArray<String> weekLabels = new SparseArray<>();

  public HealthTimeProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);

    stepScaleLabels.put(0, "30");
    stepScaleLabels.put(1, "35");
    stepScaleLabels.put(2, "40");
    stepScaleLabels.put(3, "45");
    calorieScaleLabels.put(0, "1000");
    calorieScaleLabels.put(1, "2000");
    calorieScaleLabels.put(2, "3000");
    calorieScaleLabels.put(3, "4000");
    hourScaleLabels.put(0, "3");
    hourScaleLabels.put(1, "6");
    hourScaleLabels.put(2, "9");
    hourScaleLabels.put(3, "12");
    heartRateScaleLabels.put(0, "60");
    heartRateScaleLabels.put(1, "80");
    heartRateScaleLabels.put(2, "100");
    heartRateScaleLabels.put(3, "120");
    Calendar c = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
    for (int i = 0; i < 7; i++) {
      // Calendar.MONDAY is 2, so index 0 gets the Monday name and the labels follow the week from
      // there.
      c.set(Calendar.DAY_OF_WEEK, i + 2);
      weekLabels.put(i, sdf.format(c.getTime()));
    }
    AppSettings.init(context.getApplicationContext());
    horizontalPadding = context.getResources().getDimensionPixelSize(HealthDimens.horizontal_padding);
    verticalPadding = context.getResources().getDimensionPixelSize(HealthDimens.vertical_padding);
    smallTextSize = context.getResources().getDimensionPixelSize(HealthDimens.chart_small_text_size);
    textSizeValue = context.getResources().getDimensionPixelSize(HealthDimens.chart_label_text_size);
    axisStrokeWidth = context.getResources().getDimensionPixelSize(HealthDimens.axis_stroke_width);
    dashStrokeWidth = context.getResources().getDimensionPixelSize(HealthDimens.dash_stroke_width);
    highlightBarWidth = context.getResources().getDimensionPixelSize(HealthDimens.highlight_bar_width);
    if (attrs != null) {
      TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
          HealthStyleables.HealthTimeProgressView, 0, 0);
      try {
        displayMode = a.getInt(HealthStyleables.HealthTimeProgressView_displayMode, 3);
      } finally {
        a.recycle();
      }
    }
    // scaleLabels shares its array with the chosen per-mode field, so later edits in setData or
    // setStepData change that array itself.
    if (displayMode == 0) {
      barColorStart = context.getResources().getColor(HealthColors.step_bar_start);
      barColorEnd = context.getResources().getColor(HealthColors.step_bar_end);
      dotColor = context.getResources().getColor(HealthColors.step_dot);
      goalIcon = BitmapFactory.decodeResource(context.getResources(), HealthDrawables.step_goal_icon);
      scaleLabels = stepScaleLabels;
    } else if (1 == displayMode) {
      barColorStart = context.getResources().getColor(HealthColors.calorie_bar_start);
      barColorEnd = context.getResources().getColor(HealthColors.calorie_bar_end);
      dotColor = context.getResources().getColor(HealthColors.calorie_dot);
      goalIcon = BitmapFactory.decodeResource(context.getResources(), HealthDrawables.calorie_goal_icon);
      scaleLabels = calorieScaleLabels;
    } else if (2 == displayMode) {
      barColorStart = context.getResources().getColor(HealthColors.hour_bar_start);
      barColorEnd = context.getResources().getColor(HealthColors.hour_bar_end);
      dotColor = context.getResources().getColor(HealthColors.hour_dot);
      goalIcon = BitmapFactory.decodeResource(context.getResources(), HealthDrawables.hour_goal_icon);
      scaleLabels = hourScaleLabels;
    } else if (3 == displayMode) {
      barColorStart = context.getResources().getColor(HealthColors.heart_rate_bar_start);
      barColorEnd = context.getResources().getColor(HealthColors.heart_rate_bar_end);
      dotColor = context.getResources().getColor(HealthColors.calorie_dot);
      goalIcon = null;
      scaleLabels = heartRateScaleLabels;
    }
    // Tick keys are column indexes: displayMode 3 uses 24 columns, so ticks sit at 0, 6, 12, 18
    // and the last column 23; the others use 48 columns, so the same hours fall on 0, 12, 24, 36
    // and 47.
    hourTickLabels = new SparseArray<>();
    hourTickLabels.put(0, "0");
    hourTickLabels.put(displayMode == 3 ? 6 : 12, "6");
    hourTickLabels.put(displayMode == 3 ? 12 : 24, "12");
    hourTickLabels.put(displayMode == 3 ? 18 : 36, "18");
    hourTickLabels.put(displayMode == 3 ? 23 : 47, "24");

    iconSpacing = context.getResources().getDimensionPixelSize(HealthDimens.icon_spacing);
    axisColor = context.getResources().getColor(HealthColors.axis);
    gridColor = context.getResources().getColor(HealthColors.grid);
    float dashSize = context.getResources().getDimensionPixelSize(HealthDimens.dash_size);
    gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    gridPaint.setStyle(Paint.Style.STROKE);
    gridPaint.setStrokeWidth(dashStrokeWidth);
    gridPaint.setAntiAlias(true);
    gridPaint.setPathEffect(new DashPathEffect(new float[] {dashSize, dashSize}, 0));
    gridPaint.setColor(gridColor);

    dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dotPaint.setColor(dotColor);
    dotPaint.setStyle(Paint.Style.FILL);
    dotPaint.setAntiAlias(true);

    barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    barPaint.setStyle(Paint.Style.STROKE);
    // This width is replaced in drawChart by the computed bar width.
    barPaint.setStrokeWidth(8);
    barPaint.setStrokeCap(Paint.Cap.ROUND);
    barPaint.setAntiAlias(true);

    axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    axisPaint.setColor(axisColor);
    axisPaint.setStyle(Paint.Style.STROKE);
    axisPaint.setStrokeWidth(axisStrokeWidth);
    axisPaint.setStrokeCap(Paint.Cap.ROUND);
    axisPaint.setAntiAlias(true);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextSize(24);
    textPaint.setAntiAlias(true);
    textPaint.setColor(axisColor);
    // The text size and colour set here are overwritten at the start of each drawChart call.
    ViewUtils.stylePaint(getContext(), textPaint);
    emptyText = getContext().getString(HealthStrings.no_data);
  }

  /**
   * Rounds v up to a multiple of computeStep(v): 251 gives a step of 50 and ceil(5.02) = 6, so
   * 300, while 250 stays 250.
   */
  public final int roundUpToStep(int v) {
    int scale = computeStep(v);
    return (int) Math.ceil(Float.valueOf(v) / scale) * scale;
  }

  /**
   * Finds the smallest power of ten for which v / 100 / step is 0, then multiplies by 5: 99 gives
   * 5, 250 gives 50 (250/100 = 2, 2/10 = 0), 1500 gives 500.
   */
  public final int computeStep(int v) {
    int step = 1;
    while (v / 100 / step > 0) {
      step *= 10;
    }
    return step * 5;
  }

  /**
   * Outside mode 1 the goal is included so the goal line fits the scale; with maxData 37.2 and
   * goal 60 in displayMode 0, v is 60 and scaleMax is 60.
   */
  public final void updateScaleMax() {
    int v = (int) Math.ceil(maxData);
    if (mode != 1)
      v = Math.max(v, goalValue);
    scaleMax = computeScaleMax(v);
  }

  /**
   * displayMode 3 has no default, so its goal stays 0 and no goal line is drawn.
   */
  public final void initGoal() {
    if (goalValue == 0) {
      if (displayMode == 0) {
        goalValue = 60;
      } else if (1 == displayMode) {
        goalValue = 15000;
      } else if (2 == displayMode) {
        goalValue = 12;
      }
    }
  }

  public final void drawChart(Canvas canvas) {
    // columnCount is the divisor here, so setData has to have set it before the first draw.
    float columnWidth = (canvas.getWidth() - 2 * horizontalPadding) / columnCount;

    Rect bounds = new Rect();
    textPaint.setColor(axisColor);
    textPaint.setTextSize(textSizeValue);
    textPaint.setTextAlign(Paint.Align.CENTER);
    // Measures the first two characters of "0:0" to get a text height for the label band below the
    // axis.
    textPaint.getTextBounds("0:0", 0, 2, bounds);

    axisPaint.setColor(axisColor);
    // startY is the y of the bottom axis, leaving one text height and two vertical paddings below
    // it; headPadding is free space kept at the top.
    float startY = canvas.getHeight() - bounds.height() - 2 * verticalPadding;
    float headPadding = 3 * verticalPadding;

    //draw horizontal bottom axis line
    canvas.drawLine(horizontalPadding, startY, canvas.getWidth() - horizontalPadding, startY,
        axisPaint);

    gridPaint.setColor(gridColor);
    float step = 0;
    if (scaleLabels != null) {
      //Draw a dashed grid line for each scale label.
      step = (startY - headPadding) / scaleLabels.size();
      // Lines are evenly spaced from the axis up to headPadding, one per scale label, the last one
      // exactly at headPadding.
      for (int i = 1; i <= scaleLabels.size(); i++) {
        Path dashedLine = new Path();
        dashedLine.moveTo(horizontalPadding, startY - i * step);
        dashedLine.lineTo(canvas.getWidth() - horizontalPadding, startY - i * step);
        canvas.drawPath(dashedLine, gridPaint);
      }
    }

    //draw x axis labels
    float textStartY =
        canvas.getHeight() - verticalPadding - bounds.height() / 2 - textPaint.ascent() / 2;
    // Each label is centred in the column given by its key, and a point marks that column on the
    // axis; textStartY centres the text in the band below the axis.
    if (xLabels != null) {
      int size = xLabels.size();
      for (int index = 0; index < size; index++) {
        float x = xLabels.keyAt(index) * columnWidth + horizontalPadding + columnWidth / 2;
        canvas.drawText(xLabels.valueAt(index), x, textStartY, textPaint);
        canvas.drawPoint(x, startY, axisPaint);
      }
    }
    float maxBarWidth;
    // Mode 2 uses the fixed highlight_bar_width; other modes use three fifths of a column, for
    // example 30 px for a 50 px column.
    if (mode == 2) {
      maxBarWidth = highlightBarWidth;
    } else {
      maxBarWidth = 3 * columnWidth / 5;
    }

    //bars start just above the horizontal axis line
    float baseline = startY - axisStrokeWidth / 2 - maxBarWidth / 2;
    // Round caps extend half the stroke width past each end of a line, so the baseline is raised
    // by half a bar width and maxHeight also keeps half a bar width clear below headPadding.
    float maxHeight = baseline - maxBarWidth / 2 - headPadding;

    barPaint.setStrokeWidth(maxBarWidth);
    dotPaint.setStrokeWidth(maxBarWidth);

    //draw bar chart
    for (int i = 0; i < columnCount; i++) {
      // x of the column centre, the same formula used for the x labels.
      float barBaseline = horizontalPadding + i * columnWidth + columnWidth / 2;

      if (values != null && values.get(i) > 0) {
        // The gradient runs vertically from the baseline up to near the top of the view and
        // mirrors beyond that.
        Shader bs =
            new LinearGradient(barBaseline, baseline, barBaseline, maxBarWidth / 2,
                barColorStart, barColorEnd, Shader.TileMode.MIRROR);
        barPaint.setShader(bs);
        // Linear height: a value equal to scaleMax reaches maxHeight.
        float height = (float) values.get(i) / scaleMax * maxHeight;
        if (displayMode == 3) {
          // Piecewise scale in displayMode 3, with stepHeight one grid interval: 60 reaches about
          // 0.86 step and 120 reaches 1 + 60/22, about 3.73 steps, while 121 to 200 start from
          // step size - 1, so with five labels 200 reaches the full maxHeight.
          float stepHeight = maxHeight / scaleLabels.size();
          if (this.values.get(i) <= 60) {
            height = this.values.get(i) * stepHeight / 70;
          } else if (this.values.get(i) <= 120) {
            height = stepHeight + (this.values.get(i) - 60) * stepHeight / 22;
          } else if (this.values.get(i) > 120) {
            int barValue = this.values.get(i);
            if (barValue >= 200) {
              // Values at or above 200 are drawn as 200; the stored value of this column is kept.
              barValue = 200;
            }
            height = (scaleLabels.size() - 1) * stepHeight
                + (barValue - 120) * stepHeight / 80;
          }
        }
        canvas.drawLine(barBaseline, baseline, barBaseline, baseline - height, barPaint);
        // Every column equal to the peak or the minimum positive value is labelled, one bar width
        // above the top of its bar.
        if (displayMode == 3 && (this.values.get(i) == peakValue
            || this.values.get(i) == minPositiveValue)) {
          canvas.drawText("" + this.values.get(i), barBaseline,
              baseline - height - maxBarWidth, textPaint);
        }
      } else {
        // Empty columns get a dot with the bar's diameter on the baseline.
        canvas.drawCircle(barBaseline, baseline, maxBarWidth / 2, dotPaint);
      }
    }

      // The centre of the view is passed to AppSettings.drawEmptyState together with whether no
      // value is stored.
      int centerY =
          getPaddingTop() + getHeight() / 2;
      AppSettings.drawEmptyState(canvas, values == null || values.size() == 0,
              getPaddingLeft() + getWidth() / 2, centerY, false);

    // In displayMode 3 the no_data text is also drawn 60 pixels below the vertical centre.
    if (displayMode == 3 && (values == null || values.size() == 0)
        && emptyText != null) {
      canvas.drawText(emptyText, (getWidth() + getPaddingLeft()) / 2,
          getHeight() / 2 + 60, textPaint);
    }

    //draw Y axis labels
    textPaint.setTextSize(smallTextSize);
    // Y labels use the small text size and the grid colour, right-aligned at the right padding
    // edge.
    textPaint.setColor(gridColor);
    textPaint.setTextAlign(Paint.Align.RIGHT);
    textPaint.getTextBounds("0:0", 0, 2, bounds);
    int size = 0;
    String label = null;
    if (scaleLabels != null) {
      size = scaleLabels.size();
      //Draw label text.
      for (int i = 1; i <= size; i++) {
        float lineHeight = startY - i * step;
        // displayMode 3 prints the stored label strings; other modes print equal shares of
        // scaleMax using integer division, for example 10, 20, 30 and 40 for scaleMax 40 over four
        // lines.
        if (displayMode == 3) {
          label = scaleLabels.get(i - 1);
        } else {
          label = String.valueOf((scaleMax / size) * i);
        }
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        // Lifts the label a little above its grid line.
        float labelY = lineHeight - bounds.height() - textPaint.ascent() / 2;
        canvas.drawText(label, getWidth() - horizontalPadding, labelY, textPaint);
      }
    }

    if (goalValue > 0 && mode != 1) {
      //draw the goal line.
      textPaint.setColor(Color.WHITE);
      // Measured over the grid span from startY up to headPadding, so a goal equal to scaleMax
      // sits on the top grid line.
      float goalPaddingY = startY - (startY - headPadding) * ((float) goalValue / scaleMax);
      Path dashedLine = new Path();
      dashedLine.moveTo(horizontalPadding, goalPaddingY);
      dashedLine.lineTo(canvas.getWidth() - horizontalPadding, goalPaddingY);
      gridPaint.setColor(Color.WHITE);
      canvas.drawPath(dashedLine, gridPaint);

      //draw goal icon and text at the right end of the goal line
      textPaint.getTextBounds(String.valueOf(goalValue), 0, String.valueOf(goalValue).length(),
          bounds);
      if (goalIcon != null) {
        // Centres the icon vertically on the goal text and places it left of that text, with
        // iconSpacing between them.
        int y1 = (goalIcon.getHeight() - bounds.height()) / 2;
        float iconBottom = goalPaddingY - y1;
        canvas.drawBitmap(goalIcon, new Rect(0, 0, goalIcon.getWidth(), goalIcon.getHeight()),
            new RectF(
                getWidth() - horizontalPadding - iconSpacing - goalIcon.getWidth() - bounds.width(),
                iconBottom - goalIcon.getHeight(),
                getWidth() - horizontalPadding - iconSpacing - bounds.width(),
                iconBottom), null);
      }

      float labelY = goalPaddingY - bounds.height() - textPaint.ascent() / 2;
      canvas.drawText(String.valueOf(goalValue), getWidth() - horizontalPadding, labelY,
          textPaint);
    }
  }

  /**
   * Steps and hours round up to a multiple of 4, at least 16. Calories round up to a multiple of
   * 2000, at least 2000; for example, 2300 becomes 4000. Heart rate uses roundUpToStep.
   */
  public final int computeScaleMax(int max) {
    // Rounds up to a whole number of scale units: displayMode 0 with max 37 gives i = 10 and 40;
    // displayMode 1 with 9000 gives i = 18, raised to 20, so 10000.
    int scale = 0;
    if (displayMode != 0) {
      if (1 == displayMode) {
        scale = 500;
      } else if (2 == displayMode) {
        scale = 4;
      } else {
        // displayMode 3, and any other value, falls through to roundUpToStep, which has no
        // minimum.
        return roundUpToStep(max);
      }
    } else {
      scale = 4;
    }
    int i = max / scale;
    if (max % scale != 0) {
      i++;
    }
    if (1 == displayMode) {
      while (i % 4 != 0) {
        i++;
      }
    }
    int v = i * scale;
    return Math.max(v, scale * 4);
  }

  /**
   * Only positive items are stored, keyed by item.time as the column index.
   */
  public void setData(List<Recorder.Item> items, long time, int goal, int mode) {
    this.goalValue = goal;
    initGoal();
    // scaleMax starts at the goal and is recomputed by updateScaleMax once maxData is known.
    scaleMax = goalValue;
    calendar = new GregorianCalendar();
    calendar.setTimeInMillis(time);
    this.mode = mode;
    // A fresh map on each call, so no value from the previous call remains.
    values = new SparseIntArray();
    maxData = 0;
    peakValue = 0;
    minPositiveValue = 0;
    if (items != null && items.size() != 0) {
      // maxData and peakValue start from the first item and both track the largest value, zero or
      // negative items included; minPositiveValue stays 0 when no item is positive.
      maxData = items.get(0).value;
      peakValue = items.get(0).value;
      for (int i = 0; i < items.size(); i++) {
        if (items.get(i).value > this.maxData) {
          this.maxData = items.get(i).value;
          peakValue = items.get(i).value;
        }
        if (items.get(i).value > 0) {
          if (minPositiveValue == 0 || items.get(i).value < minPositiveValue) {
            minPositiveValue = items.get(i).value;
          }
          // Items sharing a time overwrite each other, and the later one wins.
          values.put(items.get(i).time, items.get(i).value);
        }
      }
    }
    // Has to run before the overwrites below, since it reads the real data maximum from maxData.
    updateScaleMax();
    // In displayMode 3 a fifth label "200" at key 4 exists only while the peak exceeds 120, which
    // changes the number of grid lines and stepHeight in drawChart.
    if (peakValue > 120 && displayMode == 3) {
      scaleLabels.put(4, "200");
      maxData = 200;
    } else {
      if (displayMode == 3) {
        scaleLabels.remove(4);
      }
      maxData = 120;
    }
    // A mode other than 1, 2 or 3 leaves columnCount and xLabels from the previous call.
    if (mode == 1) {
      columnCount = displayMode == 3 ? 24 : (24 * 2);
      xLabels = hourTickLabels;
    } else if (mode == 3) {
      dayLabels = new SparseArray<>();
      // getActualMaximum gives the length of the month containing time, 28 to 31.
      columnCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
      int n1 = 0;
      // Labels day 1 and then every fifth day.
      for (int i = 1; i <= columnCount; ) {
        // The first pass runs twice on key 0 because i moves only once n1 is positive; after that
        // i = 5 * n1, so a 31-day month gets labels 1, 5, 10, 15, 20, 25 and 30 at keys 0, 4, 9
        // and so on.
        dayLabels.put(i - 1, String.valueOf(i));
        int p = 5;
        if (n1 > 0) {
          i = p * n1;
        }
        n1++;
      }
      xLabels = dayLabels;
    } else if (mode == 2) {
      columnCount = 7;
      xLabels = weekLabels;
    }
    invalidate();
  }

  public void setDurationData(List<Recorder.Item> items, long time, int goal, int timeUnit) {
    // After setData, maxData and scaleMax are both fixed at 12 and the hour labels are used, so
    // the data's own maximum no longer sets the scale.
    setData(items, time, goal, timeUnit);
    maxData = 12;
    scaleMax = 12;
    scaleLabels = hourScaleLabels;
    invalidate();
  }

  public void setStepData(List<Recorder.Item> items, long time, int goal, int timeUnit) {
    setData(items, time, goal, timeUnit);
    // Fills keys 3 down to 0 with maxData minus multiples of scaleMax / 4, writing into the shared
    // label array; outside displayMode 3, drawChart reads only the size of scaleLabels.
    int step = scaleMax / 4;
    for (int i = 0; i < 4; i++) {
      scaleLabels.put(4 - i - 1, String.valueOf((int) (maxData - i * step)));
    }
  }

  public void setCalorieData(List<Recorder.Item> items, long time, int goal, int timeUnit) {
    // Same label fill as setStepData, applied after setData.
    setData(items, time, goal, timeUnit);
    int step = scaleMax / 4;
    for (int i = 0; i < 4; i++) {
      scaleLabels.put(4 - i - 1, String.valueOf((int) (maxData - i * step)));
    }
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawChart(canvas);
  }
}
