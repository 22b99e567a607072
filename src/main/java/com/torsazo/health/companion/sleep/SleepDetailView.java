/*
 * Draws a sleep bar chart for a day, week or month: a dashed grid with an hour scale on the right,
 * one stacked bar per segment split into awake, REM, light and deep pieces, and a red dashed
 * reference line labelled in hours and minutes. setData stores the data and mode, then layout
 * computes the margins, label positions, hour scale, bar paths and reference-line height into
 * fields. drawGrid and onDraw only read those fields, so layout must run before drawing.
 * onSizeChanged runs layout again because every coordinate depends on the view size.
 */
package com.torsazo.health.companion.sleep;

import res.ArrayIds;
import res.ColorRes;
import res.DimenIds;
import res.StringRes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import util.TimeConstants;

public class SleepDetailView extends View {
    /**
     * Twice the half-day constant. It is the threshold that switches the scale to 24/18/12/6, and
     * it caps a segment's total and deep durations before bar heights are computed.
     */
    private static final long MAX_DURATION = TimeConstants.HALF_DAY_MILLIS * 2L;
    private SleepDayData data;
    private Paint fillPaint;
    private Paint linePaint;
    private Paint textPaint;
    private Paint barPaint;
    /**
     * Plot bounds, written only by layout: bars and grid lie between leftMargin and rightEdge
     * horizontally and between topMargin and bottomY vertically; the hour labels go to the right
     * of rightEdge.
     */
    private float leftMargin;
    private float bottomMargin;
    private float topMargin;
    private float rightEdge;
    private float bottomY;

    private int colorAwake;
    private int colorRem;
    private int colorLight;
    private int colorDeep;

    private int axisColor;

    private String[] labels;
    private float[] positions;
    private Rect textBounds;

    private DashPathEffect dashEffect = new DashPathEffect(new float[] {4, 4}, 0);

    private float labelPadding;
    private float labelOffset;
    private float barWidth;
    private float innerMargin;
    private int segmentCount;

    /**
     * Hour labels from the top grid line down to the bottom one. layout may raise the first four
     * entries but never lowers them, so a later call starts from whatever scale an earlier call
     * left.
     */
    private int[] tickValues = {12, 9, 6, 3, 0};

    /**
     * Both stay -1 until layout sees a summary; onDraw draws the reference line only when
     * currentTimeY is above 0.
     */
    private float currentTimeY = -1;
    private float currentTime = -1;

    /**
     * Indexed by Calendar.MONTH, which starts at 0; the February entry is rewritten on every month
     * layout.
     */
    private int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * 1 is day, 2 is week and 3 is month. While it is -1, layout leaves positions null and builds
     * no bars.
     */
    private int mode = -1;
    private long timestamp = -1;
    private long duration;

    public SleepDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textBounds = new Rect();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Must come after the Paint objects above exist, because initPaints configures them in
        // place.
        initPaints();
    }

    /**
     * Recomputes all geometry from the current size, mode, timestamp and data. It then stores a
     * fresh Path for each piece of every non-empty segment, and onDraw paints those paths.
     */
    private void layout() {
        // The left and top margins share one dimension, and the bottom-margin dimension also sets
        // the gap to the right of the plot, where the hour labels go.
        leftMargin = topMargin = getResources().getDimension(DimenIds.sleep_detail_top_margin);
        rightEdge = getWidth() - (bottomMargin = getResources().getDimension(DimenIds.sleep_detail_bottom_margin));
        bottomY = getHeight() - bottomMargin;
        float step = 0;

        switch (mode) {
            case 1: // day
                segmentCount = 24;
                labels = getResources().getStringArray(ArrayIds.sleep_detail_time_axis_day);
                innerMargin = getResources().getDimensionPixelSize(DimenIds.sleep_detail_inner_margin_day);
                barWidth = getResources().getDimensionPixelSize(DimenIds.sleep_detail_bar_width_day);
                // Labels are spread over the usable width minus both inner margins and one bar
                // width, starting at the centre of the first bar. Bars use the same width split
                // into 24 steps, so with 8 labels each label spans three bar steps.
                float stepX = (rightEdge - leftMargin - 2*innerMargin - barWidth)/labels.length;
                step = (rightEdge - leftMargin - 2*innerMargin - barWidth) / 24.0f;
                positions = new float[labels.length];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = leftMargin + innerMargin + barWidth/2 + i * stepX;
                }
                break;
            case 2: // week
                innerMargin = 0;
                barWidth = getResources().getDimensionPixelSize(DimenIds.sleep_detail_bar_width_week);
                segmentCount = 7;
                labels = getResources().getStringArray(ArrayIds.sleep_detail_time_axis_week);
                // Week mode has no inner margin, and both labels and bars use one seventh of the
                // width. Labels start at the left edge of each column, and bars are centred with
                // step/2 further down.
                float stepW = (rightEdge - leftMargin)/labels.length;
                step = (rightEdge - leftMargin) / 7.0f;
                positions = new float[labels.length];
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = leftMargin + i*stepW;
                }
                break;
            case 3: // month
                innerMargin = getResources().getDimensionPixelSize(DimenIds.sleep_detail_inner_margin_day);
                barWidth = getResources().getDimensionPixelSize(DimenIds.sleep_detail_bar_width_day);
                labels = getResources().getStringArray(ArrayIds.sleep_detail_time_axis_month);


                // Falls back to the current time when no timestamp has been set, so the month
                // length can still be worked out.
                if (timestamp < 0) {
                    timestamp = System.currentTimeMillis();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);

                // Leap-year rule: divisible by 4 but not by 100, or divisible by 400. This sets
                // February to 29 or 28 days before the month length is looked up.
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    daysInMonth[1] = 29;
                } else {
                    daysInMonth[1] = 28;
                }
                // Bars in a month use one step per day, so a 31-day month gives each bar 1/31 of
                // the usable width.
                segmentCount = daysInMonth[month];
                // A 28-day month ends exactly on a label slot. That last label is rewritten to 28
                // and placed on the day-28 bar below.
                if (segmentCount == 28) {
                    labels[labels.length - 1] = String.format(getResources().getString(StringRes.sleep_detail_date), 28);
                }

                step = (rightEdge - leftMargin - 2*innerMargin - barWidth) / segmentCount;
                positions = new float[labels.length];
                for (int i = 0; i < positions.length; i++) {
                    if (i == positions.length - 1
                            && segmentCount == 28) {
                        // a 28-day month puts its last label on the day-28 bar
                        positions[i] = leftMargin + innerMargin + barWidth/2 + 27 * step;
                    } else {
                        // Label i sits on the bar of day 7*i+1, one label per week.
                        positions[i] = leftMargin + innerMargin + barWidth/2 + i * step * 7;
                    }
                }
                break;
        }

        // Bars and the reference line need a summary, because maxDuration sets the hour scale and
        // referenceDuration sets the line.
        if (mode > 0 && data != null && data.summary != null) {
            duration = data.summary.maxDuration;
            // Durations longer than MAX_DURATION get the fixed 24-hour scale. Bars taller than the
            // current top tick instead get a scale rounded up from their own length.
            if (duration > MAX_DURATION) {
                tickValues[0] = 24;
                tickValues[1] = 18;
                tickValues[2] = 12;
                tickValues[3] = 6;
            } else if (duration > TimeUnit.HOURS.toMillis(tickValues[0])) {
                // longer than the current top tick
                int howlong = (int)duration/3600000;
                // Counts a partial hour as a whole one, so 13 hours 30 minutes becomes 14.
                if ((int)(duration%3600000) != 0) {
                    howlong++;
                }

                // round up to a multiple of 4
                while (howlong%4 != 0) {
                    howlong++;
                }
                // Continuing the example, 14 rounds up to 16, giving ticks 16, 12, 8 and 4 with 0
                // kept at the bottom. A multiple of 4 keeps every quarter label a whole number.
                tickValues[0] = howlong;
                tickValues[1] = 3*howlong/4;
                tickValues[2] = howlong/2;
                tickValues[3] = howlong/4;
            }

            List<SleepDayData.Segment> segs = data.segments;
            Path restPath = new Path();
            for (SleepDayData.Segment s : segs) {
                float x = 0;
                // x is the bar's horizontal centre. Day and month bars start half a bar in from
                // the inner margin, and week bars sit in the middle of their day column.
                if (mode == 1) {
                    x = leftMargin + innerMargin + barWidth/2 + s.index * step;
                } else if ( mode == 2){
                    x = leftMargin + step/2 + s.index * step;
                } else if (mode == 3) {
                    x = leftMargin + innerMargin + barWidth/2 + s.index * step;
                }

                // Segments with no total duration get no paths and stay empty on the chart.
                if (s.totalDuration > 0) {
                    if (s.totalDuration >= MAX_DURATION) {
                        s.totalDuration = MAX_DURATION;
                    }
                    if (s.deepDuration >= MAX_DURATION) {
                        s.deepDuration = MAX_DURATION;
                    }
                    // Bar top as a share of the top tick. With a 400 px plot, a 12-hour top tick
                    // and 6 hours of sleep, by is 200 px above bottomY and totalH is 200.
                    float by = bottomY - ((bottomY - topMargin) * s.totalDuration/TimeUnit.HOURS.toMillis(tickValues[0]));
                    float totalH = bottomY - by;
                    // Each stage gets its share of totalH. In the example above, 30 minutes awake
                    // is 0.5/6 of 200, about 16.7 px.
                    float aH = s.awakeDuration * totalH / s.totalDuration;
                    float aR = s.remDuration * totalH / s.totalDuration;
                    float aL = s.lightDuration * totalH / s.totalDuration;
                    float aD = s.deepDuration * totalH / s.totalDuration;

                    List<SleepDayData.Piece> pieces = new ArrayList<>();
                    SleepDayData.Piece p = null;
                    if (aH > 0) {
                        // A non-zero awake piece is never thinner than half the bar width. Later
                        // stages get this minimum only when they are the first piece in the bar.
                        if (aH < barWidth /2) {
                            aH = barWidth /2;
                        }
                        p = new SleepDayData.Piece();
                        p.height = aH;
                        p.type = SleepRecord.TimeType.Awake;
                        pieces.add(p);
                    }

                    if (aR > 0) {
                        if (pieces.size() == 0 && aR < barWidth /2) {
                            aR = barWidth /2;
                        }
                        p = new SleepDayData.Piece();
                        p.height = aR;
                        p.type = SleepRecord.TimeType.Rem;
                        pieces.add(p);
                    }

                    if (aL > 0) {
                        if (pieces.size() == 0 && aL < barWidth /2) {
                            aL = barWidth /2;
                        }

                        // When minimum heights push the sum past totalH, light sleep gets half of
                        // what is left. With totalH 200, aH 20, aR 0 and aL 190, the sum 210 is
                        // too big, so aL becomes 90.
                        if (aH + aR + aL > totalH) { // not enough space left for light sleep
                            aL = (totalH - aH - aR) / 2;
                        }

                        p = new SleepDayData.Piece();
                        p.height = aL;
                        p.type = SleepRecord.TimeType.LightSleep;
                        pieces.add(p);
                    }

                    if (aD > 0) {
                        if (pieces.size() == 0 && aD < barWidth /2) {
                            aD = barWidth /2;
                        }
                        // Deep sleep takes exactly what remains when the stack would overflow, so
                        // the deep piece ends on totalH.
                        if (aH + aR + aL + aD > totalH) { // not enough space left for deep sleep
                            aD = totalH - aH - aR - aL;
                        }
                        p = new SleepDayData.Piece();
                        p.height = aD;
                        p.type = SleepRecord.TimeType.DeepSleep;
                        pieces.add(p);
                    }

                    // Pieces stack downward from the bar top in the order awake, REM, light, deep,
                    // and each piece starts where the previous one ended.
                    float tempY = by;
                    int total = pieces.size();
                    for (int i = 0; i < pieces.size(); i++) {
                        // restPath is scratch geometry that is reset for each piece, and its
                        // contents are copied into the piece's own path below.
                        restPath.reset();
                        p = pieces.get(i);
                        p.path = new Path();
                        float tempY2 = tempY + p.height;
                        if (total < 2) { // only 1 piece, round all corners
                            // The radii array holds x/y pairs for the top-left, top-right,
                            // bottom-right and bottom-left corners. A single piece rounds all
                            // four, the first piece its top two, the last piece its bottom two,
                            // and middle pieces none.
                            restPath.addRoundRect(x - barWidth /2, tempY, x + barWidth /2,  tempY2,
                                    new float[]{barWidth /2, barWidth /2,
                                            barWidth /2,  barWidth /2,
                                            barWidth /2,  barWidth /2,
                                            barWidth /2, barWidth /2}, Path.Direction.CCW);
                        } else {
                            if (i == 0) {
                                restPath.addRoundRect(x - barWidth /2, tempY, x + barWidth /2,  tempY2,
                                        new float[]{barWidth /2, barWidth /2,
                                                barWidth /2,  barWidth /2,
                                                0,  0,
                                                0, 0}, Path.Direction.CCW);
                            } else if (i == total - 1) {
                                restPath.addRoundRect(x - barWidth /2, tempY, x + barWidth /2,  tempY2,
                                        new float[]{0, 0,
                                                0,  0,
                                                barWidth /2,  barWidth /2,
                                                barWidth /2, barWidth /2}, Path.Direction.CW);
                            } else {
                                restPath.addRect(x - barWidth /2, tempY, x + barWidth /2, tempY2, Path.Direction.CW);
                            }
                        }
                        // The piece keeps its own copy of the shape, so resetting restPath for the
                        // next piece does not change it.
                        p.path.addPath(restPath);
                        tempY = tempY2;
                    }

                    // Paths are stored on the segment by stage type, and onDraw picks the colour
                    // from these fields.
                    for (SleepDayData.Piece pi : pieces) {
                        if (pi.type == SleepRecord.TimeType.Awake) {
                            s.awakePath = pi.path;
                        } else if(pi.type == SleepRecord.TimeType.Rem) {
                            s.remPath = pi.path;
                        } else if(pi.type == SleepRecord.TimeType.LightSleep) {
                            s.lightPath = pi.path;
                        } else if(pi.type == SleepRecord.TimeType.DeepSleep) {
                            s.deepPath = pi.path;
                        }
                    }
                }
            }

            float totalMillis;
            totalMillis = data.summary.referenceDuration;
            currentTime = totalMillis;
            // The reference line uses the same scale as the bars, so a reference of 6 hours on a
            // 12-hour scale lands halfway up the plot.
            currentTimeY = bottomY - ((bottomY - topMargin) * totalMillis/TimeUnit.HOURS.toMillis(tickValues[0]));
        }
    }

    /**
     * Reads the stage and axis colours, padding and text size from resources, then sets up each
     * paint's role: fillPaint for the solid horizontal grid, linePaint for dashed lines, textPaint
     * for labels and barPaint for bar pieces.
     */
    private void initPaints() {
        Resources r = getResources();
        colorAwake = r.getColor(ColorRes.awake_level_color);
        colorRem = r.getColor(ColorRes.rem_level_color);
        colorLight = r.getColor(ColorRes.light_sleep_level_color);
        colorDeep = r.getColor(ColorRes.deep_sleep_level_color);
        axisColor = r.getColor(ColorRes.axis_color);
        labelPadding = r.getDimensionPixelSize(DimenIds.sleep_detail_label_padding);
        labelOffset = r.getDimensionPixelSize(DimenIds.sleep_detail_bottom_label_offset);

        int stroke = getResources().getDimensionPixelSize(DimenIds.sleep_detail_stroke_width);
        fillPaint.setColor(axisColor);
        fillPaint.setStrokeWidth(stroke);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(stroke);

        textPaint.setColor(axisColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(getResources().getDimension(DimenIds.sleep_detail_label_text_size));
        textPaint.setStyle(Paint.Style.FILL);

        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStyle(Paint.Style.FILL);

        // The bounds of "24" serve as the label height for all vertical text placement in drawGrid
        // and onDraw.
        String text = String.valueOf(24);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    /**
     * Draws the dashed right border, the left border in week mode, five solid horizontal lines
     * with their hour labels, and then the vertical dashed lines and bottom labels for the current
     * mode.
     */
    private void drawGrid(Canvas canvas) {
        linePaint.setColor(axisColor);
        linePaint.setPathEffect(dashEffect);
        // In month mode the right border stops at the plot bottom; in the other modes it reaches
        // halfway into the bottom margin.
        canvas.drawLine(rightEdge, topMargin, rightEdge, mode == 3 ? bottomY : bottomY + bottomMargin/2, linePaint);
        if (mode == 2) { // draw the left border line, but not on day and month mode
            canvas.drawLine(leftMargin, topMargin, leftMargin, bottomY + bottomMargin/2, linePaint);
        }
        textPaint.setColor(axisColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Four equal gaps for the five tick values, so tick i sits at topMargin + i*sep.
        float sep = (bottomY - topMargin)/4;
        for (int i = 0; i < tickValues.length; i++) {
            // Labels are shifted down by half the text height to centre them on their line. The
            // month-mode 0 label is the exception: its baseline sits on the bottom line.
            float tempY = mode == 3 && i == tickValues.length - 1 ?
                    topMargin + i*sep :
                    topMargin + i*sep + textBounds.height()/2;
            canvas.drawText(String.valueOf(tickValues[i]), rightEdge + labelPadding, tempY, textPaint);
            // fillPaint carries no dash effect, so these horizontal lines are solid.
            canvas.drawLine(leftMargin, topMargin + i*sep, rightEdge, topMargin + i*sep, fillPaint);
        }

        if (positions != null) {
            linePaint.setColor(axisColor);
            linePaint.setPathEffect(dashEffect);
            for (int i = 0; i < positions.length; i++) {
                if (mode == 1) {
                    // The first day label has no vertical line because it sits at the plot start.
                    if (i != 0) {
                        canvas.drawLine(positions[i], topMargin, positions[i], bottomY + bottomMargin/2, linePaint);
                    }

                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(labels[i], positions[i] + labelPadding, bottomY + labelOffset + textBounds.height(), textPaint);
                } else if (mode == 2) {
                    if (i != 0) {
                        canvas.drawLine(positions[i], topMargin, positions[i], bottomY + bottomMargin/2, linePaint);
                    }
                    // Week labels are centred in their day column, half a step to the right of the
                    // column's left line.
                    float step = (rightEdge - leftMargin)/7.0f;
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(labels[i], positions[i] + step/2, bottomY + labelOffset + textBounds.height(), textPaint);
                } else if (mode == 3) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawLine(positions[i], topMargin, positions[i], bottomY + bottomMargin/2, linePaint);
                    canvas.drawText(labels[i], positions[i] + labelPadding, bottomY + labelOffset + textBounds.height(), textPaint);
                }


            }
        }
    }

    /**
     * Stores the data and mode, takes the timestamp from the data or from the current time when
     * data is null, rebuilds the geometry and asks for a redraw.
     */
    public void setData(SleepDayData data, int mode) {
        this.data = data;
        this.mode = mode;
        this.timestamp = data != null ? data.timestamp : System.currentTimeMillis();
        // If the view has not been sized yet, the width and height here are 0, and onSizeChanged
        // lays everything out again once they are known.
        layout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGrid(canvas);

        // Drawn only when layout computed a positive y. The first label shows whole hours and the
        // second the remaining minutes.
        if (data != null && currentTimeY > 0) {
            linePaint.setColor(getResources().getColor(ColorRes.red));
            linePaint.setPathEffect(dashEffect);
            canvas.drawLine(leftMargin, currentTimeY, rightEdge, currentTimeY, linePaint);
            // With a reference of 450 minutes, the labels get 7 and 30.
            int totalMinutes = (int)(currentTime/(60 * 1000f));
            int mins = totalMinutes/60;
            int secs = totalMinutes%60;
            String min = String.format(getResources().getString(StringRes.sleep_detail_time), mins);
            String sec = String.format(getResources().getString(StringRes.sleep_detail_no), secs);
            textPaint.setColor(getResources().getColor(ColorRes.red));
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(min, rightEdge + labelPadding, currentTimeY - textBounds.height()/2, textPaint);
            canvas.drawText(sec, rightEdge + labelPadding, currentTimeY + textBounds.height(), textPaint);

        }

        // Each stage is painted in its own colour; pieces do not overlap because layout stacked
        // them.
        if (data != null) {
            if (data.segments != null) {
                List<SleepDayData.Segment> segs = data.segments;
                for (SleepDayData.Segment s : segs) {
                    if (s.awakePath != null) {
                        barPaint.setColor(colorAwake);
                        canvas.drawPath(s.awakePath, barPaint);
                    }
                    if (s.remPath != null) {
                        barPaint.setColor(colorRem);
                        canvas.drawPath(s.remPath, barPaint);
                    }
                    if (s.lightPath != null) {
                        barPaint.setColor(colorLight);
                        canvas.drawPath(s.lightPath, barPaint);
                    }
                    if (s.deepPath != null) {
                        barPaint.setColor(colorDeep);
                        canvas.drawPath(s.deepPath, barPaint);
                    }
                }
            }
        } else {
            // With no data, a centred hint replaces the bars in the middle of the plot area.
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(getResources().getColor(ColorRes.detail_tip_color));
            canvas.drawText(getResources().getString(StringRes.sleep_detail_no_data_yet), getWidth()/2,  topMargin + (bottomY - topMargin)/2, textPaint);
        }
    }

    /**
     * All margins, positions and bar paths depend on the width and height, so they are recomputed
     * whenever the size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layout();
    }
}
