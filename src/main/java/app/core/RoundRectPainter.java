package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectPainter extends BaseRoundRectPainter {

    /**
     * Replaces the static RoundRectHelper.drawer, so every later draw through the helper uses this
     * drawer, not just this painter.
     */
    @Override
    public void setupDrawer() {
        RoundRectHelper.drawer = new RoundRectHelper.RoundRectDrawer() {
            /**
             * Draws a rounded rectangle using the same radius on both axes.
             *
             * @param canvas The canvas to draw on
             * @param rect   The Rect to be drawn
             * @param radius The corner radius
             * @param paint  The paint used to draw the round rect
             */
            @Override
            public void draw(Canvas canvas, RectF rect, float radius, Paint paint) {
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        };
    }
}
