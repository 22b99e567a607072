/*
 * Draws six equal colour bands across the lower half of the view and, when a level from 0 to 5 is
 * set, a downward triangle in that level's colour above its band. setVo2MaxLevel stores the level
 * and redraws; the starting -1, or any value outside 0 to 5, draws the bands alone.
 */
package com.torsazo.health.companion.vo2max;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The six VO2max levels as a row of coloured bands, from very poor to superior, with a marker
 * over the level of the day's reading.
 */
public class Vo2maxDayDetailView extends View {
    private static final int[] COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047, 0xFF1E88E5};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path marker = new Path();
    private int level = -1;

    public Vo2maxDayDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVo2MaxLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float band = getWidth() / (float) COLORS.length;
        float top = getHeight() / 2f;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            // Each band is inset one pixel on both sides, so neighbouring bands have a 2-pixel gap
            // between them.
            canvas.drawRect(i * band + 1, top, (i + 1) * band - 1, getHeight(), paint);
        }
        if (level >= 0 && level < COLORS.length) {
            // Centre of the level's band: width 600 gives bands of 100, so level 2 puts x at 250.
            float x = level * band + band / 2;
            marker.reset();
            // The triangle is as wide as the upper half is tall, with its tip touching the bands:
            // height 40 gives a base from x-10 to x+10 at the top edge and the tip at (x, 20).
            marker.moveTo(x - top / 2, 0);
            marker.lineTo(x + top / 2, 0);
            marker.lineTo(x, top);
            marker.close();
            paint.setColor(COLORS[level]);
            canvas.drawPath(marker, paint);
        }
    }
}
