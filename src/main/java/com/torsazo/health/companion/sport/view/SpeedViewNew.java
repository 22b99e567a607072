/*
 * Draws a speed-over-time chart: a dashed grid with minute labels along the bottom and value
 * labels on the right, a smoothed line through the samples, an optional vertical gradient under it
 * and a dot at the highest sample. setData sets the minute and value steps per grid division,
 * measures the right-hand label margin from them, recomputes the plot rectangle and requests a
 * redraw, in that order. onSizeChanged recomputes only the rectangle. onDraw reads the rectangle,
 * steps and paints without changing them, and shows a centred no-data hint in place of the curve
 * when there are no samples.
 */
package com.torsazo.health.companion.sport.view;

import model.SpeedSample;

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

/**
 * 速度曲线图.
 */
public class SpeedViewNew extends View {

  /**
   * Vertical grid divisions, read once from the ChartView attributes with a default of 3; setData
   * sizes timeStep so the whole duration splits into exactly this many whole-minute steps.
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
  /**
   * Label text height, set in initPaints from the axis font; used to centre Y labels on their
   * lines and to reserve a row under the plot for X labels.
   */
  private float textHeight;

  // 速度数据
  private List<? extends SpeedSample> points;
  // 最大点
  private PointF maxPoint = new PointF(10000, 10000);
  private long durationMs;
  // Y轴步长
  private int valueStep;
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
   * Pixel positions of the current samples, cleared and refilled on each drawCurve call.
   */
  private final List<PointF> pixelPoints = new ArrayList<>();

  public SpeedViewNew(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SpeedViewNew(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Reads divisions, gradient colours and extra bottom padding; the array is recycled straight
    // after the last read, so no further reads may follow recycle().
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.ChartView);
    xDivisions = typedArray.getInteger(StyleableRes.ChartView_xDivisions, 3);
    yDivisions = typedArray.getInteger(StyleableRes.ChartView_yDivisions, 4);
    linePath.reset();
    gradientStartColor = typedArray.getColor(StyleableRes.ChartView_gradientStartColor,
        ContextCompat.getColor(context, ColorRes.speed_gradient_start));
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
    // The margin is the widest Y label, unless half the final X label is wider than that plus
    // padding; that label is centred on the right edge, so half of it overhangs. Needs valueStep
    // and timeStep already set. Example: widest Y label 20 px, padding 8 px, final X label 60 px,
    // so its half of 30 beats 28 and labelWidth becomes 30.
    labelWidth = 0;
    float labelWidth1;
    // Y 轴标签宽度
    for (int i = 0; i <= yDivisions; ++i) {
      // Measures labels 0 through yDivisions * valueStep.
      String label = String.valueOf(i * valueStep);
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
   * Resetting gridPaint first clears the dash left over from the previous draw, so the top and
   * bottom borders come out solid.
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
    // Every remaining grid line uses a 5 px on, 5 px off dash.
    gridPaint.reset();
    gridPaint.setStrokeWidth(gridStrokeWidth);
    gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    gridPaint.setColor(gridColor);
    gridPaint.setPathEffect(new DashPathEffect(new float[]{5f, 5f}, 0));

    // 时间轴
    for (int i = 0; i <= xDivisions; i++) {
      // With start and end lines off, only the inner verticals are drawn; a label is still drawn
      // at every position.
      if (!drawStartEndLine) {
        if (i != 0 && i != xDivisions) {
          canvas.drawLine(left + i * xStep, top, left + i * xStep, bottom, gridPaint);
        }
      } else {
        // Both ends of the first line move right by half the stroke, so its stroke is not
        // half cut off at x = 0.
        canvas.drawLine(left + i * xStep + (i == 0 ? gridStrokeWidth / 2.0f : 0.0f), top,
            left + i * xStep + (i == 0 ? gridStrokeWidth / 2.0f : 0.0f), bottom, gridPaint);
      }
      // Labels share a baseline 4 px above the view's bottom edge: 0 is left-aligned, the last one
      // carries the minute unit and is centred on the right edge, and the rest are centred on
      // their line. Example: 3 divisions with timeStep 4 give 0, 4, 8 and 12 plus the unit.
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
    // Only the inner lines are drawn here because the borders are already solid. Lines are placed
    // down from top and labels counted up from bottom; with equal spacing both land on the same
    // heights. Each baseline sits textHeight / 2 below its line to centre the digits, and no zero
    // label is drawn.
    for (int i = 1; i < yDivisions; i++) {
      canvas.drawLine(left, top + i * yStep, right, top + i * yStep, gridPaint);
      // 写右侧 y 轴标签
      String labelY = String.valueOf(i * valueStep);
      canvas.drawText(labelY, right + padding, (bottom - i * yStep) + textHeight / 2, labelPaint);
    }
    // The top border gets its label separately, at the highest value.
    String labelY = String.valueOf(yDivisions * valueStep);
    canvas.drawText(labelY, right + padding, (top) + textHeight / 2, labelPaint);
  }

  /**
   * 绘制曲线
   */
  private void drawCurve(Canvas canvas) {
    // x scales time across the full axis span of xDivisions * timeStep minutes in milliseconds;
    // scaling by right alone works because left is 0. y drops from bottom by value times pixels
    // per unit. The Math.max guards stop a zero step from dividing by zero. Example: a 12-minute
    // span is 720000 ms; with right at 600 px, a sample at 360000 lands at x 300.
    pixelPoints.clear();
    int pointCount = points.size();
    long duration = Math.max(xDivisions * timeStep * 60000L, 1L);
    int yMax = Math.max(yDivisions * valueStep, 1);
    float yRatio = (bottom - top) / yMax;
    for (int i = 0; i < pointCount; ++i) {
      SpeedSample pt = points.get(i);
      float y = bottom - pt.value * yRatio;
      PointF pixelPoint = new PointF(pt.time * right / duration, y);
      pixelPoints.add(pixelPoint);
    }
    linePath.reset();
    int size = pixelPoints.size();
    // Reads the first sample, so at least one is needed; onDraw calls this only when the list is
    // non-empty.
    linePath.moveTo(pixelPoints.get(0).x, pixelPoints.get(0).y);
    maxPoint.set(pixelPoints.get(0).x, pixelPoints.get(0).y - 3);
    // Two samples get a straight line; otherwise each step adds a cubic whose control points both
    // sit at the midpoint x, the first at the current sample's height and the second at the
    // next's, so each segment leaves and arrives level.
    if (size == 2) {
      linePath.lineTo(pixelPoints.get(1).x, pixelPoints.get(1).y);
      if (maxPoint.y + 3 > pixelPoints.get(1).y) {
        maxPoint.set(pixelPoints.get(1).x, pixelPoints.get(1).y - 3);
      }
    } else {
      for (int i = 1; i < pixelPoints.size(); i++) {
        PointF cur = pixelPoints.get(i);
        // A smaller pixel y means a higher value. The marker starts at the first sample on each
        // draw; only a higher point moves it, lifted 3 px.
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

    // The gradient spans the plot from top to bottom, and CLAMP holds the end colours outside it.
    // The fill is drawn before the line, so the line stays on top.
    if (drawGradient) {
      // 颜色渐变
      LinearGradient gradient =
          new LinearGradient(left, top, left, bottom, gradientStartColor, gradientEndColor,
              Shader.TileMode.CLAMP);
      fillPaint.setShader(gradient);
      canvas.drawPath(fillPath, fillPaint);
    }
    canvas.drawPath(linePath, linePaint);

    // The marker is a white disc of pointRadius with a line-coloured disc of pointInnerRadius
    // drawn over it.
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
    // The bounds depend on the view size, so they are recomputed here as well as in setData.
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
  public void setData(long durationMs, float valueCeil, String valueUnit,
      List<? extends SpeedSample> points) {
    this.points = points;
    this.durationMs = durationMs;
    // 横轴步长整数分钟
    int durationMin = (int) Math.ceil((durationMs / 60000.0f));
    if (durationMin % xDivisions != 0) {
      durationMin += (xDivisions - (durationMin % xDivisions));
    }
    timeStep = durationMin / xDivisions;
    // 纵轴步长为整数
    valueStep = (int) Math.ceil(valueCeil / yDivisions);
    // Order matters: the label width uses both steps, and the bounds use the label width.
    computeLabelWidth();
    computeBounds();
    invalidate();
  }

  /**
   * 设置是否填充渐变颜色
   */
  public void setDrawGradient(boolean drawGradient) {
    // Only the flag changes; nothing here calls invalidate, so this and the two setters below take
    // effect at the next redraw.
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
    // right leaves padding plus the label margin; top leaves half a text height plus 4 px so the
    // top label, centred on the top line, is not cut off; bottom leaves padding, one text row for
    // the X labels and bottomPadding. Before the first layout the size is 0, so the rectangle
    // stays negative until onSizeChanged.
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
    // labelTextSize goes to the hint paint and axisTextSize to the axis labels.
    axisTextSize = getResources().getDimensionPixelSize(DimenIds.axis_text_size);
    // 坐标轴颜色
    axisColor = ContextCompat.getColor(getContext(), ColorRes.axis_text);
    // 坐标轴线宽
    axisStrokeWidth = getResources().getDimensionPixelSize(DimenIds.axis_stroke_width);
    // 线条颜色
    lineColor = ContextCompat.getColor(getContext(), ColorRes.speed_line);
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
    // Must follow setTextSize. ascent is negative, so ascent -28 with descent 7 gives 21 px.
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
