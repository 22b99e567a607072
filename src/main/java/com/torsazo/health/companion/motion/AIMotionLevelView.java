/*
 * Draws a horizontal level meter with six labelled stops, L1 to L6. A faint full-width track is
 * drawn first, then a bright segment from the first stop to the current level. Labels up to the
 * current level are drawn brighter than the rest. initPaints derives the stroke width and padding
 * from one dimension unit, and onSizeChanged turns them into line coordinates. setLevel clamps its
 * value to 1..6 and redraws.
 */
package com.torsazo.health.companion.motion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.health.companion.R;

public class AIMotionLevelView extends View {

    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float strokeWidth;
    public float paddingStart;
    public float originY;
    public float startX;
    public float endX;
    public float stepWidth;
    public float textHeight;
    public int level = 1;

    public AIMotionLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AIMotionLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Stroke width is two units and padding is four; the text height measured from "L1" is used to
     * place the labels below the line.
     */
    public final void initPaints() {
        float dimension = getResources().getDimension(R.dimen.motion_level_unit);
        strokeWidth = dimension * 2;
        paddingStart = dimension * 4;
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(R.color.motion_level_line));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.motion_level_text_size));
        textPaint.setStyle(Paint.Style.FILL);
        Rect textRect = new Rect();
        textPaint.getTextBounds("L1", 0, 2, textRect);
        textHeight = textRect.height();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setAlpha(22);
        canvas.drawLine(startX, originY, endX, originY, linePaint);
        linePaint.setAlpha(225);
        // The bright segment covers level minus one steps: level 1 gives a zero-length line drawn
        // as a round dot, and level 6 spans the whole track.
        canvas.drawLine(startX, originY, startX + (level - 1) * stepWidth, originY, linePaint);
        for (int i = 0; i < 6; i++) {
            // The first label is right-aligned on startX and the last is left-aligned on the final
            // stop, so both end labels extend outward into the padding.
            if (i == 0) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            } else if (i == 5) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            // Labels whose index is below the level are bright; level 3, for example, brightens L1
            // to L3.
            textPaint.setAlpha(level > i ? 225 : 68);
            canvas.drawText("L" + (i + 1), startX + i * stepWidth, originY + strokeWidth * 2 +
                    textHeight / 2, textPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The line sits one stroke width from the top so the rounded stroke stays inside the view,
        // with the labels placed beneath it.
        originY = strokeWidth;
        startX = paddingStart;
        endX = getWidth() - paddingStart;
        // Six stops leave five intervals. Example: width 300 with padding 20 gives startX 20, endX
        // 280 and stepWidth 52.
        stepWidth = (endX - startX) / 5;
    }

    public void setLevel(int level) {
        this.level = level;
        // Out-of-range values are clamped, so 0 becomes 1 and 9 becomes 6.
        if (this.level < 1) {
            this.level = 1;
        }
        if (this.level > 6) {
            this.level = 6;
        }
        invalidate();
    }
}
