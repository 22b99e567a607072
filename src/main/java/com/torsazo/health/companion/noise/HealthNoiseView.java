/*
 * Draws a one-day noise chart on a fixed 0–120 scale. It shows a baseline row of 48 dots with
 * three hour labels, four dashed grid lines labelled on the right, and one rounded vertical bar
 * per sample from its minimum to its maximum level; with no samples it shows a centred no-data
 * message instead. setData stores the list, and computeLayout writes each sample's pixel position
 * and optional vertical gradient back onto the sample. onDraw only reads those results, and
 * onSizeChanged reruns computeLayout so positions follow the view's current size.
 */
package com.torsazo.health.companion.noise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.core.ChartDimens;
import app.core.ChartStrings;
import app.core.HealthColors;
import app.core.HealthDimens;
import app.core.NoiseSample;

/**
 * 环境噪音详情
 */
public class HealthNoiseView extends View {

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Dot diameter and bar stroke width, both taken from the bar-width dimension; it stays 0 until
     * initPaints runs.
     */
    public float dotSize = 0;
    /**
     * Height of "24" measured at the axis text size; it centres axis values on their grid lines
     * and places hour labels below the dots.
     */
    public float textHeight;
    public float labelOffset;
    public float dotOffset;

    public float chartTop;
    public float chartBottom;
    public float chartLeft;
    public float chartRight;


    /**
     * computeLayout fills in each sample's x, top, bottom and gradient, and drawChart reads them,
     * so a new list has to go through setData or be followed by computeLayout.
     */
    public List<NoiseSample> samples;
    /**
     * There are three labels over 48 dot slots, 16 per label, and drawChart prints them under
     * slots 11, 23 and 35.
     */
    public static final String[] hourLabels = new String[]{"06:00", "12:00", "18:00"};
    public static final int[] axisValues = new int[]{30, 60, 80, 120};

    public HealthNoiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthNoiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        dotSize = getResources().getDimension(HealthDimens.noiseBarWidth);
        labelOffset = (float) getResources().getDimensionPixelSize(HealthDimens.noiseLabelOffset);
        dotOffset = (float) getResources().getDimensionPixelSize(HealthDimens.noiseDotOffset);

        dotPaint.setStyle(Paint.Style.FILL);

        gridPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setAlpha(51);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(getResources().getDimension(HealthDimens.noiseGridWidth));
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10.0F, 10.0F}, 0.0F));

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(HealthDimens.noiseAxisTextSize));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAlpha(128);

        barPaint.setStrokeWidth(dotSize);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStyle(Paint.Style.STROKE);

        String label = String.valueOf(24);
        Rect rect = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), rect);
        textHeight = rect.height();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
    }

    public final void drawChart(Canvas canvas) {
        // textPaint is shared by the hour labels, axis values and no-data text, so size,
        // alignment and alpha are set before each use.
        textPaint.setTextSize(getResources().getDimension(HealthDimens.noiseHourTextSize));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(128);

        final float chartWidth = (chartRight - chartLeft);

        // There are 48 dots with 47 gaps, so the first dot sits on chartLeft and the last on
        // chartRight; a 470 px chart gives a 10 px interval.
        float interval = chartWidth / (float) (hourLabels.length * 16 - 1);
        for (int index = 0; index < hourLabels.length * 16; index++) {
            // The colour is reset on every pass because the marker branch below switches dotPaint
            // to white.
            dotPaint.setColor(getResources().getColor(HealthColors.noiseDot));
            dotPaint.setAlpha((int) (255 * 0.2f));

            float x = chartLeft + interval * index;
            float y = chartBottom;
            canvas.drawCircle(x, y, dotSize / 2.0F, dotPaint);
            // Marks slots 0, 11, 23, 35 and 47 with a second dot one dotOffset lower.
            if (index == 0 || (index + 1) % (hourLabels.length * 4) == 0) {
                dotPaint.setColor(Color.WHITE);
                dotPaint.setAlpha((int) (255 * 0.2f));
                canvas.drawCircle(x, y + dotOffset, dotSize / 2.0F, dotPaint);

                int hourIndex = index / (hourLabels.length * 4);
                // Only slots 11, 23 and 35 get a label, at hourIndex 0, 1 and 2. Skipping slots 0
                // and 47 also keeps slot 47's hourIndex of 3 out of the three-entry array.
                if (index != 0 && index != (hourLabels.length * 16 - 1)) {
                    canvas.drawText(hourLabels[hourIndex], x, y + dotOffset * 2 + textHeight, textPaint);
                }
            }
        }

        textPaint.setTextSize(getResources().getDimension(HealthDimens.noiseAxisTextSize));
        textPaint.setTextAlign(Paint.Align.LEFT);

        for (int index = axisValues.length - 1; index >= 0; index--) {
            // Maps the value onto the chart height with 120 at chartTop; for a 240 px chart, 30
            // lands 180 px below chartTop and 80 lands 80 px below it.
            float y = chartTop + (120 - axisValues[index]) * (chartBottom - chartTop) / 120.0F;
            canvas.drawLine(chartLeft, y, chartRight, y, gridPaint);
            // Labels sit to the right of chartRight, and adding half of textHeight to the baseline
            // centres the digits on the line.
            canvas.drawText(String.valueOf(axisValues[index]), chartRight + labelOffset, y + textHeight / 2.0F, textPaint);
        }

        if (samples != null && samples.size() > 0) {
            for (NoiseSample item : samples) {
                // The paint is reused across samples, so the shader is cleared before a plain
                // colour is set; otherwise the previous sample's gradient would still apply.
                if (item.gradient == null) {
                    barPaint.setShader(null);
                    barPaint.setColor(getResources().getColor(item.getColorRes()));
                } else {
                    barPaint.setShader(item.gradient);
                }
                float x = item.x;
                canvas.drawLine(x, item.top, x, item.bottom, barPaint);
            }
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(getResources().getDimension(ChartDimens.textSize));
            textPaint.setAlpha(255);

            String label = getResources().getString(ChartStrings.noData);
            float x = getWidth() / 2;
            float y = chartTop + ((chartBottom - chartTop) / 2.0F);

            canvas.drawText(label, x, y, textPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeLayout();
    }

    public final void computeLayout() {
        float padding = getResources().getDimension(HealthDimens.noiseChartPadding);
        float bottomSpacing = getResources().getDimension(HealthDimens.noiseBottomSpacing);

        chartTop = padding;
        chartBottom = getHeight() - bottomSpacing;
        chartLeft = padding;
        // The right edge keeps twice the padding free, and drawChart draws the axis values past
        // chartRight in that space.
        chartRight = getWidth() - (padding * 2.0F);

        if (samples != null && samples.size() > 0) {
            float barWidth = getResources().getDimension(HealthDimens.noiseBarWidth);
            // This is the same interval as the dot row, so a slot from 0 to 47 puts the bar over
            // the matching dot.
            float interval = (chartRight - chartLeft) / (float) (hourLabels.length * 16 - 1);
            for (NoiseSample item : samples) {
                float x = chartLeft + interval * item.slot;

                // Levels map from chartBottom at 0 up to chartTop at 120; for a 240 px chart, a
                // minDb of 40 lies 80 px above chartBottom.
                float startY = chartBottom - item.minDb * (chartBottom - chartTop) / 120.0F;
                float endY = chartBottom - item.maxDb * (chartBottom - chartTop) / 120.0F;

                // Both ends are pushed out by half the bar width, so a sample whose minDb equals
                // its maxDb still spans one bar width.
                item.top = endY - barWidth / 2.0F;
                item.bottom = startY + barWidth / 2.0F;
                item.x = x;

                int[] colors = item.getGradientColors(getResources());
                // Without colours the sample keeps whatever gradient it already holds, and
                // drawChart uses its solid colour when that gradient is null.
                if (colors != null) {
                    float[] stops = new float[colors.length];
                    // Stops are 1/(n−1) rounded half up to one decimal: three
                    // colors give 0, 0.5, 1.0; four give 0, 0.3, 0.6, 0.9, and CLAMP carries the
                    // last color to the end. At least two colors are required, since 1/0 yields
                    // Infinity, which BigDecimal rejects.
                    BigDecimal temp = new BigDecimal((double) 1 / (colors.length - 1)).setScale(1, RoundingMode.HALF_UP);
                    float stopStep = temp.floatValue();
                    for (int index = 0; index < colors.length; index++) {
                        stops[index] = index * stopStep;
                    }
                    // The gradient runs from startY to endY, so the first colour sits at the minDb
                    // end and the last at the maxDb end.
                    item.gradient = new LinearGradient(0.0F, startY, 0.0F, endY, colors, stops, Shader.TileMode.CLAMP);
                }
            }
        }
    }

    /**
     * Layout is recomputed at once; if the view has no size yet, onSizeChanged recomputes it when
     * the view gets one.
     */
    public void setData(List<NoiseSample> samples) {
        this.samples = samples;
        computeLayout();
        invalidate();
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }
}
