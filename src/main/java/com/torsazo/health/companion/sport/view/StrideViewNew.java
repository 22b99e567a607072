/*
 * Draws a stride-length or cadence chart over time: a dashed grid with minute labels below and
 * value labels on the right, a smoothed line through the samples, an optional vertical gradient
 * fill and a dot at the highest sample. The GraphType given to setData decides how the value step
 * is rounded and how each Y label is formatted: whole numbers for StrideFreq, one decimal for
 * Stride. setData sets the steps, then the right-hand label margin, then the plot rectangle, and
 * requests a redraw. onSizeChanged recomputes only the rectangle, and onDraw shows a no-data hint
 * in place of the curve when there are no samples.
 */
package com.torsazo.health.companion.sport.view;

import model.StridePoint;

import res.ColorRes;
import res.DimenIds;
import res.StringRes;
import res.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 步幅步频曲线图.
 */
public class StrideViewNew extends View {

  /**
   * Any value other than StrideFreq, including null before setData, gets one-decimal labels.
   */
  public enum GraphType {
    Stride, StrideFreq
  }

  /**
   * Vertical grid divisions from the ChartView attributes, default 3; it is also the number of
   * whole-minute steps the duration is split into.
   */
  private final int xDivisions;
  private int yDivisions;
  private int labelTextSize;
  private int axisTextSize;
  private int axisColor;
  private int axisStrokeWidth;
  private int lineColor;
  private int lineStrokeWidth;
  private int gridColor;
  private int gridStrokeWidth;
  private int padding;
  private int pointRadius;
  private int pointInnerRadius;
  private final int gradientStartColor;
  private final int gradientEndColor;
  private final float bottomPadding;
  private float labelWidth;
  private float textHeight;

  // 步频/步幅数据
  private List<? extends StridePoint> points;
  // 最大点
  private PointF maxPoint = new PointF(10000, 10000);
  private long durationMs;
  private GraphType graphType;
  // Y轴步长
  private float yStep;
  // X轴步长
  private int timeStep;

  // 绘图坐标
  private float left, top, right, bottom;
  private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean drawStartEndLine = true;
  private boolean drawMaxPoint = true;
  private boolean drawGradient = false;
  private final Path linePath = new Path();
  private final Path fillPath = new Path();
  /**
   * Pixel positions of the samples, cleared and refilled on each drawCurve call.
   */
  private final List<PointF> pixelPoints = new ArrayList<>();

  public StrideViewNew(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StrideViewNew(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The array is recycled straight after the last read, so any new attribute must be read before
    // recycle().
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ChartView);
    xDivisions = typedArray.getInteger(StyleableRes.ChartView_xDivisions, 3);
    yDivisions = typedArray.getInteger(StyleableRes.ChartView_yDivisions, 4);
    gradientStartColor = typedArray.getColor(StyleableRes.ChartView_gradientStartColor,
        ContextCompat.getColor(context, ColorRes.stride_gradient_start));
    gradientEndColor = typedArray.getColor(StyleableRes.ChartView_gradientEndColor,
        ContextCompat.getColor(context, ColorRes.gradient_end));
    bottomPadding = typedArray.getDimensionPixelSize(StyleableRes.ChartView_bottomPadding, 0);
    typedArray.recycle();
    // Runs last and sets textHeight, which computeBounds needs.
    initPaints();
  }

  /**
   * 计算 Y 轴标签最大宽度
   */
  private void computeLabelWidth() {
    // Measures Y labels 1 through yDivisions, in the same format drawGrid uses, since no zero
    // label is drawn on that axis. Half the final X label replaces the result only when it is
    // wider than the widest Y label plus padding, because that label is centred on the right edge.
    // Needs graphType, yStep and timeStep already set.
    labelWidth = 0;
    float labelWidth1;
    // Y 轴标签宽度
    for (int i = 1; i <= yDivisions; ++i) {
      String label;
      if (graphType == GraphType.StrideFreq) {
        label = String.valueOf((int) (i * yStep));
      } else {
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        label = String.format(Locale.US, "%.1f", i * yStep);
      }
      labelWidth1 = labelPaint.measureText(label);
      if (labelWidth1 > labelWidth) {
        labelWidth = labelWidth1;
      }
    }
    String timeUnit = getResources().getString(StringRes.minute_unit);
    // X 轴标签一半的宽度
    labelWidth1 = labelPaint.measureText(xDivisions * timeStep + timeUnit) / 2.0f;
    if (labelWidth1 > labelWidth + padding) {
      labelWidth = labelWidth1;
    }
  }

  /**
   * Resetting gridPaint clears the dash kept from the last draw, so the two borders come out
   * solid.
   */
  private void drawGrid(Canvas canvas) {
    // 初始值
    gridPaint.reset();
    gridPaint.setStrokeWidth(gridStrokeWidth);
    gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    gridPaint.setColor(gridColor);
    // 横向线
    canvas.drawLine(left, top, right, top, gridPaint);
    canvas.drawLine(left, bottom, right, bottom, gridPaint);

    // 横向网格步长
    float xStep = (right - left) / xDivisions;

    // X轴标签时间单位
    String timeUnit = getResources().getString(StringRes.minute_unit);
    // The remaining grid lines use a 5 px on, 5 px off dash.
    gridPaint.reset();
    gridPaint.setStrokeWidth(gridStrokeWidth);
    gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    gridPaint.setColor(gridColor);
    gridPaint.setPathEffect(new DashPathEffect(new float[]{5f, 5f}, 0));

    // 时间轴
    for (int i = 0; i <= xDivisions; i++) {
      // With this flag off, only the inner verticals are drawn, but every position still gets a
      // label.
      if (!drawStartEndLine) {
        if (i != 0 && i != xDivisions) {
          canvas.drawLine(left + i * xStep, top, left + i * xStep, bottom, gridPaint);
        }
      } else {
        // The first line moves right by half the stroke, so its stroke is not
        // half cut off at x = 0.
        canvas.drawLine(left + i * xStep + (i == 0 ? gridStrokeWidth / 2.0f : 0.0f), top,
            left + i * xStep + (i == 0 ? gridStrokeWidth / 2.0f : 0.0f), bottom, gridPaint);
      }
      // Labels share a baseline 4 px above the view's bottom edge: 0 is left-aligned, the last one
      // carries the minute unit and is centred on the right edge, and the rest are centred on
      // their line. Example: 3 divisions with timeStep 5 give 0, 5, 10 and 15 plus the unit.
      if (i == 0) {
        // 左对齐
        String label = String.valueOf(0);
        canvas.drawText(label, left + 2.0f, getHeight() - 4.0f, labelPaint);
      } else if (i == xDivisions) {
        // 末尾标签带时间单位
        String label = i * timeStep + timeUnit;
        canvas.drawText(label, right - labelPaint.measureText(label) / 2.0f, getHeight() - 4.0f,
            labelPaint);
      } else {
        // 居中
        String label = String.valueOf(i * timeStep);
        canvas.drawText(label, left + (i * xStep) - (labelPaint.measureText(label) / 2),
            getHeight() - 4.0f, labelPaint);
      }
    }
    // 值轴
    float yStep = (bottom - top) / yDivisions;
    // Lines go down from top and labels count up from bottom; with equal spacing both land on the
    // same heights. Each baseline sits textHeight / 2 below its line to centre the text.
    for (int i = 1; i < yDivisions; i++) {
      canvas.drawLine(left, top + i * yStep, right, top + i * yStep, gridPaint);
      // 写右侧 y 轴标签
      String labelY;
      if (graphType == GraphType.StrideFreq) {
        // For StrideFreq the step is already whole, so casting before multiplying gives the same
        // text as casting the product.
        labelY = String.valueOf((int) this.yStep * i);
      } else {
        labelY = String.format(Locale.US, "%.1f", i * this.yStep);
      }
      canvas.drawText(labelY, right + padding, (bottom - i * yStep) + textHeight / 2, labelPaint);
    }
    String labelY;
    if (graphType == GraphType.StrideFreq) {
      labelY = String.valueOf((int) (yDivisions * this.yStep));
    } else {
      labelY = String.format(Locale.US, "%.1f", yDivisions * this.yStep);
    }
    // The top border gets its label separately, at yDivisions steps.
    canvas.drawText(labelY, right + padding, (top) + textHeight / 2, labelPaint);
  }

  /**
   * 绘制曲线
   */
  private void drawCurve(Canvas canvas) {
    // x scales time across the xDivisions * timeStep minute span in milliseconds, with Math.max
    // guarding a zero timeStep. yRatio falls to 0 when yMax is 0, which puts every sample on the
    // bottom line rather than dividing by zero. Example: yStep 0.4 over 4 divisions on a 200 px
    // plot is 125 px per unit, so a stride of 1.2 sits 150 px above bottom.
    pixelPoints.clear();
    int pointCount = points.size();
    long duration = Math.max(xDivisions * timeStep * 60000L, 1L);
    float yMax = yDivisions * yStep;
    float yRatio = yMax == 0 ? 0f : (bottom - top) / yMax;
    for (int i = 0; i < pointCount; ++i) {
      StridePoint pt = points.get(i);
      PointF pixelPoint = new PointF(pt.getTime() * right / duration,
          bottom - pt.getValue() * yRatio);
      pixelPoints.add(pixelPoint);
    }
    linePath.reset();
    int size = pixelPoints.size();
    // Reads the first sample, so at least one is needed; onDraw checks for that.
    linePath.moveTo(pixelPoints.get(0).x, pixelPoints.get(0).y);
    maxPoint.set(pixelPoints.get(0).x, pixelPoints.get(0).y - 3);
    // Two samples get a straight line. Otherwise each cubic has both control points at the
    // midpoint x, at the current and next sample heights, so each segment starts and ends level.
    if (size == 2) {
      linePath.lineTo(pixelPoints.get(1).x, pixelPoints.get(1).y);
      if (maxPoint.y + 3 > pixelPoints.get(1).y) {
        maxPoint.set(pixelPoints.get(1).x, pixelPoints.get(1).y - 3);
      }
    } else {
      for (int i = 1; i < pixelPoints.size(); i++) {
        PointF cur = pixelPoints.get(i);
        // A smaller pixel y is a higher value. The marker starts at the first sample on each draw
        // and moves only for a higher point, lifted 3 px.
        if (maxPoint.y + 3 > cur.y) {
          maxPoint.x = cur.x;
          maxPoint.y = cur.y - 3;
        }
        if (i != size - 1) {
          PointF next = pixelPoints.get(i + 1);
          float midX = (cur.x + next.x) / 2;
          PointF ctPt1 = new PointF();
          PointF ctPt2 = new PointF();
          ctPt1.y = cur.y;
          ctPt1.x = midX;
          ctPt2.y = next.y;
          ctPt2.x = midX;
          linePath.cubicTo(ctPt1.x, ctPt1.y, midX, ctPt2.y, next.x, next.y);
        }
      }
    }
    PointF firstPt = pixelPoints.get(0);
    PointF lastPt = pixelPoints.get(size - 1);
    // 填充路径
    fillPath.reset();
    fillPath.addPath(linePath);
    fillPath.lineTo(lastPt.x, bottom);
    fillPath.lineTo(firstPt.x, bottom);
    fillPath.close();

    // The gradient spans top to bottom, with CLAMP holding the end colours beyond it.
    if (drawGradient) {
      // 颜色渐变
      LinearGradient gradient =
          new LinearGradient(left, top, left, bottom, gradientStartColor, gradientEndColor,
              Shader.TileMode.CLAMP);
      fillPaint.setShader(gradient);
      canvas.drawPath(fillPath, fillPaint);
    }
    // The line is drawn over the gradient fill.
    canvas.drawPath(linePath, linePaint);

    // A white disc of pointRadius is drawn under a line-coloured disc of pointInnerRadius.
    if (drawMaxPoint && maxPoint != null) {
      pointPaint.reset();
      pointPaint.setAntiAlias(true);
      pointPaint.setColor(Color.WHITE);
      pointPaint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(maxPoint.x, maxPoint.y, pointRadius, pointPaint);
      pointPaint.setColor(lineColor);
      pointPaint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(maxPoint.x, maxPoint.y, pointInnerRadius, pointPaint);
    }
  }

  @SuppressWarnings("checkstyle:FinalParameters") @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // 绘制网格
    drawGrid(canvas);
    // 绘制曲线
    if (!ListUtils.isEmpty(points)) {
      drawCurve(canvas);
    } else {
      String noGPS = getContext().getString(StringRes.no_data);
      float nfWidth = hintPaint.measureText(noGPS);
      canvas.drawText(noGPS, (left + right) / 2 - (nfWidth / 2), (top + bottom) / 2, hintPaint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The size changed, so the plot rectangle is recomputed.
    computeBounds();
  }

  /**
   * 设置绘制数据
   *
   * @param durationMs 持续时间（毫秒）
   * @param valueCeil 山顶值，即最大值
   * @param valueUnit 单位
   * @param points 数据
   */
  public void setData(GraphType type, long durationMs, float valueCeil, String valueUnit,
      List<? extends StridePoint> points) {
    graphType = type;
    this.points = points;
    this.durationMs = durationMs;
    // 横轴步长整数分钟
    int durationMin = (int) Math.ceil((durationMs / 60000.0f));
    if (durationMin % xDivisions != 0) {
      durationMin += (xDivisions - (durationMin % xDivisions));
    }
    timeStep = durationMin / xDivisions;
    // StrideFreq adds 10% headroom and rounds the step up to a whole number: valueCeil 170 over 4
    // gives 187 / 4 = 46.75, then 47, with a top label of 188. Stride rounds up to one decimal:
    // 1.25 / 4 = 0.3125, times 10 is 3.125, ceiling 4, so the step is 0.4 and the top label 1.6.
    if (type == GraphType.StrideFreq) {
      // 纵轴步长为整数
      yStep = (float) Math.ceil((valueCeil + valueCeil / 10) / yDivisions);
    } else {
      // 纵轴步长为一位小数
      yStep = (float) Math.ceil((valueCeil / yDivisions) * 10) / 10;
    }
    // Order matters: the label width uses the steps and graphType, and the bounds use the label
    // width.
    computeLabelWidth();
    computeBounds();
    invalidate();
  }

  /**
   * 设置是否填充渐变颜色
   */
  public void setDrawGradient(boolean drawGradient) {
    // Only the flag changes; nothing here calls invalidate, so this and the two setters below
    // apply at the next redraw.
    this.drawGradient = drawGradient;
  }

  public void setDrawMaxPoint(boolean drawMaxPoint) {
    this.drawMaxPoint = drawMaxPoint;
  }

  public void setDrawStartEndLine(boolean drawStartEndLine) {
    this.drawStartEndLine = drawStartEndLine;
  }

  /**
   * 计算绘制坐标边界
   */
  private void computeBounds() {
    left = 0;
    // right keeps padding plus the label margin; top keeps half a text height plus 4 px for the
    // top label; bottom keeps padding, one text row and bottomPadding. The size is 0 before the
    // first layout, so the rectangle is negative until onSizeChanged.
    right = getWidth() - padding - labelWidth;
    top = textHeight / 2.0f + 4.0f;
    bottom = getHeight() - padding - textHeight - bottomPadding;
  }

  /**
   * 初始化画笔
   */
  private void initPaints() {
    // 文字大小,PX
    labelTextSize = getResources().getDimensionPixelSize(DimenIds.hint_text_size);
    // labelTextSize sizes the hint text, axisTextSize the axis labels.
    axisTextSize = getResources().getDimensionPixelSize(DimenIds.axis_text_size);
    // 坐标轴颜色
    axisColor = ContextCompat.getColor(getContext(), ColorRes.axis_text);
    // 坐标轴线宽
    axisStrokeWidth = getResources().getDimensionPixelSize(DimenIds.axis_stroke_width);
    // 线条颜色
    lineColor = ContextCompat.getColor(getContext(), ColorRes.stride_line);
    // 线条线宽
    lineStrokeWidth = getResources().getDimensionPixelSize(DimenIds.line_stroke_width);
    // 网格颜色
    gridColor = ContextCompat.getColor(getContext(), ColorRes.grid_line);
    gridStrokeWidth = getResources().getDimensionPixelSize(DimenIds.grid_stroke_width);
    padding = getResources().getDimensionPixelSize(DimenIds.chart_padding);
    // 小圆点半径
    pointRadius = getResources().getDimensionPixelSize(DimenIds.point_radius);
    pointInnerRadius = getResources().getDimensionPixelSize(DimenIds.point_inner_radius);

    // 坐标文字画笔
    labelPaint.setAntiAlias(true);
    labelPaint.setStrokeWidth(axisStrokeWidth);
    labelPaint.setColor(axisColor);
    labelPaint.setTextSize(axisTextSize);
    labelPaint.setStyle(Paint.Style.FILL);
    // Measured after setTextSize; ascent is negative, so ascent -28 with descent 7 gives 21 px.
    textHeight = -labelPaint.descent() - labelPaint.ascent();

    // 网格线画笔
    gridPaint.setStrokeWidth(gridStrokeWidth);
    gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    gridPaint.setColor(gridColor);
    gridPaint.setPathEffect(new DashPathEffect(new float[]{5f, 5f}, 0));

    // 渐变背景画笔
    fillPaint.setStyle(Paint.Style.FILL);

    // 曲线画笔
    linePaint.setColor(lineColor);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeWidth(lineStrokeWidth);

    // 提示信息
    hintPaint.setAntiAlias(true);
    hintPaint.setStrokeWidth(axisStrokeWidth);
    hintPaint.setColor(axisColor);
    hintPaint.setTextSize(labelTextSize);
    hintPaint.setStyle(Paint.Style.FILL);
  }
}
