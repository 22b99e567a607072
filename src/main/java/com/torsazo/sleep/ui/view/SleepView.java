/*
 * Draws a sleep record as a row of rounded colored bars along a time axis, with the start and end
 * times as labels in the bottom corners and an optional legend row of colored dots and stage names
 * above the bars. updateRecord stores the record, rebuilds the legend's stage list and asks for a
 * redraw. onDraw then merges the record's segments and draws the labels, the bars and the legend,
 * in that order. The labels must come first, because drawLabels sets textHeight, which both the
 * bar and the legend layout subtract from the view height. barRect and textBounds are scratch
 * objects that the drawing methods reuse.
 */
package com.torsazo.sleep.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.health.common.data.pojo.MotionType;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.ArrayList;
import java.util.List;

import app.core.MotionColors;
import app.core.MotionText;
import app.core.SleepDimens;
import app.core.SleepSegment;

public class SleepView extends View {
  public SleepRecord sleepRecord;
  public Paint barPaint;
  public Paint textPaint;
  public Paint legendPaint;
  public RectF barRect;
  public Rect textBounds;
  public float barGap;
  /**
   * Height in pixels of the start-time label, set by drawLabels on each draw. The bars and the
   * legend reserve twice this plus two barGaps at the bottom for the labels.
   */
  public float textHeight;
  public boolean showLegend;
  /**
   * Legend entries in display order. This is empty until a record is set, so drawLegend then draws
   * nothing.
   */
  public MotionType[] motionTypes = new MotionType[0];
  public boolean dimmed = false;

  public SleepView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public final void updateMotionTypes() {
    // REM appears in the legend only when the record reports a Rem time range. A null record
    // clears the legend.
    if (sleepRecord == null) {
      motionTypes = new MotionType[0];
    } else if (sleepRecord.getTimeRange(SleepRecord.TimeType.Rem) == null) {
      motionTypes = new MotionType[] { MotionType.Awake, MotionType.LightSleep, MotionType.DeepSleep };
    } else {
      motionTypes = new MotionType[] { MotionType.Awake, MotionType.Rem, MotionType.LightSleep, MotionType.DeepSleep };
    }
  }

  public final int getBarHeight(MotionType type) {
    // Every bar gets the same height, the bottomMargin dimension, whatever type is passed.
    int bottom_margin_width = getContext().getResources().getDimensionPixelSize(
        SleepDimens.bottomMargin);
    return bottom_margin_width;
  }

  public final void initPaints() {
    int textSize = getResources().getDimensionPixelSize(SleepDimens.textSize);

    barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    barPaint.setStyle(Paint.Style.FILL);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(getResources().getColor(android.R.color.white));
    textPaint.setTypeface(Typeface.createFromAsset(getResources().getAssets(),
        "fonts/google_sans_regular.ttf"));
    textPaint.setStrokeWidth(2f);
    textPaint.setTextSize(textSize);
    // Alpha is set after the color because setColor replaces alpha too. A value of 128 draws the
    // labels at about half opacity.
    textPaint.setAlpha(128);
    textPaint.setTextAlign(Paint.Align.CENTER);

    legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    legendPaint.setColor(getResources().getColor(android.R.color.white));
    legendPaint.setStrokeWidth(2f);
    // Legend text is three quarters of the label size, using integer division; for example, 30 px
    // becomes 22.
    legendPaint.setTextSize(textSize * 3 / 4);
    legendPaint.setTextAlign(Paint.Align.CENTER);

    barPaint.setStyle(Paint.Style.FILL);
    barRect = new RectF();
    textBounds = new Rect();
    barGap = getResources().getDimension(SleepDimens.barGap);
  }

  /**
   * Non-sleep types are rewritten to Awake in the caller's segments; merged segments are copies,
   * so the caller's are not stretched. Null or empty input is returned as is. Segments merge only
   * when the types match and the earlier end equals the later start exactly.
   */
  public final List<SleepSegment> mergeSegments(List<SleepSegment> origin) {
    if (origin == null || origin.isEmpty()) {
      return origin;
    }

    List<SleepSegment> segments = new ArrayList<SleepSegment>();

    SleepSegment lastSegment = null;
    for (SleepSegment segment : origin) {
      if (!segment.type.isSleep()) {
        segment.type = MotionType.Awake;
      }

      if (lastSegment != null) {
        // For example, Light 0-10, Light 10-20 and Deep 20-30 yield Light 0-20, carrying the
        // second segment's value, then Deep 20-30. Light 0-10 and Light 11-20 would stay apart.
        if (lastSegment.type == segment.type && lastSegment.end == segment.start) {
          // 相邻且同类型的区间合并到上一个区间
          lastSegment.end = segment.end;
          lastSegment.value = segment.value;
          continue;
        } else {
          segments.add(lastSegment);
        }
      }

      lastSegment = new SleepSegment(segment.type, segment.start, segment.end, segment.value);
    }

    // The loop always leaves the last merged segment pending, so it is added here.
    if (lastSegment != null) {
      segments.add(lastSegment);
    }

    return segments;
  }

  public final void drawLegend(Canvas canvas) {
    int count = motionTypes.length;
    float newMaxY = 0;
    int circleWidth = 10;
    int textBackColor = getResources().getColor(android.R.color.white);
    // 留出文字的高度以及barGap的高度
    newMaxY = getHeight() - barGap * 2 - textHeight * 2;
    // Subtracting bottomMargin, which is also the bar height, puts newMaxY at the top edge of the
    // bars. The legend row is centered in the space above it.
    newMaxY -= getContext().getResources().getDimensionPixelSize(
        SleepDimens.bottomMargin);

    // 获取显示区域的宽度
    int viewWidth = getWidth();
    int itemWidth = circleWidth * 2 + (int) barGap; // 每块区域的宽度

    // 所有说明文字以及图标的宽度
    StringBuilder sb = new StringBuilder();
    for (MotionType type : motionTypes) {
      sb.append(MotionText.getName(getContext(), type));
    }
    String legendString = sb.toString();
    legendPaint.getTextBounds(legendString, 0, legendString.length(), textBounds);

    int legendWidth = textBounds.width() + itemWidth * count;

    // The free width is split into count + 1 equal spaces, or zero when the legend is wider than
    // the view. For example, a 600 px view with three entries, barGap 8 and 200 px of text gives
    // itemWidth 28, legendWidth 284 and avg 79.
    int avg = 0;
    if (legendWidth > viewWidth) {
      avg = 0;
    } else {
      avg = (viewWidth - legendWidth) / (count + 1);
    }

    int lastWidth = 0;
    for (int i = 0; i < count; i++) {
      // Center of dot i: i + 1 spaces, plus the text widths of earlier entries, plus 2i + 1 radii
      // (the earlier dots' diameters and this dot's radius), plus i gaps. With the numbers above,
      // the first dot sits at 79 + 10 = 89.
      int start = avg * (i + 1) + lastWidth
          + circleWidth * (i * 2 + 1) + i * (int) barGap;

      int color = MotionColors.getColor(getContext(), motionTypes[i]);
      legendPaint.setColor(color);

      // 画出圆点
      float x = (float) start;
      float y = newMaxY / 2;
      float radius = (float) circleWidth;
      canvas.drawCircle(x, y, radius, legendPaint);

      // 画出说明的字
      legendPaint.setColor(textBackColor);
      String legend = MotionText.getName(getContext(), motionTypes[i]);
      x = start + circleWidth + (int) barGap;

      legendPaint.getTextBounds(legend, 0, legend.length(), textBounds);
      // legendPaint aligns text at its center, so x moves by half the text width to start the text
      // one barGap past the dot's right edge. The baseline moves down half the text height to sit
      // roughly level with the dot.
      x += textBounds.width() / 2;
      y += textBounds.height() / 2;
      canvas.drawText(legend, x, y, legendPaint);

      // Accumulates this entry's text width for the next dot's position.
      lastWidth += textBounds.width();
    }
  }

  public final void drawLabels(Canvas canvas) {
    int viewWidth = getWidth();
    int viewHeight = getHeight();
    final int space = (int) barGap;

    // Needs a non-null sleepRecord; onDraw calls this only after checking.
    String startString = MotionText.formatTime(getContext(), sleepRecord.startTime).toString();
    String endString = MotionText.formatTime(getContext(), sleepRecord.endTime).toString();

    // 左右两边的text
    textPaint.getTextBounds(endString, 0, endString.length(), textBounds);
    int endWidth = textBounds.width() + space;
    // The end string is measured first, so textBounds ends up holding the start string's bounds
    // and textHeight is that label's height.
    textPaint.getTextBounds(startString, 0, startString.length(), textBounds);
    int startWidth = textBounds.width() + space;
    textHeight = textBounds.height();

    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    float halfTop = fontMetrics.top / 2;
    float halfBottom = fontMetrics.bottom / 2;

    // Each label is centered in a box at a bottom corner, as wide as its text plus one barGap and
    // twice textHeight tall.
    barRect.set(0, viewHeight - textHeight * 2, startWidth, viewHeight);
    // Font-metric centering: top is negative and bottom positive, so subtracting half of each puts
    // the text's middle at the box center. For example, centerY 100, top -20 and bottom 5 give
    // 107.
    int heightPos = (int) (barRect.centerY() - halfTop - halfBottom);
    canvas.drawText(startString, barRect.centerX(), heightPos, textPaint);

    barRect.set(viewWidth - endWidth, viewHeight - textHeight * 2, viewWidth, viewHeight);
    heightPos = (int) (barRect.centerY() - halfTop - halfBottom);
    canvas.drawText(endString, barRect.centerX(), heightPos, textPaint);
  }

  public void setRecord(SleepRecord record, boolean showLegend) {
    updateRecord(record, showLegend, false);
  }

  public void updateRecord(SleepRecord record, boolean showLegend, boolean dimmed) {
    this.sleepRecord = record;
    updateMotionTypes();
    // invalidate only queues a redraw, so showLegend and dimmed, set below, are in place when
    // onDraw runs.
    invalidate();

    this.showLegend = showLegend;
    this.dimmed = dimmed;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (sleepRecord != null) {
      // Segments are merged on every draw, which rewrites non-sleep types to Awake in the list
      // that getSegments returns.
      List<SleepSegment> segments = mergeSegments(sleepRecord.getSegments());
      long startTime = sleepRecord.startTime;
      long duration = sleepRecord.endTime - startTime;

      final int viewWidth = getWidth();
      final int viewHeight = getHeight();

      drawLabels(canvas);

      if (segments == null || segments.size() == 0) {
        if (showLegend) {
          drawLegend(canvas);
        }
        return;
      }

      // maxY is the space left below the bars for the labels; each bar spans getBarHeight pixels
      // above it.
      float maxY = barGap * 2 + textHeight * 2;
      final int segmentCount = segments.size();
      float deltaWidth = barGap * (segmentCount - 1);
      for (int i = 0; i < segmentCount; ++i) {
        SleepSegment segment = segments.get(i);
        int color = MotionColors.getColor(getContext(), segment.type);
        barPaint.setColor(color);

        // setColor above resets alpha on every pass, so dimming must come after it. An alpha of 80
        // out of 255 leaves the bars faint.
        if (dimmed) {
          barPaint.setAlpha(80);
        }

        // The n - 1 gaps between bars come out of the width, time maps linearly onto what is left,
        // and bar i shifts right by i gaps. For example, width 1000, barGap 10, three segments,
        // duration 100 and a second segment at 25-50 give left 25*980/100 + 10 = 255 and right
        // 500.
        int left = (int) ((segment.start - startTime) * (viewWidth - deltaWidth) / duration
            + i * barGap);
        int right = (int) (((segment.end - startTime) * (viewWidth - deltaWidth)) / duration
            + i * barGap);
        if (left == right) { // 两个坐标相同时至少画出1像素宽
          right += 1;
        }
        barRect.set(left, viewHeight - maxY - getBarHeight(segment.type), right, viewHeight - maxY);
        canvas.drawRoundRect(barRect, 5, 5, barPaint);
      }
    }

    if (showLegend) {
      drawLegend(canvas);
    }
  }

  public void setSleepRecord(SleepRecord record) {
    // Shows a record without a legend and undimmed.
    updateRecord(record, false, false);
  }

}
