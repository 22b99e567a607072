/*
 * Draws a day of heart-rate samples as a 24-hour chart of per-hour vertical bars, each spanning
 * that hour's lowest to highest rate and coloured by heart-rate zone. Callers set a HeartSummary
 * with setSummary, then pass samples with setData or setHeartRateData. computePaths turns the
 * samples and the summary's range into bar paths, dot positions and line heights, and keeps them
 * in fields that onDraw reads. Drawing always runs drawGrid for hour labels and gridlines. Only
 * when the tracking background is on does it add the zone-coloured bars, an optional left-to-right
 * reveal, the max and min dots, and the dashed rest, max and min lines. The paints, textBounds,
 * linePath and highlightRect are shared scratch objects, and each drawing step resets the colour,
 * size, alignment or bounds it needs before use.
 */
package com.torsazo.heartrate.data.view;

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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.HeartRateBucket;
import app.core.HeartRateSample;
import app.core.ResColor;
import app.core.ResDimen;
import app.core.ResString;
import app.core.StepSample;
import app.core.TimeFormatter;

public class HeartRateView extends View {


    public static final long SIX_HOURS_MILLIS = TimeUnit.HOURS.toMillis(6L);

    /**
     * Samples plotted by computePaths, each bucketed by whole hours since startTime; they are set
     * through setData before any non-empty redraw.
     */
    public List<HeartRateSample> records;
    public List<StepSample> steps;

    /**
     * Passed as the second argument to HeartRateLevel.levelOf, startHeartRateOf and endHeartRateOf
     * when zone bands are built; setHeartRateData stores its age argument here.
     */
    public int maxHeartRate = 30;
    public int maxSteps;
    /**
     * Origin of the time axis: a sample at startTime plus 7.5 hours falls in hour group 7, which
     * is grid segment 1, column 1.
     */
    public long startTime;

    /**
     * Must be set before setData gets a non-empty list or the view is resized with data, because
     * computePaths reads its minRate, maxRate, restRate, maxIndex and minIndex.
     */
    public HeartSummary summary;
    /**
     * Dot centres for the sample at summary.maxIndex (startPoint) and summary.minIndex (endPoint),
     * placed on that sample's hour bar at its own rate.
     */
    public PointF startPoint;
    public PointF endPoint;

    public int textHeight;
    public float paddingLeft;
    public float paddingRight;
    public float barSpacing;
    public int dotRadius;

    /**
     * Two measured heights of the digit 0 above the view's bottom; used to place the no-data
     * message.
     */
    public float baselineY;

    /**
     * Y of the dashed rest-rate line; it is 0 when the summary lacks a positive rest or min rate.
     */
    public float maxLineY;
    /**
     * topY is set to getChartBottom(), where minRate maps, and bottomY to getLeftEdge(), where
     * maxRate maps; drawGrid fills both in if either is still 0.
     */
    public float topY;
    public float bottomY;
    public boolean heartTrackingBackground;
    public boolean showCenterLabel = true;


    /**
     * Stays true until setData receives a non-empty list; while true, drawChart shows the no-data
     * text and refreshChart skips computePaths.
     */
    public boolean empty = true;
    public boolean animating;
    /**
     * Progress from 0 to 1 taken from the animator; the black cover in drawChart starts at this
     * fraction of the chart width.
     */
    public float animatedFraction;
    /**
     * Reused rectangle: drawChart sets it to the animation cover, and drawHeartZones sets it to
     * each band's clip region.
     */
    public RectF highlightRect = new RectF();

    public ValueAnimator animator;

    /**
     * drawGrid draws one label and gridline for each i from 0 to segmentCount, labelled 6 * i
     * hours, while its spacing is fixed at a quarter of the width, so the default 4 gives 00:00
     * through 24:00 across the full chart.
     */
    public int segmentCount = 4;

    // paths
    public List<PointF> points = new ArrayList<>();
    /**
     * One vertical bar per hour bucket; computePaths rebuilds them and drawHeartZones strokes all
     * of them once per colour band.
     */
    public List<Path> paths = new ArrayList<>();

    /**
     * Scratch bounds, overwritten by each text measurement.
     */
    public Rect textBounds = new Rect();
    // paints
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint zonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint summaryLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch path, reset for each dashed summary line.
     */
    public Path linePath = new Path();

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paints and chart dimensions are loaded once here, with defStyle 0.
        initPaints(attrs, 0);
    }

    /**
     * Animator update listener: copies the current value from 0 to 1 and requests a redraw through
     * postInvalidate.
     */
    private void updateFraction(ValueAnimator animator) {
        animatedFraction = (float) animator.getAnimatedValue();
        postInvalidate();
    }

    /**
     * Drawable chart width between the left and right paddings, truncated to int.
     */
    private int getHorizontalWidth() {
        return (int) (getWidth() - paddingLeft - paddingRight);
    }

    private int getLeftPadding() {
        return (int) paddingLeft;
    }

    /**
     * Measures the digit 0 at whatever size textPaint currently has, so baselineY follows the size
     * the last drawing step left on textPaint.
     */
    public final void updateTextMetrics() {
        String restRate = String.valueOf(0);
        textPaint.getTextBounds(restRate, 0, restRate.length(), textBounds);
        baselineY = getHeight() - textBounds.height() * 2;
    }

    /**
     * Rebuilds bar paths, dot positions and line heights from records and summary for the current
     * size. Rates map linearly, so summary.minRate sits at getChartBottom() and summary.maxRate at
     * getLeftEdge(); when min equals max, every y is the midpoint. Needs a non-empty records list
     * and a set summary.
     */
    public final void computePaths() {
        points.clear();
        final int count = records.size();
        int width = getHorizontalWidth();
        updateTextMetrics();
        int range = summary.maxRate - summary.minRate;
        float bottom = getChartBottom();
        // getLeftEdge() doubles as the chart's top y here, so realHeight is the pixel span between
        // the lowest and highest rate.
        float realHeight = getChartBottom() - getLeftEdge();
        int left = getLeftPadding();
        if (summary.hasRestRate() && summary.hasMinRate()) {
            // Maps a rate into the chart so that minRate lands on bottom and maxRate lands
            // realHeight above it. With bottom 160, realHeight 140, min 60 and max 130, a rate of
            // 95 gives y = 160 - 35 * 140 / 70 = 90.
            // With no range to scale by, the line is centred between the chart's top and bottom.
            if (range == 0) {
                maxLineY = (bottom + getLeftEdge()) / 2;
            } else {
                maxLineY = bottom - (float) (summary.restRate - summary.minRate) * realHeight / range;
            }
        } else {
            // With no positive rest rate and min rate, the line's y stays 0.
            maxLineY = 0;
        }
        topY = bottom;
        // noinspection SuspiciousNameCombination
        bottomY = getLeftEdge();

        // Integer division: a width of 403 gives segments of 100. barWidth then spreads six bar
        // positions so column 0 sits barSpacing into the segment and column 5 sits barSpacing
        // before its end; with barSpacing 10, barWidth is 16 and the columns fall at 10, 26, 42,
        // 58, 74 and 90.
        float gridSpacing = (width / 4);
        float barWidth = (gridSpacing - 2 * barSpacing) / 5;

        // compute path: one bar per hour, six hours per grid segment
        Map<Integer, HeartRateBucket> buckets = new HashMap<>();
        for (int i = 0; i < count; i++) {
            HeartRateSample record = records.get(i);
            // Whole hours since startTime, truncated; groupId / 6 picks the six-hour segment and
            // groupId % 6 picks the bar within it.
            int groupId = (int) ((record.time - startTime) / TimeUnit.HOURS.toMillis(1L));
            if (!buckets.containsKey(groupId)) {
                // The first sample of an hour seeds both min and max, stamped with the hour's
                // start; later samples only widen that span.
                buckets.put(groupId,
                        new HeartRateBucket(startTime + groupId * 3600000
                                , record.rate, record.rate, groupId));
            } else {
                HeartRateBucket bucket = buckets.get(groupId);
                if (record.rate > bucket.maxRate) {
                    bucket.maxRate = record.rate;
                } else if (record.rate < bucket.minRate) {
                    bucket.minRate = record.rate;
                }
            }
            // A dot sits on the bar of the hour holding the sample at the summary's index, at that
            // sample's own rate rather than the bucket's extreme.
            if (i == summary.maxIndex) {
                int rowIndex = groupId / 6;
                int columnIndex = groupId % 6;
                float farEdge = barSpacing + columnIndex * barWidth;
                float y;
                if (range == 0) {
                    y = (topY + bottomY) / 2;
                } else {
                    y = bottom - (record.rate - summary.minRate) * realHeight / range;
                }
                startPoint = new PointF(left + rowIndex * gridSpacing + farEdge, y);
            }
            if (i == summary.minIndex) {
                int rowIndex = groupId / 6;
                int columnIndex = groupId % 6;
                float farEdge = barSpacing + columnIndex * barWidth;
                float y;
                if (range == 0) {
                    y = (topY + bottomY) / 2;
                } else {
                    y = bottom - (record.rate - summary.minRate) * realHeight / range;
                }
                endPoint = new PointF(left + rowIndex * gridSpacing + farEdge, y);
            }
        }
        // Each bar runs from the hour's min-rate y1 to its max-rate y2 at the bucket's column x.
        // With a zero range both ends are the midpoint, so the round cap set in drawHeartZones
        // draws a dot.
        paths.clear();
        for (Map.Entry<Integer, HeartRateBucket> bucketEntry : buckets.entrySet()) {
            HeartRateBucket bucket = bucketEntry.getValue();
            int groupId = bucketEntry.getKey();
            int rowIndex = groupId / 6;
            int columnIndex = groupId % 6;

            Path path = new Path();
            float farEdge = barSpacing + columnIndex * barWidth;
            float y1;
            if (range == 0) {
                y1 = (topY + bottomY) / 2;
            } else {
                y1 = bottom - (bucket.minRate - summary.minRate) * realHeight / range;
            }
            float y2;
            if (range == 0) {
                y2 = (topY + bottomY) / 2;
            } else {
                y2 = bottom - (bucket.maxRate - summary.minRate) * realHeight / range;
            }
            path.moveTo(left + rowIndex * gridSpacing + farEdge, y1);
            path.lineTo(left + rowIndex * gridSpacing + farEdge, y2);
            paths.add(path);
        }

    }

    /**
     * With no data only baselineY is refreshed, so onSizeChanged never reads records or summary
     * while the view is empty.
     */
    public final void refreshChart() {
        if (!empty) {
            computePaths();
        } else {
            updateTextMetrics();
        }
    }

    /**
     * Splits the chart's y range into zone bands; each row holds a colour, a start y and an end y.
     * zeroY is the top y and width the bottom y, and drawHeartZones passes getLeftEdge() and
     * getChartBottom(). A rate boundary b maps to width - (b - min) * (width - zeroY) / (max -
     * min) in integer arithmetic.
     */
    public final int[][] buildColorBands(int max, int min, int zeroY, int width,
                                    int maxHr) {
        HeartRateLevel[] levels = {HeartRateLevel.DANGEROUS, HeartRateLevel.ANAEROBIC, HeartRateLevel.AEROBIC,
                HeartRateLevel.FAT_BURN, HeartRateLevel.WARM_UP, HeartRateLevel.RESTING};
        List<HeartRateLevel> levelList = new ArrayList<>();
        HeartRateLevel topLevel = HeartRateLevel.levelOf(max, maxHr);
        HeartRateLevel bottomLevel = HeartRateLevel.levelOf(min, maxHr);

        if (topLevel == bottomLevel) {
            levelList.add(topLevel);
        } else {
            // Walks the levels from high to low. Adding starts at topLevel, continues through the
            // levels in between and stops after bottomLevel, so a max at ANAEROBIC and a min at
            // WARM_UP give ANAEROBIC, AEROBIC, FAT_BURN and WARM_UP.
            boolean found = false;
            for (HeartRateLevel level : levels) {
                if (topLevel == level) {
                    levelList.add(level);
                    found = true;
                } else if (bottomLevel == level) {
                    levelList.add(level);
                    found = false;
                } else if (found) {
                    levelList.add(level);
                }
            }
        }
        int count = levelList.size();
        // Equal max and min leave no range to divide by, so one band covers the whole chart.
        if (max == min) {
            count = 1;
        }
        int[][] bands = new int[count][3];
        if (count == 1) {
            bands[0][0] = HeartRateLevel.getHeartRateColor(levelList.get(0));
            bands[0][1] = zeroY;
            bands[0][2] = width;
            return bands;
        }
        // Example: zeroY 20, width 160, min 60 and max 130 give rangeHeights 140, and a boundary
        // of 100 maps to 160 - 40 * 140 / 70 = 80.
        int range = max - min;
        int rangeHeights = width - zeroY;
        for (int i = 0; i < count; i++) {
            HeartRateLevel level = levelList.get(i);
            // The first band runs from the top to its level's start rate, the last from its
            // level's end rate to the bottom, and middle bands between their end and start rates,
            // so the two outer bands reach the chart edges.
            if (i == 0) {
                bands[i][0] = HeartRateLevel.getHeartRateColor(level);
                bands[i][1] = zeroY;
                bands[i][2] = width - (HeartRateLevel.startHeartRateOf(level, maxHr) - min) * rangeHeights / range;
            } else if (i == count - 1) {
                bands[i][0] = HeartRateLevel.getHeartRateColor(level);
                bands[i][1] = width - (HeartRateLevel.endHeartRateOf(level, maxHr) - min) * rangeHeights / range;
                bands[i][2] = width;
            } else {
                bands[i][0] = HeartRateLevel.getHeartRateColor(level);
                bands[i][1] = width - (HeartRateLevel.endHeartRateOf(level, maxHr) - min) * rangeHeights / range;
                bands[i][2] = width - (HeartRateLevel.startHeartRateOf(level, maxHr) - min) * rangeHeights / range;
            }
        }
        return bands;
    }

    /**
     * Loads padding, spacing, radius and text-size dimensions and sets the fixed paint styles;
     * textHeight, measured from the text 24 at chart_text_size, decides where drawGrid puts the
     * axis line and labels.
     */
    public final void initPaints(AttributeSet attrs, int defStyle) {
        paddingLeft = getResources().getDimension(ResDimen.chart_padding_left);
        paddingRight = getResources().getDimension(ResDimen.chart_padding_right);
        barSpacing = getResources().getDimension(ResDimen.chart_bar_spacing);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(2f);
        gridPaint.setStyle(Paint.Style.FILL);
        // Alpha is set after the colour because setColor also replaces the alpha.
        gridPaint.setAlpha(50);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(getResources().getDimension(ResDimen.chart_line_width));
        textPaint.setTextSize(getResources().getDimension(ResDimen.chart_text_size));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAlpha(128);


        String restRate = String.valueOf(24);
        textPaint.getTextBounds(restRate, 0, restRate.length(), textBounds);
        textHeight = textBounds.height();
        int targetWidth = textBounds.width();


        dotRadius = getResources().getDimensionPixelSize(ResDimen.chart_dot_radius);

        int stepWidth = getResources().getDimensionPixelSize(ResDimen.chart_step_width);

        zonePaint.setStyle(Paint.Style.STROKE);
        zonePaint.setStrokeWidth(getResources().getDimension(ResDimen.chart_line_width));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(ResColor.chart_fill));

        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.BLACK);


        dashedPaint.setStrokeWidth(getResources().getDimension(ResDimen.chart_line_width));
        dashedPaint.setColor(Color.WHITE);
        dashedPaint.setTextAlign(Paint.Align.CENTER);
        dashedPaint.setAlpha(60);
        dashedPaint.setStyle(Paint.Style.STROKE);
        // Dashes are 4 on and 4 off.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));


        // drawSummaryLines picks the colour for each line and resets the alpha after it.
        summaryLinePaint.setStrokeWidth(getResources().getDimension(ResDimen.chart_line_width));
        summaryLinePaint.setTextAlign(Paint.Align.CENTER);
        summaryLinePaint.setAlpha(60);
        summaryLinePaint.setStyle(Paint.Style.STROKE);
        summaryLinePaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));

    }


    /**
     * Draws the grid in every case, and the data layers only when heartTrackingBackground is set;
     * order matters because later layers paint over earlier ones.
     */
    public final void drawChart(Canvas canvas) {
        drawGrid(canvas);
        if (heartTrackingBackground) {
            if (!empty) {
                drawHeartZones(canvas);
                if (animating) {
                    int left = getLeftPadding();
                    int width = getHorizontalWidth();
                    int height = getHeight();
                    // Black cover from the animated x to the right edge, over the plotting area's
                    // height: as animatedFraction goes from 0 to 1, the bars are revealed from
                    // left to right.
                    highlightRect.set(left + width * animatedFraction, getLeftEdge(), left + width,
                            height * 8 / 10);
                    canvas.drawRect(highlightRect, highlightPaint);
                }
                // The white circle 2 px larger is drawn first, leaving a white ring around each
                // coloured dot.
                if (summary.maxRate != summary.minRate){
                    textPaint.setColor(Color.WHITE);
                    canvas.drawCircle(startPoint.x, startPoint.y, dotRadius + 2, textPaint);
                    canvas.drawCircle(endPoint.x,endPoint.y , dotRadius + 2, textPaint);
                    textPaint.setColor(getResources().getColor(ResColor.heart_rate_max));
                    canvas.drawCircle(startPoint.x, startPoint.y, dotRadius, textPaint);
                    textPaint.setColor(getResources().getColor(ResColor.heart_rate_min));
                    canvas.drawCircle(endPoint.x,endPoint.y , dotRadius, textPaint);
                }

                drawSummaryLines(canvas);
            } else {
                // With showCenterLabel, the text y is (baselineY + getLeftEdge()) / 2, midway
                // between the chart top and the label area; for baselineY 180 and an edge of 20
                // that is 100. Without it, y is baselineY / 2.
                float offset = baselineY;
                if (showCenterLabel) {
                    offset -= getLeftEdge();
                }
                // textPaint keeps this size, full alpha and centre alignment until the next step
                // resets them.
                textPaint.setTextSize(getResources().getDimension(ResDimen.chart_text_size));
                textPaint.setAlpha(255);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(getResources().getString(ResString.heart_rate_no_data),
                        getWidth() / 2, baselineY - offset / 2, textPaint);
            }
        }
    }

    /**
     * Draws the axis line two text heights above the bottom, then the vertical gridlines and hour
     * labels; it runs on every frame, including before any data arrives.
     */
    public final void drawGrid(Canvas canvas) {
        int width = getHorizontalWidth();
        int height = getHeight();
        int left = getLeftPadding();

        textPaint.descent();
        textPaint.ascent();

        canvas.drawLine(left, height - textHeight * 2, left + width, height - textHeight * 2, gridPaint);
        // Before computePaths runs, both are 0, so here they get values from the view size.
        if (bottomY == 0 || topY == 0) {
            topY = getChartBottom();
            bottomY = getLeftEdge();
        }


        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(128);
        textPaint.setTextSize(getResources().getDimension(ResDimen.chart_label_text_size));
        float gridSpacing = (width / 4);
        for (int i = 0; i <= segmentCount; i++) {
            String hour = String.valueOf(6 * i);
            StringBuffer textBuilder = new StringBuffer();
            // Pads single-digit hours, giving 00:00, 06:00, 12:00, 18:00 and 24:00 for i from 0 to
            // 4.
            if (hour.length() == 1) {
                textBuilder.append("0");
            }
            textBuilder.append(hour).append(":00");
            textPaint.getTextBounds(textBuilder.toString(), 0, textBuilder.length(), textBounds);
            int targetWidth = textBounds.width();
            // The last label is centred on the right edge so it stays near the view; the others
            // start at their gridline.
            if (i == segmentCount) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(textBuilder.toString(), left + width, dotRadius + height - textHeight, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(textBuilder.toString(), left + i * gridSpacing, dotRadius + height - textHeight, textPaint);
            }
            canvas.drawLine(left + i * gridSpacing, 0, left + i * gridSpacing, height - textHeight * 2, gridPaint);
        }


    }


    /**
     * Colours the bars by zone. It strokes every bar once per band, then clips that band's rows
     * out, so each later colour reaches only y ranges no earlier band covered. As a result each
     * band shows its own colour, and the last band's colour fills whatever lies outside every
     * band.
     */
    public final void drawHeartZones(Canvas canvas) {
        int[][] colorBands = buildColorBands(
                summary.maxRate, summary.minRate, getLeftEdge(), getChartBottom(), maxHeartRate);

        final int pathCount = colorBands.length;
        // draw path
        int left = getLeftPadding();
        int width = getHorizontalWidth();
        // save and restore discard the accumulated DIFFERENCE clips, so later drawing is not
        // clipped.
        canvas.save();
        zonePaint.setColor(getResources().getColor(ResColor.heart_rate_bar));
        // The round cap keeps zero-length bars visible as dots.
        zonePaint.setStrokeWidth(getResources().getDimension(ResDimen.chart_bar_width));
        zonePaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < pathCount; ++i) {
            zonePaint.setColor(colorBands[i][0]);
            for (int j = 0; j < paths.size(); ++j) {
                canvas.drawPath(paths.get(j), zonePaint);
            }
            highlightRect.set(left, colorBands[i][1], left + width, colorBands[i][2]);
            canvas.clipRect(highlightRect, Region.Op.DIFFERENCE);
        }
        canvas.restore();

    }


    /**
     * Draws dashed lines with their values to the right of the chart: the rest rate at maxLineY,
     * then, when max and min differ, the max rate at bottomY and the min rate at topY. Adding half
     * the measured text height centres each value vertically on its line.
     */
    public final void drawSummaryLines(Canvas canvas) {
        int width = getHorizontalWidth();
        int rightX = getLeftPadding() + width;
        String restRate;
        textPaint.setTextSize(getResources().getDimension(ResDimen.chart_label_text_size));
        textPaint.setTextAlign(Paint.Align.LEFT);
        // A rest rate of 0 draws no line.
        if (summary.restRate != 0) {
            // summary line Paint
            summaryLinePaint.setColor(Color.WHITE);
            summaryLinePaint.setAlpha(50);

            restRate = String.valueOf(summary.restRate);
            textPaint.getTextBounds(restRate, 0, restRate.length(), textBounds);

            linePath.reset();
            linePath.moveTo(getLeftPadding(), maxLineY);
            linePath.lineTo(getLeftPadding() + width, maxLineY);
            canvas.drawPath(linePath, summaryLinePaint);

            textPaint.setColor(Color.WHITE);
            textPaint.setAlpha(128);
            canvas.drawText(String.valueOf(summary.restRate),
                    rightX + dotRadius * 2,
                    maxLineY + textBounds.height() / 2, textPaint);
        }


        if (summary.maxRate != summary.minRate) {

            if (summary.maxRate != 0) {
                int color = getResources().getColor(ResColor.heart_rate_max);
                summaryLinePaint.setColor(color);
                summaryLinePaint.setAlpha(50);

                linePath.reset();

                // The max and min lines start at x 0, not at the left padding as the rest line
                // does.
                linePath.moveTo(0, bottomY);
                linePath.lineTo(getLeftPadding() + width, bottomY);
                canvas.drawPath(linePath, summaryLinePaint);

                String highRate = String.valueOf(summary.maxRate);
                textPaint.getTextBounds(highRate, 0, highRate.length(), textBounds);

                textPaint.setColor(color);
                textPaint.setAlpha(128);
                canvas.drawText(highRate,
                        rightX + dotRadius * 2,
                        bottomY + textBounds.height() / 2, textPaint);
            }

            if (summary.minRate != 0) {
                int color = getResources().getColor(ResColor.heart_rate_min);
                summaryLinePaint.setColor(color);
                summaryLinePaint.setAlpha(50);

                linePath.reset();
                linePath.moveTo(0, topY);
                linePath.lineTo(getLeftPadding() + width, topY);
                canvas.drawPath(linePath, summaryLinePaint);


                String lowRate = String.valueOf(summary.minRate);
                textPaint.getTextBounds(lowRate, 0, lowRate.length(), textBounds);

                textPaint.setColor(color);
                textPaint.setAlpha(128);
                canvas.drawText(lowRate,
                        rightX + dotRadius * 2,
                        topY + textBounds.height() / 2, textPaint);

            }

        }


    }

    /**
     * Bottom of the plotting area, at 80% of the view height with integer division: a height of
     * 250 gives 200.
     */
    public final int getChartBottom() {
        return getHeight() * 8 / 10;
    }

    /**
     * Returns the left padding, which the drawing code also uses as the top y of the plotting
     * area.
     */
    public final int getLeftEdge() {
        return (int) paddingLeft;
    }

    /**
     * A null or empty list marks the view empty. Otherwise the geometry is rebuilt at once, so
     * summary must already be set; invalidate runs in both cases.
     */
    public void setData(List<HeartRateSample> list, int maxHeartRate, long startTime) {
        empty = list == null || list.size() == 0;

        this.records = list;
        this.maxHeartRate = maxHeartRate;
        this.startTime = startTime;
        if (!empty) {
            refreshChart();
        }
        invalidate();
    }

    /** The day's readings with the age that sets the heart-rate zones. */
    public void setHeartRateData(List<HeartRateSample> list, int age, long startTime) {
        setData(list, age, startTime);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The geometry depends on width and height, so it is rebuilt on each size change.
        refreshChart();
    }

    /**
     * Each true call starts a new one-second linear animator from 0 to 1, whose end listener
     * clears animating so the cover stops being drawn. Passing false clears the flag without
     * touching an existing animator.
     */
    public void setAnimate(boolean animate) {
        animating = animate;
        if (animate) {
            animator = ValueAnimator.ofFloat(0, 1).setDuration(1000L);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this::updateFraction);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    animating = false;
                    invalidate();
                }
            });
            animator.start();
        }
    }

    public void setShowStep(boolean show) {
    }

    public void setHeartTrackingBackground(boolean trackingBackground) {
        this.heartTrackingBackground = trackingBackground;
        invalidate();
    }


    public void setShowCurrentTimeLine(boolean show) {
        invalidate();
    }

    /**
     * Stores the step samples and keeps the largest count in maxSteps; an empty list leaves
     * maxSteps at 0.
     */
    public void setSteps(List<StepSample> list) {
        steps = list;
        maxSteps = 0;
        for (StepSample sample : list) {
            if (sample.count > maxSteps) {
                maxSteps = sample.count;
            }
        }
        invalidate();
    }

    /**
     * Only stores and redraws; the paths and line heights keep their old values until setData or a
     * size change runs computePaths.
     */
    public void setSummary(HeartSummary summary) {
        this.summary = summary;
        invalidate();
    }

    /**
     * Values the caller computes: indices into the sample list for the highest and lowest
     * readings, the rates themselves, the rest rate and the step count. The has* checks treat 0 or
     * below as absent.
     */
    public static class HeartSummary {
        public int maxIndex;
        public int maxRate;
        public int minRate;
        public int minIndex;
        public int restRate;
        public final List<Integer> heartRates = new ArrayList<>();
        public long uploadTime;
        public int stepCount;


        public boolean hasSteps() {
            return stepCount > 0;
        }

        public boolean hasMaxRate() {
            return maxRate > 0;
        }

        public boolean hasMinRate() {
            return minRate > 0;
        }


        public boolean hasRestRate() {
            return restRate > 0;
        }

        @Override
        public String toString() {
            // Locale.US keeps the output the same whatever the device locale.
            return String.format(Locale.US,"HeartSummary[uploadTime=%s, maxRate=%s, minRate=%s, restRate=%s]",
                    TimeFormatter.format(uploadTime), maxRate, minRate, restRate);
        }
    }

}
