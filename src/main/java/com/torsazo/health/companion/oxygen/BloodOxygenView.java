/*
 * Draws a one-day chart of readings. It shows four six-hour columns with time labels and one
 * vertical bar per hour, spanning that hour's lowest to highest value. It also shows markers on
 * the samples at maxIndex and minIndex, dashed limit lines with their values, or a no-data message
 * when there are no samples. setData stores the day's values, and when samples exist, rebuild
 * turns them into cached paths and marker points; onSizeChanged rebuilds for new dimensions, and
 * onDraw renders from that cached state. Values map linearly, so minValue sits at 80% of the
 * height and maxValue at the top offset. setAnimate runs a one-second reveal that uncovers the
 * bars from left to right.
 */
package com.torsazo.health.companion.oxygen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.torsazo.health.common.data.pojo.HeartRateLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.ChartColors;
import app.core.ChartDimens;
import app.core.ChartStrings;
import app.core.HourRange;
import app.core.OxygenDayData;
import app.core.OxygenSample;

public class BloodOxygenView extends View {

    static {
        TimeUnit.HOURS.toMillis(6L);
    }

    /**
     * Four six-hour columns; drawGrid draws columnCount + 1 labels and lines, from 00:00 to 24:00.
     */
    public int columnCount = 4;
    /**
     * Index in samples of the highest reading, filled from maxIndex by setData; its point becomes
     * startPoint.
     */
    public int startIndex;
    /**
     * Index of the lowest reading, filled from minIndex; its point becomes endPoint.
     */
    public int endIndex;
    public int minValue;
    public int maxValue;
    /**
     * Pixel y of minValue and maxValue. buildPaths sets them to the chart bottom and the top
     * offset, and drawLimits draws the dashed lines at these heights.
     */
    public float minY;
    public float maxY;
    /**
     * Passed to the HeartRateLevel lookups in buildGradientStops.
     */
    public int age = 30;
    /**
     * Millisecond origin of the day; each sample's hour slot is counted from this value.
     */
    public long startTime;

    public int textHeight;
    /**
     * Baseline y kept free for the time labels, two text heights above the view's bottom;
     * measureLabels sets it.
     */
    public float bottomY;
    /**
     * When true, the no-data text is centred between the top offset and bottomY, rather than
     * across the full height above bottomY.
     */
    public boolean labelAtBottom = true;
    public boolean noData = true;
    public boolean animating;

    public List<OxygenSample> samples;
    public List<PointF> pointList = new ArrayList<>();
    /**
     * One vertical segment for each hour that has samples; buildPaths rebuilds the list.
     */
    public List<Path> curvePaths = new ArrayList<>();
    public Rect textBounds = new Rect();
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path linePath = new Path();

    public float leftPadding;
    public float rightPadding;
    public int labelGap;
    public float barInset;

    public Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF highlightRect = new RectF();
    public PointF startPoint;
    public PointF endPoint;
    public ValueAnimator animator;
    /**
     * Reveal progress from 0 to 1, written by updateFraction while the animator runs.
     */
    public float animFraction;

    public BloodOxygenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    private void updateFraction(ValueAnimator animation) {
        this.animFraction = (Float) animation.getAnimatedValue();
        // postInvalidate may be called from any thread and schedules a redraw with the new
        // fraction.
        postInvalidate();
    }

    private int getHorizontalWidth() {
        return (int) (getWidth() - leftPadding - rightPadding);
    }

    /**
     * Same value as getLeftOffset: the left padding truncated to whole pixels.
     */
    private int getLeftPaiing() {
        return (int) leftPadding;
    }

    public final void measureLabels() {
        String label = String.valueOf(0);
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        bottomY = getHeight() - textBounds.height() * 2;
    }

    public final void buildPaths() {
        pointList.clear();
        // samples must be non-null and non-empty here; rebuild only calls this method when noData
        // is false.
        final int pointCount = samples.size();
        int width = getHorizontalWidth();
        measureLabels();
        int valueRange = maxValue - minValue;
        float bottom = getChartHeight();
        // The drawable span runs from the top offset down to 80% of the height, and values map
        // linearly onto it.
        float barHeight = getChartHeight() - getLeftOffset();
        int left = getLeftPaiing();
        minY = bottom;
        maxY = getLeftOffset();

        // per hour slot: highest and lowest value
        Map<Integer, HourRange> maps = new HashMap<>();

        for (int i = 0; i < pointCount; i++) {
            OxygenSample point = samples.get(i);
            // Whole hours since startTime, truncated; a sample 2.5 h after the start falls in slot
            // 2.
            int position = (int) ((point.time - startTime) / (1000 * 60 * 60));

            if (!maps.containsKey(position)) {
                // The first sample of an hour creates that hour's range, passing its value twice,
                // and later samples widen it.
                HourRange value = new HourRange(startTime + position * 3600000, point.value, point.value, position);
                maps.put(position, value);
            } else {
                HourRange value = maps.get(position);
                if (point.value > value.max) {
                    value.max = point.value;
                } else if (point.value < value.min) {
                    value.min = point.value;
                }
            }


            // The highest and lowest samples are placed with the same formula as the hour bars, so
            // each marker sits on its hour's bar.
            if (i == startIndex) {
                int sectionIndex = position / 6;
                int offset = position % 6;

                // Each column holds six hours, with offsets 0 to 5 spread from barInset to
                // columnWidth − barInset. For a width of 400 and a barInset of 10, columnWidth is
                // 100 and barWidth is 16, so hour 14 (column 2, offset 2) lands at left + 242.
                float columnWidth = width / 4;
                float barWidth = (columnWidth - barInset * 2) / 5;
                float x = left + sectionIndex * columnWidth + barInset + (offset) * barWidth;

                float y;
                // A flat day has no range to scale by, so the point goes halfway between the top
                // and the bottom.
                if (valueRange == 0) {
                    y = (minY + maxY) / 2.0f;
                } else {
                    // minValue lands on the chart bottom and maxValue on the top offset.
                    y = bottom - ((float) (point.value - minValue) * barHeight / valueRange);
                }
                startPoint = new PointF(x, y);
            }
            if (i == endIndex) {
                int sectionIndex = position / 6;
                int offset = position % 6;

                float columnWidth = width / 4;
                float barWidth = (columnWidth - barInset * 2) / 5;
                float x = left + sectionIndex * columnWidth + barInset + (offset) * barWidth;

                float y;
                if (valueRange == 0) {
                    y = (minY + maxY) / 2.0f;
                } else {
                    y = bottom - ((float) (point.value - minValue) * barHeight / valueRange);
                }
                endPoint = new PointF(x, y);
            }
        }

        curvePaths.clear();
        // HashMap order does not matter here, because each hour's path stands alone.
        for (Map.Entry<Integer, HourRange> item : maps.entrySet()) {
            HourRange pair = item.getValue();
            int pos = item.getKey();

            int sectionIndex = pos / 6;
            int offset = pos % 6;

            Path tempPath = new Path();

            float columnWidth = width / 4;
            float barWidth = (columnWidth - barInset * 2) / 5;
            float x = left + sectionIndex * columnWidth + barInset + (offset) * barWidth;
            float startY, endY;
            if (valueRange == 0) {
                startY = (minY + maxY) / 2.0f;
                endY = (minY + maxY) / 2.0f;
            } else {
                // The segment runs from the hour's minimum up to its maximum.
                startY = bottom - ((float) (pair.min - minValue) * barHeight / valueRange);
                endY = bottom - ((float) (pair.max - minValue) * barHeight / valueRange);
            }
            tempPath.moveTo(x, startY);
            tempPath.lineTo(x, endY);
            curvePaths.add(tempPath);
        }
    }

    /**
     * Without samples only the label baseline is measured, since there is nothing to map.
     */
    public final void rebuild() {
        if (!noData) {
            buildPaths();
        } else {
            measureLabels();
        }
    }

    /**
     * Splits the band from startY to endY into rows of colour, start y and end y, one row per
     * level between the two rates. Rates map to y linearly, so startHeartRate meets startY and
     * endHeartRate meets endY.
     */
    public final int[][] buildGradientStops(int startHeartRate, int endHeartRate, int startY, int endY, int age) {
        final HeartRateLevel LEVELS[] = new HeartRateLevel[]{
                HeartRateLevel.DANGEROUS,
                HeartRateLevel.ANAEROBIC,
                HeartRateLevel.AEROBIC,
                HeartRateLevel.FAT_BURN,
                HeartRateLevel.WARM_UP,
                HeartRateLevel.RESTING};

        List<HeartRateLevel> levelList = new ArrayList<>();
        HeartRateLevel start = HeartRateLevel.levelOf(startHeartRate, age);
        HeartRateLevel end = HeartRateLevel.levelOf(endHeartRate, age);
        // Otherwise it walks LEVELS in order, collecting start's level, end's level and each level
        // met after start until end appears. For example, ANAEROBIC to WARM_UP yields ANAEROBIC,
        // AEROBIC, FAT_BURN and WARM_UP.
        if (start == end) {
            levelList.add(start);
        } else {
            boolean startFounded = false;
            for (int i = 0; i < LEVELS.length; i++) {
                HeartRateLevel level = LEVELS[i];
                if (start == level) {
                    startFounded = true;
                    levelList.add(level);
                } else if (end == level) {
                    startFounded = false;
                    levelList.add(level);
                } else if (startFounded) {
                    levelList.add(level);
                }
            }
        }

        int N = levelList.size();
        boolean sameHeartRate = startHeartRate == endHeartRate;
        if (sameHeartRate) {
            N = 1;
        }

        int[][] gradientStops = new int[N][3];

        // A single level covers the whole band, and returning here also means HRDelta below is
        // never zero.
        if (N == 1) {
            HeartRateLevel level = levelList.get(0);
            gradientStops[0][0] = HeartRateLevel.getHeartRateColor(level);
            gradientStops[0][1] = startY;
            gradientStops[0][2] = endY;
            return gradientStops;
        }

        // For rates 100 to 60 over y 20 to 220, HRDelta is 40 and YDelta is 200, so a level
        // boundary at 80 maps to 220 − 20·200/40 = 120. Integer division truncates the result.
        int HRDelta = startHeartRate - endHeartRate;
        int YDelta = endY - startY;

        for (int i = 0; i < N; i++) {
            HeartRateLevel level = levelList.get(i);
            if (i == 0) {
                gradientStops[i][0] = HeartRateLevel.getHeartRateColor(level);
                gradientStops[i][1] = startY;

                // <= endY
                gradientStops[i][2] = endY - (HeartRateLevel.startHeartRateOf(level, age) - endHeartRate) * YDelta / HRDelta;
            } else if (i == N - 1) {
                gradientStops[i][0] = HeartRateLevel.getHeartRateColor(level);
                // >= startY
                gradientStops[i][1] = endY - (HeartRateLevel.endHeartRateOf(level, age) - endHeartRate) * YDelta / HRDelta;
                gradientStops[i][2] = endY;
            } else {
                gradientStops[i][0] = HeartRateLevel.getHeartRateColor(level);
                gradientStops[i][1] = endY - (HeartRateLevel.endHeartRateOf(level, age) - endHeartRate) * YDelta / HRDelta;
                gradientStops[i][2] = endY - (HeartRateLevel.startHeartRateOf(level, age) - endHeartRate) * YDelta / HRDelta;
            }
        }

        return gradientStops;
    }

    public final void initPaints(AttributeSet attrs, int defStyleAttr) {
        leftPadding = getResources().getDimension(ChartDimens.paddingLeft);
        rightPadding = getResources().getDimension(ChartDimens.paddingRight);
        barInset = getResources().getDimension(ChartDimens.barInset);

        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(2);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setAlpha(50);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(getResources().getDimension(ChartDimens.lineWidth));
        textPaint.setTextSize(getResources().getDimension(ChartDimens.textSize));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAlpha(128);

        String label = String.valueOf(24);
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        textHeight = textBounds.height();
        int labelWidth = textBounds.width();
        // labelGap, taken from the dot radius, is the marker radius and the spacing used beside
        // the labels.
        labelGap = getResources().getDimensionPixelSize(ChartDimens.dotRadius);
        getResources().getDimensionPixelSize(ChartDimens.dotMargin);

        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(getResources().getDimension(ChartDimens.lineWidth));

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getResources().getColor(ChartColors.oxygenBackground));
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.BLACK);

        guidePaint.setStrokeWidth(getResources().getDimension(ChartDimens.lineWidth));
        guidePaint.setColor(Color.WHITE);
        guidePaint.setTextAlign(Paint.Align.CENTER);
        guidePaint.setAlpha(60);

        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        rangePaint.setStrokeWidth(getResources().getDimension(ChartDimens.lineWidth));
        rangePaint.setTextAlign(Paint.Align.CENTER);
        rangePaint.setAlpha(60);

        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
    }

    public final void drawContent(Canvas canvas) {
        drawGrid(canvas);
        if (!noData) {
            drawCurve(canvas);
            // The black cover spans from the revealed fraction of the width to the right edge, so
            // the bars appear left to right as animFraction rises from 0 to 1.
            if (animating) {
                int leftOffset = getLeftPaiing();
                int width = getHorizontalWidth();
                int offsetHeight = getHeight();
                highlightRect.set(leftOffset + width * animFraction, getLeftOffset(), leftOffset + width, offsetHeight * 8 / 10);
                canvas.drawRect(highlightRect, highlightPaint);
            }
            // The markers are drawn after the cover, so both stay visible during the reveal. A
            // white circle with a radius 2 px larger sits under each high or low colour and leaves
            // a white ring.
            if (minValue != maxValue) {
                textPaint.setColor(Color.WHITE);
                canvas.drawCircle(startPoint.x, startPoint.y, labelGap + 2, textPaint);
                canvas.drawCircle(endPoint.x, endPoint.y, labelGap + 2, textPaint);
                textPaint.setColor(getResources().getColor(ChartColors.oxygenHigh));
                canvas.drawCircle(startPoint.x, startPoint.y, labelGap, textPaint);
                textPaint.setColor(getResources().getColor(ChartColors.oxygenLow));
                canvas.drawCircle(endPoint.x, endPoint.y, labelGap, textPaint);
            }
            drawLimits(canvas);
        } else {
            // With labelAtBottom set, the text sits midway between the top offset and bottomY; a
            // bottomY of 300 and an offset of 40 give offsetY 260 and y 170.
            float offsetY = bottomY;
            if (labelAtBottom) {
                offsetY = bottomY - getLeftOffset();
            }
            textPaint.setTextSize(getResources().getDimension(ChartDimens.textSize));
            textPaint.setAlpha(255);
            textPaint.setTextAlign(Paint.Align.CENTER);
            String label = getResources().getString(ChartStrings.noData);
            canvas.drawText(label, getWidth() / 2, bottomY - (offsetY) / 2.0F, textPaint);
        }

    }

    public final void drawGrid(Canvas canvas) {
        int horizontalWidth = getHorizontalWidth();
        int chartHeight = getHeight();

        int left = getLeftPaiing();
        final float fontHeight = textPaint.descent() - textPaint.ascent();
        final float textOffset = textHeight;
        // The baseline sits two text heights above the bottom, and the vertical lines below stop
        // on it.
        canvas.drawLine(left, chartHeight - textOffset * 2, left + horizontalWidth, chartHeight - textOffset * 2, gridPaint);
        // If either value is still 0, for example when buildPaths ran at zero height, both are
        // reset from the current height.
        if (maxY == 0 || minY == 0) {
            minY = getChartHeight();
            maxY = getLeftOffset();
        }
        // drawContent and drawLimits recolour textPaint, so its colour, alpha and size are
        // restored here on each frame.
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(128);
        textPaint.setTextSize(getResources().getDimension(ChartDimens.axisTextSize));

        float columnWidth = horizontalWidth / 4;

        for (int i = 0; i <= columnCount; i++) {
            int pos = i * 6;
            String label = String.valueOf(pos);
            StringBuffer labelValue = new StringBuffer();
            // Single-digit hours are zero-padded, so 0 and 6 become 00:00 and 06:00, while 12, 18
            // and 24 stay as they are.
            if (label.length() == 1) {
                labelValue.append("0");
            }
            labelValue.append(label);
            labelValue.append(":00");
            textPaint.getTextBounds(labelValue.toString(), 0, labelValue.length(), textBounds);
            int textWidth = textBounds.width();
            // The last label, 24:00, is centred on the right edge, and the others are left-aligned
            // on their column line.
            if (i == columnCount) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                float x = left + horizontalWidth;
                canvas.drawText(labelValue.toString(), x, chartHeight - textHeight + labelGap, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                float x = left + i * columnWidth;
                canvas.drawText(labelValue.toString(), x, chartHeight - textHeight + labelGap, textPaint);
            }

            float x = left + i * columnWidth;
            canvas.drawLine(x, 0, x, chartHeight - textOffset * 2, gridPaint);
        }
    }

    public final int getChartHeight() {
        // Uses integer arithmetic, so a 250 px view gives 200.
        return getHeight() * 8 / 10;
    }

    public final int getLeftOffset() {
        return (int) (leftPadding);
    }

    public final void drawCurve(Canvas canvas) {
        // The highest value is passed as the start rate and the lowest as the end rate, over the
        // same y band the bars use, so the stop rows line up with the value scale.
        int[][] gradientStops = buildGradientStops(maxValue, minValue, getLeftOffset(), getChartHeight(), age);
        int stopCounts = gradientStops.length;
        int offsetX = getLeftPaiing();
        int width = getHorizontalWidth();
        // save and restore keep the clips below from affecting later drawing.
        canvas.save();
        curvePaint.setColor(getResources().getColor(ChartColors.oxygenBar));
        curvePaint.setStrokeWidth(getResources().getDimension(ChartDimens.barWidth));
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < stopCounts; i++) {
            for (int j = 0; j < curvePaths.size(); j++) {
                Path p = curvePaths.get(j);
                canvas.drawPath(p, curvePaint);
            }
            // Each pass draws every hour bar, then removes that row's y band from the clip, so
            // later passes draw only outside the bands already covered.
            highlightRect.set(offsetX, gradientStops[i][1], offsetX + width, gradientStops[i][2]);
            canvas.clipRect(highlightRect, Region.Op.DIFFERENCE);
        }

        canvas.restore();
    }

    public final void drawLimits(Canvas canvas) {
        int horizontalWidth = getHorizontalWidth();
        int offsetX = getLeftPaiing();

        textPaint.setTextSize(getResources().getDimension(ChartDimens.axisTextSize));
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Limit lines are skipped on a flat day and for a value of zero.
        if (maxValue != minValue) {
            if (maxValue != 0) {
                int color = getResources().getColor(ChartColors.oxygenHigh);
                rangePaint.setColor(color);
                rangePaint.setAlpha(50);
                linePath.reset();
                // The line starts at x 0, so the dashed line also crosses the left padding; the
                // value label goes 2 × labelGap to the right of the chart.
                linePath.moveTo(0, maxY);
                linePath.lineTo(offsetX + horizontalWidth, maxY);
                canvas.drawPath(linePath, rangePaint);
                String max = String.valueOf(maxValue);
                textPaint.getTextBounds(max, 0, max.length(), textBounds);
                textPaint.setColor(color);
                textPaint.setAlpha(128);
                canvas.drawText(max, offsetX + horizontalWidth + (labelGap * 2), maxY + textBounds.height() / 2, textPaint);
            }
            if (minValue != 0) {
                int color = getResources().getColor(ChartColors.oxygenLow);
                rangePaint.setColor(color);
                rangePaint.setAlpha(50);
                linePath.reset();
                linePath.moveTo(0, minY);
                linePath.lineTo(offsetX + horizontalWidth, minY);
                canvas.drawPath(linePath, rangePaint);
                String min = String.valueOf(minValue);
                textPaint.getTextBounds(min, 0, min.length(), textBounds);
                textPaint.setColor(color);
                textPaint.setAlpha(128);
                canvas.drawText(min, offsetX + horizontalWidth + (labelGap * 2), minY + textBounds.height() / 2, textPaint);
            }
        }
    }

    public void setData(OxygenDayData data, int age, long startTime) {
        this.minValue = data.min;
        this.maxValue = data.max;
        this.endIndex = data.minIndex;
        this.startIndex = data.maxIndex;
        this.samples = data.samples;
        // A null or empty list sets noData, and the earlier paths and markers stay as they are but
        // are not drawn.
        this.noData = samples == null || samples.size() == 0;
        this.age = age;
        this.startTime = startTime;
        // Rebuilds only when there are samples; onSizeChanged rebuilds again once the view has
        // real dimensions.
        if (!noData) {
            rebuild();
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paths and label positions depend on the width and height, so they are recomputed on each
        // size change.
        rebuild();
    }

    public void setAnimate(boolean enable) {
        animating = enable;
        if (enable) {
            // Listeners are removed before cancel, because cancelling fires onAnimationEnd, which
            // would clear animating for the new run.
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
            // Runs for one second, linearly, from 0 to 1 into animFraction.
            animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this::updateFraction);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    invalidate();
                }
            });
            animator.start();
        }
    }
}
