/*
 * Draws a heart-rate line chart: a time axis in minutes split into equal dashed segments, dashed
 * boundaries for the age-based heart-rate zones with a colored bar per zone to the right of the
 * plot, and a smoothed curve of samples with an optional gradient fill and a marker on the highest
 * reading. setData stores the samples, pads the bpm range, rounds the duration up to whole
 * segments, then sizes the label column and plot bounds before invalidating. onSizeChanged
 * recomputes the bounds. onDraw always draws the grid and zones, then either the curve or a
 * centered no-data message, both using the same linear bpm-to-y scale.
 */
package com.torsazo.health.companion.sport.view;

import aj.ColorRes;
import aj.DimenIds;
import aj.StringRes;
import aj.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Shader;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import bk.HeartRateData;
import util.ListUtils;

import com.torsazo.health.common.data.pojo.HeartRateLevel;

import java.util.ArrayList;
import java.util.List;

import ri.HeartRateSample;

/**
 * Custom View for display Heart Rate Curve.
 * 心率折线
 */
public class HeartRateViewNew extends View {
  private final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintCurve = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintMaxPoint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint paintZone = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * When false, the dashed vertical lines at the first and last segment boundaries are skipped and
   * only the inner ones are drawn.
   */
  private boolean drawStartEndLine = true;
  private boolean drawMaxPoint = true;
  private boolean drawGradient = false;

  /**
   * Plotted bpm range as set by setData: the input range padded on each side, mapped so
   * minHeartRate lands on bottom and maxHeartRate on top.
   */
  private int maxHeartRate, minHeartRate;
  /**
   * Minutes per time-axis segment, so the whole axis spans valueStep * segmentCount minutes.
   */
  private int valueStep;
  /**
   * Read once from the layout attribute with a default of 3. It divides both the duration in
   * setData and the width in drawGridAndZones, so it must be positive.
   */
  private final int segmentCount;
  private int secondaryCount;
  private List<HeartRateSample> dataList;
  /**
   * Plot rectangle in pixels, set by updateBounds. left is always 0; the zone bars and the min/max
   * labels sit to the right of right.
   */
  private float left, bottom, top, right;

  /**
   * Width reserved at the right edge for the min and max bpm labels, kept wide enough for half of
   * the last time-axis label.
   */
  private float labelWidth;
  /**
   * Height of a label line in paintText, used to place the top edge, the max label and the bottom
   * margin.
   */
  private float textHeight;

  private int textSizeLabel;
  private int padding;
  private int labelColor;
  private int strokeWidthSmall;
  private int markerOffset;
  private int strokeWidthZone;
  private int textSizeHigh;
  /**
   * Sentinel far below any on-screen point. A smaller y means a higher heart rate, so the first
   * sample compared replaces it. Only drawCurve moves it, starting again from the first sample on
   * every draw.
   */
  private PointF maxPoint = new PointF(10000, 10000);

  private int dashColor;
  private int dashStrokeWidth;
  private int gradientStart;
  private int gradientEnd;
  private int gradientColor;
  private int curveStrokeWidth;
  private final Path curvePath = new Path();
  private final Path fillPath = new Path();

  private final List<PointF> points = new ArrayList<>();

  // Heart Rate Zone Color
  private int colorRestingZone;
  private int colorWarmUp;
  private int colorFatBurn;
  private int colorAerobic;
  private int colorAnaerobic;
  private int colorDangerous;
  private int maxPointRadius;
  private int pointRadius;
  /**
   * Passed to HeartRateLevel.startHeartRateOf to find where each zone begins on the bpm scale.
   */
  private int age;
  private float bottomInset;

  public HeartRateViewNew(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HeartRateViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // All attributes are read and the TypedArray recycled before initResources, which reads its
    // values from resources only.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ChartView);
    segmentCount = typedArray.getInteger(StyleableRes.ChartView_segmentCount, 3);
    secondaryCount = typedArray.getInteger(StyleableRes.ChartView_secondaryCount, 4);
    gradientStart = typedArray.getColor(StyleableRes.ChartView_gradientStartColor, ContextCompat.getColor(context, ColorRes.heartRateGradientStart));
    gradientEnd = typedArray.getColor(StyleableRes.ChartView_gradientEndColor, ContextCompat.getColor(context, ColorRes.heartRateGradientEnd));
    bottomInset = typedArray.getDimensionPixelSize(StyleableRes.ChartView_bottomInset, 0);

    typedArray.recycle();

    initResources();
  }

  /**
   * Starts from the width of a three-digit number for the min/max labels.
   */
  private void measureLabelWidth() {
    labelWidth = paintText.measureText(String.valueOf(220));

    String textUnit = getResources().getString(StringRes.unitMinute);
    // The last axis label is the total minutes plus the unit. It is centered on right, so half of
    // it spills into the label column.
    String unitNumber = (valueStep * segmentCount + textUnit);
    float textUnitWidth = paintText.measureText(unitNumber) / 2;
    // Only a last label wider than twice (labelWidth + padding) widens the column, and then only
    // to half of its own width.
    if (textUnitWidth > labelWidth + padding) {
      labelWidth = textUnitWidth;
    }
  }

  private void drawGridAndZones(Canvas canvas) {

    // 画边框
    paintDash.reset();
    paintDash.setStrokeWidth(dashStrokeWidth);
    paintDash.setStyle(Paint.Style.FILL_AND_STROKE);
    paintDash.setColor(dashColor);
    canvas.drawLine(left, top, right, top, paintDash);
    canvas.drawLine(left, bottom, right, bottom, paintDash);

    // Pixels per time segment; segment i's line sits at left + eachOffset * i.
    float eachOffset = (right - left) / segmentCount;

    // 画虚线和单位
    paintDash.reset();
    paintDash.setStrokeWidth(dashStrokeWidth);
    paintDash.setStyle(Paint.Style.FILL_AND_STROKE);
    paintDash.setColor(dashColor);

    // 5 px dash, 5 px gap. The zone boundary lines below reuse this paint, so they are dashed too.
    PathEffect effects = new DashPathEffect(new float[] { 5, 5 }, 0);
    paintDash.setPathEffect(effects);
    String textUnit = getResources().getString(StringRes.unitMinute);
    // segmentCount + 1 positions, from the left edge to right inclusive.
    for (int i = 0; i <= segmentCount; i++) {
      if (!drawStartEndLine) {
        // 删除首尾垂直分界线
        if (i != 0 && i != segmentCount) {
          canvas.drawLine(left + eachOffset * i, top, left + eachOffset * i, bottom, paintDash);
        }
      } else {
        float offsetX;
        if (i == 0) {
          // With left at 0, a line centered on x = 0 would lose half its stroke, so the first
          // line moves in by half the stroke width.
          offsetX = left + eachOffset * i + dashStrokeWidth / 2f;
        } else {
          offsetX = left + eachOffset * i;
        }
        canvas.drawLine(offsetX, top, offsetX, bottom, paintDash);

      }
      // The first label is left-aligned at the edge, the last is centered on right with the unit
      // appended, and the inner ones are centered on their lines. Baselines sit 4 px above the
      // view bottom, in the space updateBounds leaves below the plot.
      if (i == 0) {
        canvas.drawText(String.valueOf(0), left + 2, getHeight() - 4, paintText);
      } else if (i == segmentCount) {
        String longText = (valueStep * i + textUnit);
        canvas.drawText(longText, right - paintText.measureText(longText) / 2, getHeight() - 4, paintText);
      } else {
        canvas.drawText(String.valueOf(valueStep * i), left + eachOffset * i - paintText.measureText(String.valueOf(valueStep * i)) / 2,
            getHeight() - 4, paintText);
      }

    }

    // 计算各心率区间起点的 Y 坐标
    float k = (bottom - top) / (maxHeartRate - minHeartRate);
    int beginDangerous = HeartRateLevel.startHeartRateOf(HeartRateLevel.DANGEROUS, age);
    int beginAnaerobic = HeartRateLevel.startHeartRateOf(HeartRateLevel.ANAEROBIC, age);
    int beginAerobic = HeartRateLevel.startHeartRateOf(HeartRateLevel.AEROBIC, age);
    int beginFatBurn = HeartRateLevel.startHeartRateOf(HeartRateLevel.FAT_BURN, age);
    int beginWarmUp = HeartRateLevel.startHeartRateOf(HeartRateLevel.WARM_UP, age);
    float yStartDangerous = bottom - (beginDangerous - minHeartRate) * k;
    float yStartAnaeroic = bottom - (beginAnaerobic - minHeartRate) * k;
    float yStartAerobic = bottom - (beginAerobic - minHeartRate) * k;
    float yStartFatBurn = bottom - (beginFatBurn - minHeartRate) * k;
    float yStartWarmup = bottom - (beginWarmUp - minHeartRate) * k;

    paintZone.reset();
    paintZone.setStyle(Paint.Style.STROKE);
    paintZone.setStrokeWidth(strokeWidthZone);

    // Zone bars run along x = right + markerOffset. Each one spans from the start of the zone
    // above it down to its own start. The dangerous bar starts at top.
    if (beginDangerous < maxHeartRate) {
      canvas.drawLine(left, yStartDangerous, right, yStartDangerous, paintDash);
      paintZone.setColor(colorDangerous);
      canvas.drawLine(right + markerOffset, top, right + markerOffset, yStartDangerous, paintZone);
    }
    // A lower zone is drawn only when its start lies within [minHeartRate, maxHeartRate). Its bar
    // begins dashStrokeWidth below the previous start, which leaves a gap the width of a grid line
    // between adjacent colors.
    if (beginAnaerobic < maxHeartRate && beginAnaerobic >= minHeartRate) {
      // A previous start above the plot (y less than top) is clamped to bottom - (max - min) * k,
      // which equals top, so the segment starts at the plot's upper edge.
      if (yStartDangerous < top) {
        yStartDangerous = bottom - (maxHeartRate - minHeartRate) * k;
      }
      canvas.drawLine(left, yStartAnaeroic, right, yStartAnaeroic, paintDash);
      paintZone.setColor(colorAnaerobic);
      canvas.drawLine(right + markerOffset, yStartDangerous + dashStrokeWidth, right + markerOffset, yStartAnaeroic, paintZone);
    }
    if (beginAerobic < maxHeartRate && beginAerobic >= minHeartRate) {
      if (yStartAnaeroic < top) {
        yStartAnaeroic = bottom - (maxHeartRate - minHeartRate) * k;
      }
      canvas.drawLine(left, yStartAerobic, right, yStartAerobic, paintDash);
      paintZone.setColor(colorAerobic);
      canvas.drawLine(right + markerOffset, yStartAnaeroic + dashStrokeWidth, right + markerOffset, yStartAerobic, paintZone);
    }
    if (beginFatBurn < maxHeartRate && beginFatBurn >= minHeartRate) {
      if (yStartAerobic < top) {
        yStartAerobic = bottom - (maxHeartRate - minHeartRate) * k;
      }
      canvas.drawLine(left, yStartFatBurn, right, yStartFatBurn, paintDash);
      paintZone.setColor(colorFatBurn);
      canvas.drawLine(right + markerOffset, yStartAerobic + dashStrokeWidth, right + markerOffset, yStartFatBurn, paintZone);
    }
    if (beginWarmUp < maxHeartRate && beginWarmUp >= minHeartRate) {
      if (yStartFatBurn < top) {
        yStartFatBurn = bottom - (maxHeartRate - minHeartRate) * k;
      }
      canvas.drawLine(left, yStartWarmup, right, yStartWarmup, paintDash);
      paintZone.setColor(colorWarmUp);
      canvas.drawLine(right + markerOffset, yStartFatBurn + dashStrokeWidth, right + markerOffset, yStartWarmup, paintZone);
    }
    // The resting zone covers everything below the warm-up start, down to bottom.
    if (beginWarmUp > minHeartRate) {
      paintZone.setColor(colorRestingZone);
      canvas.drawLine(right + markerOffset, yStartWarmup + dashStrokeWidth, right + markerOffset, bottom, paintZone);
    }

    // 最高最低心率范围
    float startX = getWidth() - labelWidth;
    canvas.drawText(String.valueOf(minHeartRate), startX, bottom - 4, paintText);
    canvas.drawText(String.valueOf(maxHeartRate), startX, top + textHeight / 2, paintText);

  }

  /**
   * Needs a non-empty dataList, which onDraw checks before calling this.
   */
  private void drawCurve(Canvas canvas) {

    points.clear();

    int size = dataList.size();

    // Axis span in milliseconds; the floor of 1 keeps the x division defined when valueStep is 0.
    // For 33 minutes it is 1,980,000, so a sample at 990,000 ms lands at right / 2.
    long timeTotal = Math.max(segmentCount * valueStep * 60 * 1000L, 1L);

    // 将 值 -> 坐标
    float heightK = (bottom - top) / (maxHeartRate - minHeartRate);
    for (int i = 0; i < size; i++) {
      HeartRateSample h = dataList.get(i);
      float y = bottom - (h.heartRate() - minHeartRate) * heightK;
      // timeOffset is divided by a millisecond total, so it must be milliseconds from the start.
      // Because left is 0, x runs from 0 to right.
      PointF point1 = new PointF(h.timeOffset * right / timeTotal, y);
      points.add(point1);
      // The marker sits 3 px above its sample. Later samples replace it only when they are
      // strictly higher on screen, so ties keep the earliest one.
      if (i == 0 || maxPoint.y > y - 3) {
        maxPoint.set(point1.x, y - 3);
      }

    }

    curvePath.reset();

    int size1 = points.size();
    curvePath.moveTo(points.get(0).x, points.get(0).y);

    // 计算 Bezier path
    if (size1 == 2) {
      curvePath.lineTo(points.get(1).x, points.get(1).y);
    } else {
      for (int j = 1; j < points.size(); j++) {
        PointF p2 = points.get(j);

        if (maxPoint.y > p2.y) {
          maxPoint.x = p2.x;
          maxPoint.y = p2.y - 3;
        }

        // Both control points use the midpoint x, and each keeps its own endpoint's y. From
        // (0,100) to (40,60) the controls are (20,100) and (20,60), so the curve leaves and enters
        // each sample flat and stays between the two y values.
        if (j != size1 - 1) {
          PointF p3 = points.get(j + 1);
          float xt = (p2.x + p3.x) / 2;
          PointF p4 = new PointF();
          PointF p5 = new PointF();
          p4.y = p2.y;
          p4.x = xt;
          p5.y = p3.y;
          p5.x = xt;
          curvePath.cubicTo(p4.x, p4.y, p5.x, p5.y, p3.x, p3.y);
        }

      }
    }

    canvas.drawPath(curvePath, paintCurve);

    // The fill reuses the curve, drops to bottom under the last sample, returns under the first,
    // and closes.
    if (drawGradient) {
      PointF startPoint = points.get(0);
      PointF endPoint = points.get(size1 - 1);

      fillPath.reset();
      fillPath.addPath(curvePath);

      fillPath.lineTo(endPoint.x, bottom);
      fillPath.lineTo(startPoint.x, bottom);
      fillPath.close();

      // Vertical gradient from the max label's line down to bottom; CLAMP extends the end colors
      // beyond that span. The shader replaces the solid color set below for this fill.
      LinearGradient lg = new LinearGradient(left, top + textHeight / 2, left, bottom, gradientStart, gradientEnd, Shader.TileMode.CLAMP);
      paintGradient.setAntiAlias(true);
      paintGradient.setStyle(Paint.Style.FILL);
      paintGradient.setColor(gradientColor);

      paintGradient.setShader(lg);

      canvas.drawPath(fillPath, paintGradient);
    }

    // A white disc with a smaller curve-colored disc centered on it, drawn last so it sits above
    // the curve and the fill.
    if (drawMaxPoint && maxPoint != null) {
      paintMaxPoint.reset();
      paintMaxPoint.setAntiAlias(true);
      paintMaxPoint.setColor(Color.WHITE);
      paintMaxPoint.setStyle(Paint.Style.FILL);

      canvas.drawCircle(maxPoint.x, maxPoint.y, maxPointRadius, paintMaxPoint);

      paintMaxPoint.setColor(gradientColor);
      paintMaxPoint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(maxPoint.x, maxPoint.y, pointRadius, paintMaxPoint);
    }
  }

  /**
   * right depends on labelWidth, so measureLabelWidth must run first, as setData does.
   */
  private void updateBounds() {
    left = 0;

    // 右边界 = 总的宽度 - 区间标志线偏移 - 区间标志线宽度 - padding - 文字宽度
    right = getWidth() - markerOffset - strokeWidthZone - padding - labelWidth;

    // Leaves half a text line plus 4 px above the plot for the max label.
    top = textHeight / 2 + 4;
    // Leaves room below the plot for padding, one line of axis labels and the attribute inset.
    bottom = getHeight() - padding - textHeight - bottomInset;
  }

  private void initResources() {
    textSizeHigh = getResources().getDimensionPixelSize(DimenIds.emptyTextSize);
    textSizeLabel = getResources().getDimensionPixelSize(DimenIds.axisTextSize);
    labelColor = ContextCompat.getColor(getContext(), ColorRes.axisText);
    strokeWidthSmall = getResources().getDimensionPixelSize(DimenIds.textStrokeWidth);
    strokeWidthZone = getResources().getDimensionPixelSize(DimenIds.zoneStrokeWidth);
    markerOffset = getResources().getDimensionPixelSize(DimenIds.zoneMarkerOffset);
    colorRestingZone = ContextCompat.getColor(getContext(), HeartRateData.colorResOf(HeartRateLevel.RESTING));
    colorWarmUp = ContextCompat.getColor(getContext(), HeartRateData.colorResOf(HeartRateLevel.WARM_UP));
    colorFatBurn = ContextCompat.getColor(getContext(), HeartRateData.colorResOf(HeartRateLevel.FAT_BURN));
    colorAerobic = ContextCompat.getColor(getContext(), HeartRateData.colorResOf(HeartRateLevel.AEROBIC));
    colorAnaerobic = ContextCompat.getColor(getContext(), HeartRateData.colorResOf(HeartRateLevel.ANAEROBIC));
    colorDangerous = ContextCompat.getColor(getContext(), HeartRateData.colorResOf(HeartRateLevel.DANGEROUS));
    gradientColor = ContextCompat.getColor(getContext(), ColorRes.heartRateCurve);
    curveStrokeWidth = getResources().getDimensionPixelSize(DimenIds.curveStrokeWidth);
    dashColor = ContextCompat.getColor(getContext(), ColorRes.gridLine);
    dashStrokeWidth = getResources().getDimensionPixelSize(DimenIds.gridLineWidth);
    padding = getResources().getDimensionPixelSize(DimenIds.chartPadding);
    maxPointRadius = getResources().getDimensionPixelSize(DimenIds.maxPointRadius);
    pointRadius = getResources().getDimensionPixelSize(DimenIds.maxPointInnerRadius);

    paintText.setAntiAlias(true);
    paintText.setStrokeWidth(strokeWidthSmall);
    paintText.setColor(labelColor);
    paintText.setTextSize(textSizeLabel);
    paintText.setStyle(Paint.Style.FILL);
    // ascent is negative, so this is the ascent's size minus the descent. For example, an ascent
    // of -28 and a descent of 7 give 21.
    textHeight = -paintText.descent() - paintText.ascent();

    paintDash.setStrokeWidth(dashStrokeWidth);
    paintDash.setStyle(Paint.Style.FILL_AND_STROKE);
    paintDash.setColor(dashColor);
    PathEffect effects = new DashPathEffect(new float[] { 5, 5 }, 0);
    paintDash.setPathEffect(effects);

    paintCurve.setColor(gradientColor);
    paintCurve.setStyle(Paint.Style.STROKE);
    paintCurve.setStrokeWidth(curveStrokeWidth);

    // Larger text, used only for the no-data message.
    paintLabel.setAntiAlias(true);
    paintLabel.setStrokeWidth(strokeWidthSmall);
    paintLabel.setColor(labelColor);
    paintLabel.setTextSize(textSizeHigh);
    paintLabel.setStyle(Paint.Style.FILL);

  }

  /**
   * The duration and value range are turned into axis scales here. isDashboard is not read.
   */
  public void setData(int age, long durationMillis, int maxValue, int minValue, List<HeartRateSample> values, boolean isDashboard) {
    this.age = age;
    dataList = values;
    float k = 0.8f;
    float range = maxValue - minValue;

    // The padding on each side is an eighth of the range. For 80 to 160 bpm, extra is 10, giving a
    // plotted range of 70 to 170.
    float extra = range / k / 10;

    maxHeartRate = maxValue + Math.round(extra);
    minHeartRate = minValue - Math.round(extra);

    // Whole minutes, rounded up to a multiple of segmentCount. With 3 segments, 30.5 minutes
    // becomes 31, then 33, so valueStep is 11.
    int totalMinutes = (int) Math.ceil((durationMillis * 1f / (DateUtils.MINUTE_IN_MILLIS)));
    if (totalMinutes % segmentCount != 0) {
      totalMinutes += (segmentCount - totalMinutes % segmentCount);
    }
    valueStep = totalMinutes / segmentCount;
    // Label width first, then bounds that depend on it, then a redraw.
    measureLabelWidth();
    updateBounds();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawGridAndZones(canvas);
    if (ListUtils.isEmpty(dataList)) {
      String empty = getContext().getString(StringRes.noData);
      canvas.drawText(empty, (left + right) / 2 - paintLabel.measureText(empty) / 2, (top + bottom) / 2, paintLabel);
    } else {
      drawCurve(canvas);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateBounds();
  }

  /**
   * None of these setters invalidates, so the change shows on the next draw.
   */
  public void setDrawGradient(boolean drawGradient) {
    this.drawGradient = drawGradient;
  }

  public void setDrawMaxPoint(boolean drawMaxPoint) {
    this.drawMaxPoint = drawMaxPoint;
  }

  public void setDrawStartEndLine(boolean drawStartEndLine) {
    this.drawStartEndLine = drawStartEndLine;
  }

}
