/*
 * Draws a line chart of daily values, either across seven equal columns (type 2) or across the
 * days of one calendar month (type 3), with the type set through setData. setData and
 * onSizeChanged both run computeLayout, which derives the chart bounds, the x tick positions, the
 * four y-axis labels, each point's screen position and segment number, and the bars passed to the
 * parent. onDraw then draws the frame and grid through drawAxes, followed by the points, solid
 * lines between neighbouring days, dashed lines across gaps, and gradient fills under the solid
 * runs. The paints and paths are shared fields reused on every draw, so onDraw resets their style
 * and shader before it uses them.
 */
package com.torsazo.health.companion.vo2max;

import aj.ArrayIds;
import aj.ColorRes;
import aj.DimenIds;
import aj.StringRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.torsazo.health.companion.ui.BaseChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses bars, createBar and setCurrentDateType from BaseChartView; its own drawing happens after
 * the parent's onDraw.
 */
public class Vo2maxWeekDetailView extends BaseChartView {
    /**
     * Also serves as the right margin and as the distance that vertical grid lines reach below
     * chartBottom (half of it).
     */
    private float bottomPadding;
    private Vo2maxData data;
    private int colorStart;
    private int colorEnd;
    private float chartLeft;
    private float chartTop;
    private float chartRight;
    private float chartBottom;

    /**
     * Horizontal gap from chartRight to the y labels, and from each type 3 tick to its label.
     */
    private float valueOffsetX;
    private float labelOffsetY;
    //the number based on the screen coordinates
    private float[] xPositions;

    private String[] labels;
    private float strokeWidth;

    /**
     * Number of equal columns the width is split into: 7 for type 2, or the day count of the
     * current month for type 3.
     */
    private int dayCount;
    /**
     * Y labels ordered from the top line down to the bottom line, so index 3 is always 0 once
     * computed.
     */
    private int[] yAxisValues = new int[ 4 ];
    //the number of days in different month;
    private int[] monthDays = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    /**
     * Holds the bounds of the text "24", measured once in initPaints; its height is used to centre
     * labels vertically.
     */
    private Rect textBounds = new Rect();
    /**
     * Stays -1 until setData, and computeLayout only places ticks and points when it is positive.
     */
    private int dateType = -1;
    private long date = -1L;
    /**
     * Used as the stroke width of the round-capped dots, so it is their diameter, and also to
     * inset month ticks and bar edges.
     */
    private float mPointRadius;

    /**
     * Empty margin kept on both sides of the month grid; it is zero for type 2.
     */
    private float mLeftInset;
    private int mHighlightPosonaleColorStart;
    private int mHighlightPosonaleColorEnd;

    public Vo2maxWeekDetailView( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public Vo2maxWeekDetailView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );

        // The paints declared at the bottom of the class already exist here, because Java runs
        // field initializers before the constructor body.
        initPaints();
    }

    /**
     * Needs the view size, so the results are only correct once onSizeChanged has run; it also
     * assigns segment and position on every data point, which onDraw reads.
     */
    private void computeLayout() {
        chartLeft = getResources().getDimension( DimenIds.base_content_inset);
        chartTop = getResources().getDimension( DimenIds.axis_padding_top );
        bottomPadding = getResources().getDimension( DimenIds.axis_padding_bottom );
        // A different top padding is used when there are points to draw.
        if (data != null && data.points != null && data.points.size() > 0) {
            chartTop = getResources().getDimension(DimenIds.axis_padding_top_has_data);
        }
        chartBottom = getHeight() - bottomPadding;
        chartRight = getWidth() - bottomPadding;

        // Cleared first so that repeated layouts do not add duplicate bars.
        bars.clear();

        float xRange = 0;
        if ( dateType > 0 ) {
            if( dateType == 2 ) {
                labels = getResources().getStringArray( ArrayIds.week_label );
                dayCount = 7;
                mLeftInset = 0;
                mPointRadius = getResources().getDimensionPixelSize(DimenIds.figure_point_radius);
                // With a width of 700 and chartLeft 0, both the label spacing and xRange come to
                // 100, so the ticks sit at 0, 100, ..., 600.
                float xInterval = ( ( chartRight - chartLeft ) / labels.length );
                xRange = ( ( chartRight - chartLeft ) ) / dayCount;

                xPositions = new float[ labels.length ];
                for ( int i = 0; i < xPositions.length; i++ ) {
                    xPositions[ i ] = chartLeft + i * xInterval;
                }
            } else if( dateType == 3 ) {
                mLeftInset = getResources().getDimensionPixelSize(DimenIds.key_line_10);
                mPointRadius = getResources().getDimensionPixelSize(DimenIds.figure_point_radius);
                labels = getResources().getStringArray( ArrayIds.month_label );
                if ( date < 0 ) {
                    date = System.currentTimeMillis();
                }
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis( date );
                int year_c = c.get( Calendar.YEAR );
                int month_c = c.get( Calendar.MONTH );
                // A year divisible by 4 but not by 100, or divisible by 400, gets a 29-day
                // February; the shared monthDays array is updated in place.
                if ( ( ( year_c % 4 == 0 ) && ( year_c % 100 != 0 ) ) || ( year_c % 400 == 0 ) ) {
                    monthDays[ 1 ] = 29;
                } else {
                    monthDays[ 1 ] = 28;
                }

                // Calendar.MONTH is zero-based, which matches the index into monthDays.
                dayCount = monthDays[ month_c ];
                // Only February in a common year has 28 days, and in that case the last label is
                // replaced with a formatted string.
                if ( dayCount == 28 ) {
                    labels[ labels.length - 1 ] =String.format( getResources().getString( StringRes.vo2max_week_label_28 ), 28 );
                }
                // For example, a usable width of 620 with inset 10 and radius 10 over 30 days
                // gives (620 - 20 - 10) / 30, which is about 19.67 per day.
                xRange = ( ( chartRight - chartLeft ) -  mLeftInset * 2 - mPointRadius ) / (float)dayCount;

                xPositions = new float[ labels.length ];
                for ( int i = 0; i < xPositions.length; i++ ) {
                    // With 28 days the last tick is pinned to the right edge; every other tick is
                    // spaced seven day-columns apart.
                    if ( i == xPositions.length - 1 && dayCount == 28 ) {
                        xPositions[ i ] = chartRight - mLeftInset - mPointRadius/2;
                    } else {
                        xPositions[ i ] = chartLeft + mLeftInset + mPointRadius/2 + i * (xRange * 7);
                    }
                }
            }

            // Without data the axis shows the fixed labels 60, 40, 20 and 0, and no points or bars
            // are laid out.
            if( data == null ) {
                yAxisValues = new int[] { 60, 40, 20, 0 };
                return;
            }

            List<Vo2maxData.DataPoint> dataPoints = data.points;
            if ( dataPoints.size() > 0 ) {
                // The top label is just above the maximum value: with maxValue 50 the interval is
                // 17, giving labels 51, 34, 17 and 0.
                int interval = data.stats.maxValue / 3 + 1;
                // values run from top to bottom
                for ( int i = 0; i < yAxisValues.length; i++ ) {
                    yAxisValues[ i ] = ( yAxisValues.length - 1 - i ) * interval;
                }

                // Segments count runs of neighbouring days starting from 1; dayIndex values 0, 1,
                // 3 and 4 give segments 1, 1, 2 and 2.
                int lastDay = dataPoints.get( 0 ).dayIndex;
                dataPoints.get( 0 ).segment = 1;
                int count = dataPoints.get( 0 ).segment;
                float x = 0;
                for ( Vo2maxData.DataPoint point : dataPoints ) {
                    if( dateType == 2 ) {
                        // This is the centre of the point's column: with xRange 100 and chartLeft
                        // 0, dayIndex 2 lands at 250.
                        x = chartLeft + xRange / 2 + point.dayIndex * xRange;
                    } else if( dateType == 3 ) {
                        x = chartLeft + mLeftInset + xRange / 2 + point.dayIndex * xRange;
                    }
                    // The value is scaled against the top label; with interval 17, a value of 51
                    // maps to chartTop and 0 maps to chartBottom.
                    float y = chartBottom - ( chartBottom - chartTop ) * point.value / ( ( yAxisValues.length - 1) * interval);
                    // a gap of more than one day starts a new segment
                    int offset = point.dayIndex - lastDay;
                    if ( offset > 1 ) {
                        count = count + 1;
                        point.segment = count;
                    } else {
                        point.segment = count;
                    }
                    point.position = new PointF( x, y );
                    // The bar spans the point's full column and runs from the point down to the
                    // bottom, with both edges raised by half the dot diameter.
                    bars.add( createBar( x - xRange /2, x + xRange /2, y - mPointRadius / 2, chartBottom - mPointRadius / 2,
                            point.startTime, point.endTime, 0, point.value, chartTop, chartBottom ) );
                    lastDay = point.dayIndex;
                }
            }
        }
    }

    /**
     * Type 3 uses the highlight colour pair, and every other type uses colorStart and colorEnd.
     */
    private LinearGradient createGradient( float startX, float startY, float endX, float endY ) {
        int startColor = colorStart;
        int endColor = colorEnd;
        if( dateType == 3 ) {
            startColor = mHighlightPosonaleColorStart;
            endColor = mHighlightPosonaleColorEnd;
        }
        return new LinearGradient( startX, startY, endX, endY, startColor, endColor, Shader.TileMode.CLAMP );
    }

    private void initPaints() {
        colorStart = ContextCompat.getColor(getContext(), ColorRes.vo2max_colorStart);
        colorEnd = ContextCompat.getColor(getContext(), ColorRes.vo2max_colorEnd);
        mHighlightPosonaleColorStart = ContextCompat.getColor(getContext(), ColorRes.vo2max_detail_highlight_start);
        mHighlightPosonaleColorEnd = ContextCompat.getColor(getContext(), ColorRes.vo2max_detail_highlight_end);
        valueOffsetX = getResources().getDimensionPixelSize( DimenIds.vo2max_week_detail_label_offset_x );
        labelOffsetY = getResources().getDimensionPixelSize( DimenIds.vo2max_week_detail_label_offset_y );
        strokeWidth = getResources().getDimensionPixelSize( DimenIds.chart_stroke_width );
        // Shared stroke width for the solid axis lines and the dashed grid lines.
        int size = getResources().getDimensionPixelSize(DimenIds.average_width);

        axisPaint.setColor( ContextCompat.getColor(getContext(), ColorRes.vo2max_base_white_color) );
        axisPaint.setStrokeWidth( size );
        axisPaint.setStyle( Paint.Style.FILL );

        gridPaint.setStyle( Paint.Style.STROKE );
        gridPaint.setStrokeWidth(size);

        labelPaint.setColor( ContextCompat.getColor(getContext(), ColorRes.vo2max_base_white_color) );
        labelPaint.setTextAlign( Paint.Align.LEFT );
        labelPaint.setTextSize( getResources().getDimension( DimenIds.ts_12 ) );
        labelPaint.setStyle( Paint.Style.FILL );

        pointPaint.setStrokeCap( Paint.Cap.ROUND );
        pointPaint.setStyle( Paint.Style.STROKE );
        pointPaint.setColor( ContextCompat.getColor(getContext(), ColorRes.vo2max_point_bg) );

        linePaint.setStyle( Paint.Style.STROKE );
        linePaint.setColor( ContextCompat.getColor(getContext(), ColorRes.vo2max_point_line) );
        linePaint.setStrokeWidth( getResources().getDimensionPixelSize( DimenIds.line_size ) );

        dashedLinePaint.setStyle( Paint.Style.STROKE );
        dashedLinePaint.setPathEffect(longDashEffect);
        dashedLinePaint.setColor( ContextCompat.getColor(getContext(), ColorRes.vo2max_point_line) );
        dashedLinePaint.setStrokeWidth( getResources().getDimensionPixelSize( DimenIds.line_size ) );

        fillPaint.setStrokeCap( Paint.Cap.ROUND );
        fillPaint.setStyle( Paint.Style.FILL );

        // Measures the sample text once so that textBounds can be used for vertical text placement
        // in drawAxes.
        String t = String.valueOf( 24 );
        labelPaint.getTextBounds( t, 0, t.length(), textBounds );
    }

    /**
     * Draws the top and bottom lines, two inner lines that split the height into thirds, the
     * dashed vertical edges and ticks, the y labels right of the chart, and the x labels below it.
     */
    private void drawAxes( Canvas canvas ) {
        //draw Rectangle
        gridPaint.setColor( ContextCompat.getColor(getContext(), ColorRes.vo2max_base_white_color) );
        gridPaint.setPathEffect(shortDashEffect);

        canvas.drawLine( chartLeft, chartTop, chartRight, chartTop, axisPaint );
        canvas.drawLine( chartLeft, chartBottom, chartRight, chartBottom, axisPaint );
        // The left edge is drawn only outside type 3; in type 2 the tick at index 0 is skipped
        // instead.
        if( dateType != 3 ) {
            canvas.drawLine( chartLeft, chartTop, chartLeft, chartBottom + bottomPadding / 2, gridPaint );
        }
        canvas.drawLine( chartRight, chartTop, chartRight, dateType == 3 ? chartBottom : chartBottom + bottomPadding / 2, gridPaint );

        //draw  axis label.
        labelPaint.setColor( ContextCompat.getColor(getContext(), ColorRes.vo2max_base_white_color) );
        labelPaint.setTextAlign( Paint.Align.LEFT );
        // Each step between horizontal lines is one third of the height, matching the three
        // intervals between the four y labels.
        float t = (chartBottom - chartTop) / 3f;

        //draw axis line
        for( int i = 1; i < 3; i++ ) {
            canvas.drawLine( chartLeft, chartTop + i * t, chartRight, chartTop + i * t, axisPaint );
        }

        for ( int i = 0; i < yAxisValues.length; i++ ) {
            if( i == 0 ) {
                canvas.drawText(String.valueOf(yAxisValues[i]), chartRight + valueOffsetX, chartTop + textBounds.height() / 2f, labelPaint);
            }
            // In type 3 the bottom label 0 sits on the bottom line itself instead of being moved
            // down by half the text height.
            canvas.drawText( String.valueOf( yAxisValues[ i ] ), chartRight + valueOffsetX, dateType == 3 && i == yAxisValues.length - 1 ? chartTop + i * t : chartTop + i * t + textBounds.height() / 2f, labelPaint );
        }

        // Stays null until computeLayout has run with type 2 or 3.
        if ( xPositions == null ) return;
        for( int i = 0; i < xPositions.length; i++ ) {
            if( dateType == 2 ) {
                if( i != 0 ) {
                    canvas.drawLine(xPositions[i], chartTop, xPositions[i], chartBottom + bottomPadding / 2, gridPaint);
                }
                // Labels are centred in their column, half a column to the right of each tick.
                float xInterval = ( ( chartRight - chartLeft ) / 7f );
                labelPaint.setTextAlign( Paint.Align.CENTER );
                canvas.drawText( labels[ i ], xPositions[ i ] + xInterval / 2, chartBottom + labelOffsetY + textBounds.height(), labelPaint );
            } else if (dateType == 3 ) {
                canvas.drawLine( xPositions[ i ], chartTop, xPositions[ i ], chartBottom + bottomPadding / 2, gridPaint );
                canvas.drawText( labels[ i ], xPositions[ i ] + valueOffsetX, chartBottom + labelOffsetY + textBounds.height(), labelPaint );
            }
        }
    }

    /**
     * Everything is drawn after the parent's onDraw, with the axes first so that the data lies on
     * top of the grid.
     */
    @SuppressLint( "DrawAllocation" )
    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );

        drawAxes( canvas );

        // The placeholder is centred horizontally, with its y set to half the chart height
        // measured from the top of the view.
        if( data == null ) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.vo2max_white_40));
            canvas.drawText(getResources().getString(StringRes.vo2max_no_data_available), getWidth() / 2f, ( chartBottom - chartTop ) / 2f, labelPaint);
            return;
        }

        // A missing points list is not handled here, since data is non-null at this point and
        // data.points is read directly.
        if ( data.points.size() <= 0 ) return;

        List<Vo2maxData.DataPoint> vo2maxDataPoints = data.points;
        pointPaint.setStrokeWidth( mPointRadius );
        pointPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.vo2max_point_whlte));
        if( dateType == 3 ) {
            linePaint.setColor( ContextCompat.getColor(getContext(), ColorRes.vo2max_point_line_highlight) );
            dashedLinePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.vo2max_point_line_highlight));
        } else {
            linePaint.setColor( ContextCompat.getColor(getContext(), ColorRes.vo2max_point_line) );
            dashedLinePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.vo2max_point_line));
        }

        linePath.reset();
        dashedPath.reset();
        // A previous draw leaves linePaint filled and with a gradient shader, so both are reset
        // before the stroked lines are drawn.
        linePaint.setStyle( Paint.Style.STROKE);
        linePaint.setShader(null);

        // consecutive days are joined by a solid line and get a filled area below,
        // gaps between days are bridged by a dashed line
        List<Map<String, PointF>> highlightPoints = new ArrayList<>();
        // Dots are drawn during the loop and both paths after it, so the lines are painted over
        // the dots.
        for( int i = 0; i < vo2maxDataPoints.size(); i++ ) {
            if ( i == 0 ) {
                Vo2maxData.DataPoint p = vo2maxDataPoints.get( 0 );
                PointF point = p.position;
                linePath.moveTo( point.x, point.y );
                dashedPath.moveTo( point.x, point.y );
                canvas.drawPoint( point.x, point.y, pointPaint );
            } else {
                Vo2maxData.DataPoint p = vo2maxDataPoints.get( i - 1 );
                Vo2maxData.DataPoint next = vo2maxDataPoints.get( i );
                int offset = next.dayIndex - p.dayIndex;
                // A gap continues the dashed path to the new point and only moves the solid pen,
                // so nothing solid crosses the gap.
                if ( offset > 1 ) {
                    dashedPath.lineTo(next.position.x, next.position.y);
                    linePath.moveTo(next.position.x, next.position.y);
                } else {
                    // For neighbouring days the dashed pen only moves along, so a later gap starts
                    // its dash from the most recent point.
                    dashedPath.moveTo(next.position.x, next.position.y);
                    linePath.lineTo( next.position.x, next.position.y );
                    // Each neighbouring pair is saved so that a filled area can be drawn under
                    // that segment after the lines.
                    Map<String, PointF> map = new HashMap<>( 2 );
                    map.put("Start", new PointF( p.position.x, p.position.y ));
                    map.put( "End", new PointF( next.position.x, next.position.y ));
                    highlightPoints.add( map );
                }

                canvas.drawPoint( next.position.x, next.position.y, pointPaint );
            }
        }
        canvas.drawPath( linePath, linePaint );
        canvas.drawPath( dashedPath, dashedLinePaint );

        // linePaint is reused for the fills; it is switched back to a stroke at the start of the
        // next draw.
        linePaint.setStyle( Paint.Style.FILL);
        for( Map<String, PointF> map : highlightPoints ) {
            linePath.reset();
            // The top edge sits 2 pixels above the line, so the fill reaches up under the stroke.
            linePath.moveTo(map.get("Start").x, map.get("Start").y - 2);
            linePath.lineTo(map.get("End").x, map.get("End").y - 2);
            linePath.lineTo(map.get("End").x, chartBottom);
            linePath.lineTo(map.get("Start").x, chartBottom);
            linePath.close();
            // The gradient runs diagonally from the segment's top-left corner to its bottom-right,
            // so each segment gets its own shader.
            linePaint.setShader( createGradient(map.get("Start").x, chartTop, map.get("End").x, chartBottom));
            canvas.drawPath( linePath, linePaint );
        }
    }

    /**
     * The layout depends on width and height, so it is recomputed whenever the size changes.
     */
    @Override
    protected void onSizeChanged( int width, int height, int oldw, int oldh ) {
        super.onSizeChanged( width, height, oldw, oldh );
        computeLayout();
    }

    /**
     * The type is stored before computeLayout runs, since the layout branches on it; without data
     * the month falls back to the current time.
     */
    public void setData( Vo2maxData data, int type ) {
        this.data = data;
        this.dateType = type;
        setCurrentDateType(type);
        date = ( data != null) ? data.date : System.currentTimeMillis();

        computeLayout();
        invalidate();
    }

    /**
     * These fields are declared here but are initialized before any constructor body runs.
     */
    private final DashPathEffect shortDashEffect = new DashPathEffect(new float[] { 4, 4 }, 0);
    private final Paint axisPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint labelPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint pointPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint gridPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint fillPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint linePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint dashedLinePaint = new Paint( Paint.ANTI_ALIAS_FLAG );

    /**
     * The same two Path objects are reset and refilled on every draw, and each fill quad reuses
     * linePath as well.
     */
    private Path linePath = new Path();
    private Path dashedPath = new Path();
    private final DashPathEffect longDashEffect = new DashPathEffect(new float[] { 8, 8 }, 0);
}
