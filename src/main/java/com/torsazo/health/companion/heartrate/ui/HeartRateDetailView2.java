/*
 * Draws a heart-rate chart for one day (mode 1), a 7-slot week (mode 2) or a calendar month (mode
 * 3) as a custom View. setData and onSizeChanged both run layout(), which turns the data's
 * intervals and marker lists into pixel geometry kept in fields: paths, point and label lists,
 * y-axis ticks and rasterized marker bitmaps. onDraw only reads that state. It paints the grid,
 * the bars, the min and max dots, the averages, the markers and labels, and the no-data text. Any
 * change of data, mode or size must therefore pass through one of those two entry points before
 * the next draw. Markers and labels appear only when the feature flag read in the constructor is
 * on.
 */
package com.torsazo.health.companion.heartrate.ui;

import aj.ArrayIds;
import aj.ColorRes;
import aj.DimenIds;
import aj.DrawableIds;
import aj.HeartRateZones;
import aj.StringRes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ji.HeartRateFeatureFlags;

import kj.ValueLabel;

import sk.HeartRateMarker;

import com.torsazo.health.companion.heartrate.ui.TimeIntervalHeartRates.HeartRateInterval;

public class HeartRateDetailView2 extends View {
    /**
     * Shared 4-on/4-off dash pattern, applied to dashPaint for the vertical grid lines and for the
     * mode-1 average line.
     */
    private static final DashPathEffect DASH = new DashPathEffect(new float[]{4.0f, 4.0f}, 0.0f);
    // Per-instance because February is switched to 29 days for leap years.
    private final int[] DAY_OF_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private final Paint axisPaint;
    private Bitmap bottomBitmap;
    private Rect bottomBitmapDst;
    /**
     * Pixel positions of bottomMarkers, rebuilt by layout(); y is the bar top in mode 1 and
     * plotBottom otherwise, because valueByIndex is filled only in mode 1.
     */
    private final List<PointF> bottomPoints;
    private Rect bottomBitmapSrc;
    private Paint bottomGuidePaint;
    private final List<ValueLabel> bottomLabels;
    private final Path bottomPath;
    /**
     * Horizontal padding before the first slot and after the last one; set to zero in mode 2.
     */
    private float barInset;
    /**
     * Mode-1 polylines, one list per run of intervals with no gap of more than three slots; onDraw
     * strokes each with linePaint.
     */
    private final List<List<PointF>> barSegments;
    private float barWidth;
    /**
     * Closed mode-1 outlines, one for each entry in barSegments and in the same order, filled with
     * the gradient held in fillPaint.
     */
    private final List<Path> barPaths;
    private Context appContext;
    /**
     * Strokes linePath, the line joining the mode-2 per-interval averages.
     */
    private final Paint curvePaint;
    private TimeIntervalHeartRates data;
    private final Paint dashPaint;
    /**
     * Mode-2 average points; onDraw draws them as white-centred dots, but only when there are at
     * least two.
     */
    private final List<PointF> dotPoints;
    private final Paint dotPaint;
    /**
     * Read once in the constructor. When false, onDraw skips all four marker and label groups and
     * counts them as empty for the no-data message.
     */
    private boolean featureEnabled;
    /**
     * Position of the summary maximum in modes 2 and 3, drawn as a dot; layout() resets it to null
     * and mode 1 never sets it.
     */
    private PointF highlightPoint;
    private final Path linePath;
    private final Paint fillPaint;
    /**
     * Added to barWidth for the outer white ring of the mode-2 min and max dots.
     */
    private float extraSpacing;
    private final Paint linePaint;
    private Bitmap labelBitmap;
    private Rect labelBitmapDst;
    private Rect labelBitmapSrc;
    private Bitmap bottomLabelBitmap;
    private Rect bottomLabelBitmapDst;
    private Rect bottomLabelBitmapSrc;
    /**
     * One dimension used in several roles: the horizontal gap for axis text, the lift of marker
     * bitmaps above plotBottom, and the outline stroke of label text.
     */
    private float labelOffsetX;
    /**
     * Created lazily in layout() the first time any label list is non-empty; shared by top and
     * bottom labels.
     */
    private TextPaint labelPaint;
    private final Paint labelTextPaint;
    /**
     * Position of the summary minimum (minIndex and minValue) in modes 2 and 3, drawn with
     * lowPointColor; layout() resets it to null.
     */
    private PointF maxPoint;
    /**
     * -1 until setData. layout() builds geometry only for values above zero, and only 1, 2 and 3
     * get a spacing other than zero.
     */
    private int mode;
    private float plotBottom;
    private float plotLeft;
    private float plotRight;
    private float plotTop;
    /**
     * Number of slots the x axis is divided into: 144 in mode 1, 7 in mode 2, and the number of
     * days in the month in mode 3.
     */
    private int segmentCount;
    /**
     * The average shown as a dashed line in mode 1, taken from averageValue or, when that is zero,
     * from fallbackAverageValue; -1 until computed.
     */
    private float selectedValue;
    /**
     * Pixel row of selectedValue. onDraw draws the average line only when both this and
     * selectedValue are positive, and layout() resets it to -1.
     */
    private float selectedY;
    private Bitmap topBitmap;
    private Rect topBitmapDst;

    private final List<PointF> topPoints;
    private Rect topBitmapSrc;
    /**
     * Faint guide paint for top markers outside mode 1, created anew on each layout() that has top
     * markers.
     */
    private Paint topGuidePaint;
    private final List<ValueLabel> topLabels;
    private final Path topPath;
    /**
     * X pixel of each x-axis label, the same length as xLabels; null until layout() runs with a
     * mode from 1 to 3.
     */
    private float[] xPositions;
    private String[] xLabels;
    private float xLabelGap;
    /**
     * Three tick values from top to bottom. yTicks[0] is the value mapped to plotTop, so every
     * value-to-pixel conversion divides by it.
     */
    private final int[] yTicks;
    /**
     * Millisecond time used to pick the month in mode 3; -1 until setData, and layout()
     * substitutes the current time while it is still negative.
     */
    private long timestamp;
    private float tickLength;
    /**
     * Bounds of a two-digit sample measured once in initPaints; its height is used to centre axis
     * and label text vertically.
     */
    private final Rect textBounds;
    /**
     * Mode-1 bar top y keyed by interval index, so markers at the same index sit on their bar;
     * cleared on every layout().
     */
    private HashMap<Integer, Float> valueByIndex;

    /**
     * Delegates with default style 0, so all field setup happens in the three-argument
     * constructor.
     */
    public HeartRateDetailView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Recomputes the drawing state from the current size, mode and data. It sets the plot
     * rectangle and clears the marker and label lists. Per mode, it picks the slot count, bar
     * width, slot spacing and label positions. It then widens the y axis to fit the data and
     * converts intervals and markers into pixels.
     */
    private void layout() {
        float margin = getResources().getDimension(DimenIds.chartMargin);
        this.tickLength = getResources().getDimension(DimenIds.chartEdgeMargin);
        // plotTop sits three chart margins down. The right and bottom edges are pulled in by
        // tickLength, which is where the y tick text and the x labels are drawn.
        this.plotTop = margin * 3.0f;
        this.plotBottom = getHeight() - this.tickLength;
        this.plotLeft = margin;
        this.plotRight = getWidth() - this.tickLength;
        // Per-layout results are reset so that a change of mode or data never draws an old min/max
        // dot or average line.
        this.highlightPoint = null;
        this.maxPoint = null;
        this.selectedY = -1.0f;
        this.valueByIndex.clear();
        this.topPoints.clear();
        this.bottomPoints.clear();
        this.topLabels.clear();
        this.bottomLabels.clear();
        // Modes of zero or below, including the initial -1, leave only the plot bounds set.
        if(this.mode > 0) {
            float spacing;
            if(this.mode == 1) {
                this.segmentCount = 144;
                this.xLabels = getResources().getStringArray(ArrayIds.dayLabels);
                this.barInset = getResources().getDimensionPixelSize(DimenIds.barInset);
                this.barWidth = getResources().getDimensionPixelSize(DimenIds.dayBarWidth);
                // Labels and slots share one usable width: the plot width minus both insets and
                // one bar width. Example: width 1000, inset 10 and bar 8 give 972, so with 144
                // slots the spacing is 6.75 px.
                float labelSpacing = (((this.plotRight - this.plotLeft) - (this.barInset * 2.0f)) - this.barWidth) / this.xLabels.length;
                spacing = (((this.plotRight - this.plotLeft) - (this.barInset * 2.0f)) - this.barWidth) / this.segmentCount;
                this.xPositions = new float[this.xLabels.length];
                for (int i = 0; i < this.xPositions.length; i++) {
                    // Day labels are spread evenly from the centre of slot 0, so the first label
                    // marks the left end.
                    this.xPositions[i] = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (i * labelSpacing);
                }
            } else if(this.mode == 2) {
                this.barInset = 0.0f;
                this.barWidth = getResources().getDimensionPixelSize(DimenIds.weekBarWidth);
                this.segmentCount = 7;
                this.xLabels = getResources().getStringArray(ArrayIds.weekLabels);
                // Week labels mark the left edge of each of the seven columns; bars and markers
                // instead use the column centre, adding spacing / 2 later.
                float labelSpacing = (this.plotRight - this.plotLeft) / this.xLabels.length;
                spacing = (this.plotRight - this.plotLeft) / this.segmentCount;
                this.xPositions = new float[this.xLabels.length];
                for (int i = 0; i < this.xPositions.length; i++) {
                    this.xPositions[i] = this.plotLeft + (i * labelSpacing);
                }
            } else if(this.mode == 3) {
                this.barInset = getResources().getDimensionPixelSize(DimenIds.barInset);
                this.barWidth = getResources().getDimensionPixelSize(DimenIds.monthBarWidth);
                this.xLabels = getResources().getStringArray(ArrayIds.monthLabels);
                // Falls back to the current time when no timestamp has been set, which is the
                // initial -1.
                if(this.timestamp < 0L) {
                    this.timestamp = System.currentTimeMillis();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(this.timestamp);
                // Calendar field 1 is YEAR and field 2 is MONTH. MONTH is zero-based, so it
                // indexes DAY_OF_MONTH directly.
                int year = cal.get(1);
                int month = cal.get(2);
                // Gregorian leap rule: 2024 gets 29 days, 1900 gets 28 and 2000 gets 29.
                if(year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    DAY_OF_MONTH[1] = 29;
                } else {
                    DAY_OF_MONTH[1] = 28;
                }
                this.segmentCount = DAY_OF_MONTH[month];
                // In a 28-day month the last label is rewritten to show 28. Below, it is placed on
                // the day-28 bar.
                if(this.segmentCount == 28) {
                    this.xLabels[this.xLabels.length - 1] = String.format(getResources().getString(StringRes.dayOfMonthFormat), Integer.valueOf(28));
                }
                // Month slots use the same usable-width formula as day mode; for example, 972 px
                // over 30 days gives a spacing of 32.4 px.
                spacing = (((this.plotRight - this.plotLeft) - (this.barInset * 2.0f)) - this.barWidth) / this.segmentCount;
                this.xPositions = new float[this.xLabels.length];
                for (int i = 0; i < this.xPositions.length; i++) {
                    if(i == this.xPositions.length - 1 && this.segmentCount == 28) {
                        this.xPositions[i] = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (27.0f * spacing);
                    } else {
                        // The other labels are one week (7 slots) apart from the centre of the
                        // first day; label 2 sits at 14 * spacing.
                        this.xPositions[i] = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (7.0f * spacing * i);
                    }
                }
            } else {
                // Unknown positive modes get zero spacing; their interval and marker x values stay
                // at 0.
                spacing = 0.0f;
            }
            if(this.data != null) {
                // The y axis must fit both the summary maximum and the largest top label marker
                // plus 10.
                float maxValue = this.data.summary.maxValue;
                if(this.data.topLabelMarkers != null && this.data.topLabelMarkers.size() > 0) {
                    float val = 0.0f;
                    for (HeartRateMarker obj : this.data.topLabelMarkers) {
                        if(val < obj.value) {
                            val = obj.value;
                        }
                    }
                    // Example: a summary maximum of 140 and a top label of 145 give 155, which
                    // makes the tick loop below widen the axis.
                    maxValue = Math.max(maxValue, val + 10.0f);
                }
                // Widen the y axis in steps of 10 until the largest value fits.
                int step = 50;
                // Each pass raises step by 10 and rewrites the ticks as 3, 2 and 1 times step.
                // Starting from 150/100/50 with maxValue 155, the first pass gives 180/120/60 and
                // the loop stops.
                while (maxValue > this.yTicks[0]) {
                    step += 10;
                    for (int i = 0; i < this.yTicks.length; i++) {
                        this.yTicks[i] = (3 - i) * step;
                    }
                }
                // linePaint is one bar wide in every mode, for both the mode-1 polylines and the
                // mode-2/3 vertical strokes.
                this.linePaint.setStrokeWidth(this.barWidth);
                this.linePath.reset();
                this.dotPoints.clear();
                this.barPaths.clear();
                this.barSegments.clear();
                // Geometry is built only when there are intervals and a summary; otherwise the
                // lists stay empty and no average line is set.
                if(!this.data.intervals.isEmpty() && this.data.summary != null) {
                    // Mode 1 draws a filled area chart: one polyline per run of nearby slots, plus
                    // a closed outline under it.
                    if(this.mode == 1) {
                        this.linePaint.setStyle(Paint.Style.FILL);
                        this.linePaint.setStrokeCap(Paint.Cap.SQUARE);
                        ArrayList<PointF> segment = new ArrayList<>();
                        Path path = new Path();
                        // The rounded summary extremes feed the zone mapper and the
                        // single-interval case; they stay -1 without a summary.
                        int maxVal = -1;
                        int minVal = -1;
                        if(this.data.summary != null) {
                            maxVal = Math.round(this.data.summary.maxValue);
                            minVal = Math.round(this.data.summary.minValue);
                        }
                        float maxY = 0.0f;
                        HeartRateInterval prevInterval = null;
                        for (int i = 0; i < this.data.intervals.size(); i++) {
                            HeartRateInterval pt = this.data.intervals.get(i);
                            // x is the slot centre: the left edge plus the inset and half a bar,
                            // plus index times spacing. With a spacing of 6.75, index 100 lands
                            // 675 px past the first centre.
                            float x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (pt.index * spacing);
                            // The value returned by barValue is the height plotted for this
                            // interval. It goes through the same mapping as the axis: plotTop 60,
                            // plotBottom 360, yTicks[0] 150 and a level of 75 give y = 360 - 300 *
                            // 75 / 150 = 210.
                            int zoneLevel = HeartRateZones.ZoneMapper.barValue(pt, maxVal, minVal);
                            float barHeight = this.plotBottom - (((this.plotBottom - this.plotTop) * zoneLevel) / this.yTicks[0]);
                            PointF point = new PointF(x, barHeight);
                            this.valueByIndex.put(Integer.valueOf(pt.index), Float.valueOf(barHeight));
                            // maxY ends as the largest y, which is the lowest bar top on screen
                            // and the place where the fill gradient starts.
                            if(maxY < point.y) {
                                maxY = point.y;
                            }
                            if(prevInterval != null) {
                                // A gap of more than three slots starts a new filled segment.
                                if(pt.index - prevInterval.index > 3) {
                                    // The current outline is closed at the right edge of the run's
                                    // last bar and taken down to the baseline. A new outline then
                                    // starts at this bar's left edge. Example: indices 10, 11, 12
                                    // and 20 give two outlines, since 20 - 12 = 8 > 3.
                                    path.lineTo(segment.get(segment.size() - 1).x + (this.linePaint.getStrokeWidth() / 2.0f), segment.get(segment.size() - 1).y);
                                    path.lineTo(segment.get(segment.size() - 1).x + (this.linePaint.getStrokeWidth() / 2.0f), this.plotBottom);
                                    path.close();
                                    this.barPaths.add(path);
                                    path = new Path();
                                    path.moveTo(point.x - (this.linePaint.getStrokeWidth() / 2.0f), this.plotBottom);
                                    path.lineTo(point.x - (this.linePaint.getStrokeWidth() / 2.0f), point.y);
                                    this.barSegments.add(segment);
                                    segment = new ArrayList<>();
                                } else {
                                    // Within a run the outline follows the bar centres, so gaps of
                                    // up to three slots are bridged by a straight line.
                                    path.lineTo(point.x, point.y);
                                }
                            } else {
                                // The first interval opens the outline at the baseline on the
                                // bar's left edge and then rises to the bar top.
                                path.moveTo(point.x - (this.linePaint.getStrokeWidth() / 2.0f), this.plotBottom);
                                path.lineTo(point.x - (this.linePaint.getStrokeWidth() / 2.0f), point.y);
                            }
                            // A lone interval becomes a vertical polyline from the summary maximum
                            // down to the summary minimum instead of a single point, so it still
                            // draws as a visible bar.
                            if(this.data.intervals.size() == 1) {
                                float maxValueY = this.plotBottom - (((this.plotBottom - this.plotTop) * maxVal) / this.yTicks[0]);
                                segment.add(new PointF(x, maxValueY));
                                float minValueY = this.plotBottom - (((this.plotBottom - this.plotTop) * minVal) / this.yTicks[0]);
                                segment.add(new PointF(x, minValueY));
                            } else {
                                segment.add(point);
                            }
                            // The last interval finishes the open outline the same way a gap does,
                            // and its run is stored.
                            if(i == this.data.intervals.size() - 1) {
                                this.barSegments.add(segment);
                                path.lineTo(segment.get(segment.size() - 1).x + (this.linePaint.getStrokeWidth() / 2.0f), segment.get(segment.size() - 1).y);
                                path.lineTo(segment.get(segment.size() - 1).x + (this.linePaint.getStrokeWidth() / 2.0f), this.plotBottom);
                                path.close();
                                this.barPaths.add(path);
                            }
                            // prevInterval lets the next pass measure the index gap.
                            prevInterval = pt;
                        }
                        // The gradient runs from the lowest bar top to the baseline; with CLAMP,
                        // parts of the outline above maxY take the start colour.
                        LinearGradient gradient = new LinearGradient(0.0f, maxY, 0.0f, this.plotBottom, ContextCompat.getColor(getContext(), ColorRes.gradientStart), ContextCompat.getColor(getContext(), ColorRes.gradientEnd), Shader.TileMode.CLAMP);
                        this.fillPaint.setShader(gradient);

                        float value;
                        // An average of zero is treated as absent and replaced by
                        // fallbackAverageValue.
                        if(this.data.summary.averageValue == 0) {
                            value = this.data.summary.fallbackAverageValue;
                        } else {
                            value = this.data.summary.averageValue;
                        }
                        this.selectedValue = value;

                        this.selectedY = this.plotBottom - (((this.plotBottom - this.plotTop) * value) / this.yTicks[0]);
                    } else {
                        // Modes 2 and 3 draw each interval as its own round-capped vertical
                        // stroke, from its maximum to its minimum.
                        this.linePaint.setStyle(Paint.Style.STROKE);
                        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
                        int dotCount = 0;
                        for (HeartRateInterval pt : this.data.intervals) {
                            Path marker = new Path();
                            float x;
                            float yTop;
                            float yBottom;
                            if(this.mode == 2) {
                                // Week bars sit in the middle of their column. With a plot width
                                // of 700 and 7 slots the spacing is 100, so index 3 lands at
                                // plotLeft + 350.
                                x = this.plotLeft + (spacing / 2.0f) + (pt.index * spacing);
                                yTop = this.plotBottom - (((this.plotBottom - this.plotTop) * pt.maxValue) / this.yTicks[0]);
                                yBottom = this.plotBottom - (((this.plotBottom - this.plotTop) * pt.minValue) / this.yTicks[0]);
                            } else if(this.mode != 3) {
                                x = 0.0f;
                                yBottom = 0.0f;
                                yTop = 0.0f;
                            } else {
                                x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (pt.index * spacing);
                                yTop = this.plotBottom - (((this.plotBottom - this.plotTop) * pt.maxValue) / this.yTicks[0]);
                                yBottom = this.plotBottom - (((this.plotBottom - this.plotTop) * pt.minValue) / this.yTicks[0]);
                            }
                            // Both ends are pulled in by half a bar width because the round caps
                            // extend that far, so the visible bar spans exactly yTop to yBottom.
                            marker.moveTo(x, (this.barWidth / 2.0f) + yTop);
                            marker.lineTo(x, yBottom - (this.barWidth / 2.0f));
                            // The path is stored on the interval itself, and onDraw draws it from
                            // data.intervals, so these objects are updated in place.
                            pt.path = marker;
                            // A dot is placed only when both the index and the value match the
                            // summary; an interval that shares the index but not the value gets no
                            // dot.
                            if(this.data.summary.maxIndex == pt.index && this.data.summary.maxValue == pt.maxValue) {
                                this.highlightPoint = new PointF(x, yTop);
                            }
                            if(this.data.summary.minIndex == pt.index && this.data.summary.minValue == pt.minValue) {
                                this.maxPoint = new PointF(x, yBottom);
                            }
                            // Mode 2 also links the per-interval averages. Intervals with an
                            // average of zero or below are skipped, and the first one kept starts
                            // linePath.
                            if(this.mode == 2) {
                                int average = pt.averageValue;
                                if(average > 0) {
                                    float dotY = this.plotBottom - (((this.plotBottom - this.plotTop) * average) / this.yTicks[0]);
                                    this.dotPoints.add(new PointF(x, dotY));
                                    if(dotCount == 0) {
                                        this.linePath.moveTo(x, dotY);
                                    } else {
                                        this.linePath.lineTo(x, dotY);
                                    }
                                    dotCount++;
                                }
                            }
                        }

                        float value;
                        if(this.data.summary.averageValue == 0) {
                            value = this.data.summary.fallbackAverageValue;
                        } else {
                            value = this.data.summary.averageValue;
                        }
                        this.selectedValue = value;

                        // The same average selection as in mode 1; onDraw draws the line only in
                        // mode 1.
                        this.selectedY = this.plotBottom - (((this.plotBottom - this.plotTop) * value) / this.yTicks[0]);
                    }
                }
                this.topPoints.clear();
                this.bottomPoints.clear();
                this.topLabels.clear();
                this.bottomLabels.clear();
                // Every marker list is converted the same way: x comes from the mode's slot
                // formula, and y comes from the mode-1 bar at that index or else plotBottom.
                if(this.data.topMarkers != null && this.data.topMarkers.size() > 0) {
                    for (HeartRateMarker marker : this.data.topMarkers) {
                        float x = 0.0f;
                        if(this.mode == 1) {
                            x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (marker.index * spacing);
                        } else if(this.mode == 2) {
                            x = this.plotLeft + (spacing / 2.0f) + (marker.index * spacing);
                        } else if(this.mode == 3) {
                            x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (marker.index * spacing);
                        }
                        float y = this.plotBottom;
                        // Outside mode 1 valueByIndex is empty, so these markers sit on
                        // plotBottom. In mode 1, a marker at an index with no interval also falls
                        // back to plotBottom.
                        if(this.valueByIndex.containsKey(Integer.valueOf(marker.index)) && this.valueByIndex.get(Integer.valueOf(marker.index)) != null) {
                            y = this.valueByIndex.get(Integer.valueOf(marker.index)).floatValue();
                        }
                        this.topPoints.add(new PointF(x, y));
                    }
                    // Alpha 34 of 255 gives a faint vertical band one
                    // bar wide.
                    this.topGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    this.topGuidePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.markerColor));
                    this.topGuidePaint.setAlpha(34);
                    this.topGuidePaint.setStyle(Paint.Style.STROKE);
                    this.topGuidePaint.setStrokeWidth(this.barWidth);
                    if(this.mode == 1) {
                        // Day mode uses its own marker drawable; the bitmap is rasterized again on
                        // each layout().
                        this.topBitmap = loadBitmap(DrawableIds.dayTopMarker);
                    } else {
                        this.topBitmap = loadBitmap(DrawableIds.topMarker);
                    }
                    if(this.topBitmap != null) {
                       // The source rect covers the whole bitmap, so drawBitmap scales it into the
                       // destination rect that onDraw sets for each marker.
                       this.topBitmapSrc = new Rect(0, 0, this.topBitmap.getWidth(), this.topBitmap.getHeight());
                    }
                    // One destination Rect is reused for every marker in onDraw.
                    this.topBitmapDst = new Rect();
                }
                if(this.data.bottomMarkers != null && this.data.bottomMarkers.size() > 0) {
                    for (HeartRateMarker marker : this.data.bottomMarkers) {
                        float x = 0.0f;
                        if(this.mode == 1) {
                            x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (marker.index * spacing);
                        } else if(this.mode == 2) {
                            x = this.plotLeft + (spacing / 2.0f) + (marker.index * spacing);
                        } else if(this.mode == 3) {
                            x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (marker.index * spacing);
                        }
                        float y = this.plotBottom;
                        if(this.valueByIndex.containsKey(Integer.valueOf(marker.index)) && this.valueByIndex.get(Integer.valueOf(marker.index)) != null) {
                            y = this.valueByIndex.get(Integer.valueOf(marker.index)).floatValue();
                        }
                        this.bottomPoints.add(new PointF(x, y));
                    }
                    this.bottomGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    this.bottomGuidePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.markerColor));
                    this.bottomGuidePaint.setAlpha(34);
                    this.bottomGuidePaint.setStyle(Paint.Style.STROKE);
                    this.bottomGuidePaint.setStrokeWidth(this.barWidth);
                    if(this.mode == 1) {
                        this.bottomBitmap = loadBitmap(DrawableIds.dayBottomMarker);
                    } else {
                        this.bottomBitmap = loadBitmap(DrawableIds.bottomMarker);
                    }
                    if(this.bottomBitmap != null) {
                        this.bottomBitmapSrc = new Rect(0, 0, this.bottomBitmap.getWidth(), this.bottomBitmap.getHeight());
                    }
                    this.bottomBitmapDst = new Rect();
                }
                if(this.data.topLabelMarkers != null && this.data.topLabelMarkers.size() > 0) {
                    for (HeartRateMarker marker : this.data.topLabelMarkers) {
                        float x = 0.0f;
                        if(this.mode == 1) {
                            x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (marker.index * spacing);
                        } else if(this.mode == 2) {
                            x = this.plotLeft + (spacing / 2.0f) + (marker.index * spacing);
                        } else if(this.mode == 3) {
                            x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (marker.index * spacing);
                        }
                        float y = this.plotBottom;
                        // Label y differs from marker y. In mode 1 it is the bar top; elsewhere it
                        // is the marker's own value mapped onto the y axis.
                        if(this.mode == 1) {
                            if(this.valueByIndex.containsKey(Integer.valueOf(marker.index)) && this.valueByIndex.get(Integer.valueOf(marker.index)) != null) {
                                y = this.valueByIndex.get(Integer.valueOf(marker.index)).floatValue();
                            }
                        } else {
                            // Example: plotTop 60, plotBottom 360 and yTicks[0] 180 put a value of
                            // 90 at y = 360 - 300 * 90 / 180 = 210.
                            y -= (((this.plotBottom - this.plotTop) * marker.value) / this.yTicks[0]);
                        }
                        this.topLabels.add(new ValueLabel(x, y, marker.value));
                    }
                    // Created at most once. Colour, stroke and style are set again in onDraw
                    // before each use.
                    if(this.labelPaint == null) {
                        this.labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        this.labelPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
                        this.labelPaint.setTextSize(getResources().getDimension(DimenIds.labelTextSize));
                    }
                    if(this.mode == 1) {
                        this.labelBitmap = loadBitmap(DrawableIds.dayLabelMarker);
                    } else {
                        this.labelBitmap = loadBitmap(DrawableIds.topLabelMarker);
                    }
                    if(this.labelBitmap != null) {
                       this.labelBitmapSrc = new Rect(0, 0, this.labelBitmap.getWidth(), this.labelBitmap.getHeight());
                    }
                    this.labelBitmapDst = new Rect();
                }
                if(this.data.bottomLabelMarkers != null && this.data.bottomLabelMarkers.size() > 0) {
                    for (HeartRateMarker marker : this.data.bottomLabelMarkers) {
                        float x = 0.0f;
                        if(this.mode == 1) {
                            x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (marker.index * spacing);
                        } else if(this.mode == 2) {
                            x = this.plotLeft + (spacing / 2.0f) + (marker.index * spacing);
                        } else if(this.mode == 3) {
                            x = this.plotLeft + this.barInset + (this.barWidth / 2.0f) + (marker.index * spacing);
                        }
                        float y = this.plotBottom;
                        if(this.mode == 1) {
                            if(this.valueByIndex.containsKey(Integer.valueOf(marker.index)) && this.valueByIndex.get(Integer.valueOf(marker.index)) != null) {
                                y = this.valueByIndex.get(Integer.valueOf(marker.index)).floatValue();
                            }
                        } else {
                            y -= (((this.plotBottom - this.plotTop) * marker.value) / this.yTicks[0]);
                        }
                        this.bottomLabels.add(new ValueLabel(x, y, marker.value));
                    }
                    if(this.labelPaint == null) {
                        this.labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        this.labelPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
                        this.labelPaint.setTextSize(getResources().getDimension(DimenIds.labelTextSize));
                    }
                    if(this.mode == 1) {
                        // Day mode uses the same drawable for top and bottom labels.
                        this.bottomLabelBitmap = loadBitmap(DrawableIds.dayLabelMarker);
                    } else {
                        this.bottomLabelBitmap = loadBitmap(DrawableIds.bottomLabelMarker);
                    }
                    if(this.bottomLabelBitmap != null) {
                       this.bottomLabelBitmapSrc = new Rect(0, 0, this.bottomLabelBitmap.getWidth(), this.bottomLabelBitmap.getHeight());
                    }
                    this.bottomLabelBitmapDst = new Rect();
                }
            }
        }
    }

    /**
     * Rasterizes a drawable resource into an ARGB_8888 bitmap at its intrinsic size, or returns
     * null when the resource yields no drawable. The bounds are set to the full canvas before
     * draw, because a drawable paints only inside its bounds.
     */
    private Bitmap loadBitmap(int id) {
        Drawable d = ContextCompat.getDrawable(getContext(), id);
        if(d != null) {
            Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Creates the reused paints, paths and lists before initPaints configures them. yTicks starts
     * at 150/100/50, and mode and timestamp start at -1, so only the grid and the no-data text
     * draw until setData.
     */
    public HeartRateDetailView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.yTicks = new int[] {
            150, 100, 50
        };
        this.textBounds = new Rect();
        this.dotPoints = new ArrayList<>();
        this.linePath = new Path();
        this.topPath = new Path();
        this.bottomPath = new Path();
        this.selectedY = -1.0f;
        this.selectedValue = -1.0f;
        this.mode = -1;
        this.timestamp = -1L;
        this.barSegments = new ArrayList<>();
        this.barPaths = new ArrayList<>();
        this.valueByIndex = new HashMap<>();
        this.topPoints = new ArrayList<>();
        this.bottomPoints = new ArrayList<>();
        this.topLabels = new ArrayList<>();
        this.bottomLabels = new ArrayList<>();
        this.axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.featureEnabled = false;
        this.appContext = context;

        // The flag is read once here, so later changes to it do not reach a view that already
        // exists.
        this.featureEnabled = HeartRateFeatureFlags.getInstance().isEnabled(this.appContext);
        this.initPaints();
    }

    /**
     * Sets the fixed colours, widths and text sizes from resources. dashPaint, dotPaint,
     * labelTextPaint and linePaint are adjusted again during layout or drawing.
     */
    private void initPaints() {
        this.labelOffsetX = getResources().getDimensionPixelSize(DimenIds.labelOffset);
        this.xLabelGap = getResources().getDimensionPixelSize(DimenIds.xLabelGap);
        this.extraSpacing = getResources().getDimensionPixelSize(DimenIds.pointExtraWidth);
        int gridThickness = getResources().getDimensionPixelSize(DimenIds.gridLineWidth);
        this.axisPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.gridColor));
        this.axisPaint.setStrokeWidth(gridThickness);
        this.axisPaint.setStyle(Paint.Style.FILL);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeWidth(gridThickness);
        this.labelTextPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.gridColor));
        this.labelTextPaint.setTextAlign(Paint.Align.LEFT);
        this.labelTextPaint.setTextSize(getResources().getDimension(DimenIds.labelTextSize));
        this.labelTextPaint.setStyle(Paint.Style.FILL);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.barColor));
        this.curvePaint.setStyle(Paint.Style.STROKE);
        this.curvePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.curveColor));
        this.curvePaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenIds.curveLineWidth));
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.dotPaint.setStrokeCap(Paint.Cap.ROUND);
        this.dotPaint.setStyle(Paint.Style.FILL);
        // A two-digit sample; the height of its bounds becomes the text height used throughout for
        // vertical centring.
        String measureText = String.valueOf(24);
        this.labelTextPaint.getTextBounds(measureText, 0, measureText.length(), this.textBounds);
    }

    /**
     * Paints the grid and axis text. Solid lines mark the top, the bottom and the two inner
     * thirds, and dashed verticals mark the plot edges and the x labels. Tick values go right of
     * the plot and x labels below it.
     */
    private void drawAxes(Canvas canvas) {
        this.dashPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.gridColor));
        this.dashPaint.setPathEffect(DASH);
        canvas.drawLine(this.plotLeft, this.plotTop, this.plotRight, this.plotTop, this.axisPaint);
        canvas.drawLine(this.plotLeft, this.plotBottom, this.plotRight, this.plotBottom, this.axisPaint);
        // Month mode draws no left edge line, and its right edge stops at plotBottom instead of
        // extending half a tick below; its label loop does draw a line at the first label.
        if(this.mode != 3) {
            canvas.drawLine(this.plotLeft, this.plotTop, this.plotLeft, this.plotBottom + (this.tickLength / 2.0f), this.dashPaint);
        }
        float y;
        if(this.mode == 3) {
            y = this.plotBottom;
        } else {
            y = this.plotBottom + (this.tickLength / 2.0f);
        }
        canvas.drawLine(this.plotRight, this.plotTop, this.plotRight, y, this.dashPaint);
        // The three ticks sit at plotTop, one third down and two thirds down; the baseline at
        // plotBottom has no value text.
        float sec = (this.plotBottom - this.plotTop) / 3.0f;
        canvas.drawLine(this.plotLeft, this.plotTop + sec, this.plotRight, this.plotTop + sec, this.axisPaint);
        canvas.drawLine(this.plotLeft, this.plotTop + (sec * 2.0f), this.plotRight, this.plotTop + (sec * 2.0f), this.axisPaint);
        this.labelTextPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.gridColor));
        this.labelTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int idx = 0; idx < this.yTicks.length; idx++) {
            // In month mode the last tick value has its baseline on the grid line instead of being
            // centred on it.
            if(this.mode == 3 && idx == this.yTicks.length - 1) {
                y = this.plotTop + (idx * sec);
            } else {
                y = this.plotTop + (idx * sec);
                y += this.textBounds.height() / 2.0f;
            }
            canvas.drawText(String.valueOf(this.yTicks[idx]), this.plotRight + this.labelOffsetX, y, this.labelTextPaint);
            if(idx == 0) {
                // The unit string is printed under the top tick value, 1.5 text sizes lower.
                canvas.drawText(getContext().getString(StringRes.yAxisUnit), this.plotRight + this.labelOffsetX, y + (this.labelTextPaint.getTextSize() * 1.5f), this.labelTextPaint);
            }
        }
        if(this.xPositions != null) {
            for (int i = 0; i < this.xPositions.length; i++) {
                // Day mode skips the dashed line at the first label, which sits at the left end,
                // and appends a suffix to every label.
                if(this.mode == 1) {
                    if(i != 0) {
                        float f = this.xPositions[i];
                        canvas.drawLine(f, this.plotTop, f, this.plotBottom + (this.tickLength / 2.0f), this.dashPaint);
                    }
                    canvas.drawText(this.xLabels[i] + getContext().getString(StringRes.dayLabelSuffix), this.xPositions[i] + this.labelOffsetX, this.plotBottom + this.xLabelGap + this.textBounds.height(), this.labelTextPaint);
                } else if(this.mode == 2) {
                    if(i != 0) {
                        float f = this.xPositions[i];
                        canvas.drawLine(f, this.plotTop, f, this.plotBottom + (this.tickLength / 2.0f), this.dashPaint);
                    }
                    // Week labels are centred in a column one seventh of the plot wide, matching
                    // the bar centres computed in layout().
                    float w = (this.plotRight - this.plotLeft) / 7.0f;
                    this.labelTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(this.xLabels[i], this.xPositions[i] + (w / 2.0f), this.plotBottom + this.xLabelGap + this.textBounds.height(), this.labelTextPaint);
                } else if(this.mode == 3) {
                    float f = this.xPositions[i];
                    canvas.drawLine(f, this.plotTop, f, this.plotBottom + (this.tickLength / 2.0f), this.dashPaint);

                    canvas.drawText(this.xLabels[i], this.xPositions[i] + this.labelOffsetX, this.plotBottom + this.xLabelGap + this.textBounds.height(), this.labelTextPaint);
                }
            }
        }
    }

    /**
     * Stores the data and mode and takes the month reference from data.timestamp, or the current
     * time when data is null. It then recomputes the layout and requests a redraw. The layout uses
     * the current width and height, so before the view has a size the result is replaced when
     * onSizeChanged runs layout().
     */
    public void setData(TimeIntervalHeartRates data, int mode) {
        this.data = data;
        this.mode = mode;
        if(data != null) {
            this.timestamp = data.timestamp;
        } else {
            this.timestamp = System.currentTimeMillis();
        }
        layout();
        invalidate();
    }

    /** Shows one day (mode 1). */
    public void setData(TimeIntervalHeartRates data) {
        setData(data, 1);
    }

    /** Marks a minute of the day (0 to 1440) with a vertical line; negative hides it. */
    public void setProgress(int minute) {
        // Only invalidates: the line needs no layout because it maps the minute straight onto the
        // current plot bounds.
        this.progressMinute = minute;
        invalidate();
    }

    /**
     * -1 means no progress line is drawn.
     */
    private int progressMinute = -1;

    /**
     * Paints in a fixed order, so later layers cover earlier ones: progress line, grid, bars, min
     * and max dots, week averages, markers, labels, then the no-data text or the day average line.
     * Apart from the reused bitmap destination rects, it builds no geometry.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressMinute >= 0) {
            // Example: plotLeft 40, plotRight 1040 and minute 360 give x = 40 + 1000 * 360 / 1440
            // = 290. The line uses linePaint, so its width follows the barWidth set in layout().
            float x = plotLeft + (plotRight - plotLeft) * progressMinute / 1440f;
            canvas.drawLine(x, plotTop, x, plotBottom, linePaint);
        }
        drawAxes(canvas);
        boolean isNoData = false;
        if(this.data != null && this.data.intervals != null && this.data.intervals.size() > 0) {
            if(this.mode == 1) {
                // Each run is stroked from one point to the next; the first pass draws a
                // zero-length line from a point to itself.
                for (List<PointF> pts : this.barSegments) {
                    PointF pt = pts.get(0);
                    for (PointF pt2 : pts) {
                        canvas.drawLine(pt.x, pt.y, pt2.x, pt2.y, this.linePaint);
                        pt = pt2;
                    }
                }
                // The gradient fill is drawn after the strokes, so it paints over the half of each
                // stroke that lies below the outline.
                for(Path path : this.barPaths) {
                    canvas.drawPath(path, this.fillPaint);
                }
            } else {
                // Modes 2 and 3 draw the per-interval paths built in layout().
                for (HeartRateInterval pt : this.data.intervals) {
                    canvas.drawPath(pt.path, this.linePaint);
                }
            }
        } else {
            isNoData = true;
        }
        // Each extreme dot is two concentric points: a larger white one (colour -1) and a smaller
        // coloured one on top, which leaves a white ring. In mode 3 the inner point is 4 px
        // narrower than the bar.
        if(this.maxPoint != null) {
            if(this.mode == 1) {
                this.dotPaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenIds.dayPointOuterSize));
            } else if(this.mode == 2) {
                this.dotPaint.setStrokeWidth(this.barWidth + this.extraSpacing);
            } else {
                this.dotPaint.setStrokeWidth(this.barWidth);
            }
            this.dotPaint.setColor(-1);
            PointF pt = this.maxPoint;
            canvas.drawPoint(pt.x, pt.y, this.dotPaint);
            this.dotPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.lowPointColor));
            if(this.mode == 1) {
                this.dotPaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenIds.dayPointInnerSize));
            } else if(this.mode == 2) {
                this.dotPaint.setStrokeWidth(this.barWidth);
            } else {
                this.dotPaint.setStrokeWidth(this.barWidth - 4.0f);
            }
            pt = this.maxPoint;
            canvas.drawPoint(pt.x, pt.y, this.dotPaint);
        }
        // The same ring as the minimum dot, in highPointColor.
        if(this.highlightPoint != null) {
            if(this.mode == 1) {
                this.dotPaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenIds.dayPointOuterSize));
            } else if(this.mode == 2) {
                this.dotPaint.setStrokeWidth(this.barWidth + this.extraSpacing);
            } else {
                this.dotPaint.setStrokeWidth(this.barWidth);
            }
            this.dotPaint.setColor(-1);
            PointF pt = this.highlightPoint;
            canvas.drawPoint(pt.x, pt.y, this.dotPaint);
            this.dotPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.highPointColor));
            if(this.mode == 1) {
                this.dotPaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenIds.dayPointInnerSize));
            } else if(this.mode == 2) {
                this.dotPaint.setStrokeWidth(this.barWidth);
            } else {
                this.dotPaint.setStrokeWidth(this.barWidth - 4.0f);
            }
            pt = this.highlightPoint;
            canvas.drawPoint(pt.x, pt.y, this.dotPaint);
        }
        if(this.mode == 2) {
            if(this.linePath != null) {
                canvas.drawPath(this.linePath, this.curvePaint);
            }
            // Each average dot is a larger point in averageColor with a smaller white point on
            // top.
            if(this.dotPoints != null && this.dotPoints.size() > 1) {
                for(PointF pt : this.dotPoints) {
                    this.dotPaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenIds.dotOuterSize));
                    this.dotPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.averageColor));
                    canvas.drawPoint(pt.x, pt.y, this.dotPaint);
                    this.dotPaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenIds.dotInnerSize));
                    this.dotPaint.setColor(-1);
                    canvas.drawPoint(pt.x, pt.y, this.dotPaint);
                }
            }
        }
        boolean isTopNoData = false;
        // Markers require the feature flag. Each group that draws nothing sets its flag, so the
        // no-data message appears only when every group is empty.
        if(this.featureEnabled && this.topPoints != null && this.topPoints.size() > 0) {
            if(this.mode == 1) {
                for (PointF p : this.topPoints) {
                    float w = this.topBitmap.getWidth() / 2.0f;
                    // Day markers float above the bar top, spanning from 1.5 to 0.5 bitmap heights
                    // above it; a height of 20 at y 200 gives rows 170 to 190.
                    this.topBitmapDst.set((int) (p.x - w), (int) (p.y - (this.topBitmap.getHeight() * 1.5f)), (int) (p.x + w), (int) (p.y - (this.topBitmap.getHeight() * 0.5f)));
                    canvas.drawBitmap(this.topBitmap, this.topBitmapSrc, this.topBitmapDst, null);
                }
            } else {
                for (PointF pt : this.topPoints) {
                    this.topPath.reset();
                    // Other modes draw a faint full-height guide through the column and place the
                    // bitmap just above plotBottom, lifted by labelOffsetX.
                    this.topPath.moveTo(pt.x, this.plotTop);
                    this.topPath.lineTo(pt.x, this.plotBottom);
                    canvas.drawPath(this.topPath, this.topGuidePaint);
                    if(this.topBitmap != null) {
                        float w = this.topBitmap.getWidth() / 2.0f;
                        this.topBitmapDst.set((int) (pt.x - w), (int) ((this.plotBottom - this.topBitmap.getHeight()) - this.labelOffsetX), (int) (pt.x + w), (int) (this.plotBottom - this.labelOffsetX));
                        canvas.drawBitmap(this.topBitmap, this.topBitmapSrc, this.topBitmapDst, null);
                    }
                }
            }
        } else {
            isTopNoData = true;
        }
        boolean isBottomNoData = false;
        if(this.featureEnabled && this.bottomPoints != null && this.bottomPoints.size() > 0) {
            if(this.mode == 1) {
                for (PointF p : this.bottomPoints) {
                    float w = this.bottomBitmap.getWidth() / 2.0f;
                    this.bottomBitmapDst.set((int) (p.x - w), (int) (p.y - (this.bottomBitmap.getHeight() * 1.5f)), (int) (p.x + w), (int) (p.y - (this.bottomBitmap.getHeight() * 0.5f)));
                    canvas.drawBitmap(this.bottomBitmap, this.bottomBitmapSrc, this.bottomBitmapDst, null);
                }
            } else {
                for (PointF pt : this.bottomPoints) {
                    float w = this.bottomBitmap.getWidth() / 2.0f;
                    // PointF equality compares coordinates. Outside mode 1 every marker y is
                    // plotBottom, so a bottom marker equals a top marker exactly when they share
                    // an index. Such a bottom marker skips its guide and stacks its bitmap between
                    // 2.25 and 1.25 heights above the lifted baseline, leaving a quarter-height
                    // gap over the top bitmap.
                    if(this.topPoints.contains(pt)) {
                        if(this.bottomBitmap != null) {
                            this.bottomBitmapDst.set((int) (pt.x - w), (int) ((this.plotBottom - this.labelOffsetX) - (this.bottomBitmap.getHeight() * 2.25f)), (int) (pt.x + w), (int) ((this.plotBottom - this.labelOffsetX) - (this.bottomBitmap.getHeight() * 1.25f)));
                            canvas.drawBitmap(this.bottomBitmap, this.bottomBitmapSrc, this.bottomBitmapDst, null);
                        }
                    } else {
                        this.bottomPath.reset();
                        this.bottomPath.moveTo(pt.x, this.plotTop);
                        this.bottomPath.lineTo(pt.x, this.plotBottom);
                        canvas.drawPath(this.bottomPath, this.bottomGuidePaint);
                        if(this.bottomBitmap != null) {
                            this.bottomBitmapDst.set((int) (pt.x - w), (int) ((this.plotBottom - this.bottomBitmap.getHeight()) - this.labelOffsetX), (int) (pt.x + w), (int) (this.plotBottom - this.labelOffsetX));
                            canvas.drawBitmap(this.bottomBitmap, this.bottomBitmapSrc, this.bottomBitmapDst, null);
                        }
                    }
                }
            }
        } else {
            isBottomNoData = true;
        }
        boolean isTopLabelsNoData = false;
        if(this.featureEnabled && this.topLabels != null && this.topLabels.size() > 0) {
            if(this.mode == 1) {
                for (ValueLabel vl : this.topLabels) {
                    float w = this.labelBitmap.getWidth() / 2.0f;
                    this.labelBitmapDst.set((int) (vl.x - w), (int) (vl.y - (this.labelBitmap.getHeight() * 1.5f)), (int) (vl.x + w), (int) (vl.y - (this.labelBitmap.getHeight() * 0.5f)));
                    canvas.drawBitmap(this.labelBitmap, this.labelBitmapSrc, this.labelBitmapDst, null);
                }
            } else {
                for (ValueLabel vl : this.topLabels) {
                    if(this.labelBitmap != null) {
                        float x = vl.x;
                        float y = vl.y;
                        float w = this.labelBitmap.getWidth() / 2.0f;
                        // Outside day mode the label bitmap sits just above the value point, half
                        // of labelOffsetX away, and the value text goes above the bitmap.
                        this.labelBitmapDst.set((int) (x - w), (int) ((y - this.labelBitmap.getHeight()) - (this.labelOffsetX / 2.0f)), (int) (w + x), (int) (y - (this.labelOffsetX / 2.0f)));
                        canvas.drawBitmap(this.labelBitmap, this.labelBitmapSrc, this.labelBitmapDst, null);
                        // White outline first, then the coloured text on top.
                        this.labelPaint.setColor(-1);
                        this.labelPaint.setStrokeWidth(this.labelOffsetX);
                        this.labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        this.labelPaint.setFakeBoldText(true);
                        float textY = (y - this.labelBitmap.getHeight()) - (this.labelOffsetX / 2.0f) - (this.textBounds.height() / 2.0f);
                        canvas.drawText(String.valueOf(vl.value), x, textY, this.labelPaint);
                        this.labelPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.markerColor));
                        this.labelPaint.setStrokeWidth(0.0f);
                        this.labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        this.labelPaint.setFakeBoldText(false);
                        canvas.drawText(String.valueOf(vl.value), x, textY, this.labelPaint);
                    }
                }
            }
        } else {
            isTopLabelsNoData = true;
        }
        boolean isBottomLabelsNoData = false;
        if(this.featureEnabled && this.bottomLabels != null && this.bottomLabels.size() > 0) {
            if(this.mode == 1) {
                for (ValueLabel vl : this.bottomLabels) {
                    float w = this.bottomLabelBitmap.getWidth() / 2.0f;
                    this.bottomLabelBitmapDst.set((int) (vl.x - w), (int) (vl.y - (this.bottomLabelBitmap.getHeight() * 1.5f)), (int) (vl.x + w), (int) (vl.y - (this.bottomLabelBitmap.getHeight() * 0.5f)));
                    canvas.drawBitmap(this.bottomLabelBitmap, this.bottomLabelBitmapSrc, this.bottomLabelBitmapDst, null);
                }
            } else {
                for (ValueLabel vl : this.bottomLabels) {
                    if(this.bottomLabelBitmap != null) {
                        float x = vl.x;
                        float y = vl.y;
                        float w = this.bottomLabelBitmap.getWidth() / 2.0f;
                        // Bottom labels mirror the top ones: the bitmap sits just below the value
                        // point and the text below the bitmap, with a thinner white outline of
                        // half labelOffsetX.
                        this.bottomLabelBitmapDst.set((int) (x - w), (int) ((this.labelOffsetX / 2.0f) + y), (int) (w + x), (int) ((this.bottomLabelBitmap.getHeight() + y) + (this.labelOffsetX / 2.0f)));
                        canvas.drawBitmap(this.bottomLabelBitmap, this.bottomLabelBitmapSrc, this.bottomLabelBitmapDst, null);
                        this.labelPaint.setColor(-1);
                        this.labelPaint.setStrokeWidth(this.labelOffsetX / 2.0f);
                        this.labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        this.labelPaint.setFakeBoldText(true);
                        // The baseline lies a further labelOffsetX plus one text height below the
                        // bitmap, so the glyphs clear its bottom edge.
                        float textY = ((y + this.bottomLabelBitmap.getHeight()) + (this.labelOffsetX / 2.0f)) + (this.labelOffsetX + this.textBounds.height());
                        canvas.drawText(String.valueOf(vl.value), x, textY, this.labelPaint);
                        this.labelPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.markerColor));
                        this.labelPaint.setStrokeWidth(0.0f);
                        this.labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        this.labelPaint.setFakeBoldText(false);
                        canvas.drawText(String.valueOf(vl.value), x, textY, this.labelPaint);
                    }
                }
            }
        } else {
            isBottomLabelsNoData = true;
        }
        // The text is centred horizontally. Its y is half the plot height plus one text size,
        // measured from the top of the view.
        if(isNoData && isBottomLabelsNoData && isTopLabelsNoData && isTopNoData && isBottomNoData) {
            this.labelTextPaint.setTextAlign(Paint.Align.CENTER);
            this.labelTextPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.noDataTextColor));
            canvas.drawText(getResources().getString(StringRes.noDataText), getWidth() / 2.0f, ((this.plotBottom - this.plotTop) / 2.0f) + this.labelTextPaint.getTextSize(), this.labelTextPaint);
        }
        // The day average is a dashed line in averageColor, with its rounded value printed right
        // of the plot at the same x as the tick values.
        if(this.mode == 1 && this.selectedY > 0.0f && this.selectedValue > 0.0f) {
            this.dashPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.averageColor));
            this.dashPaint.setPathEffect(DASH);
            canvas.drawLine(this.plotLeft, this.selectedY, this.plotRight, this.selectedY, this.dashPaint);
            this.labelTextPaint.setTextAlign(Paint.Align.LEFT);
            this.labelTextPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.averageColor));
            canvas.drawText(String.valueOf(Math.round(this.selectedValue)), this.plotRight + this.labelOffsetX, this.selectedY + (this.textBounds.height() / 2.0f), this.labelTextPaint);
        }
    }

    /**
     * Every size change rebuilds the layout, because all pixel positions are derived from the
     * view's width and height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layout();
    }
}
