/*
 * Draws one two-part text label per entry of linePath along a horizontal row of equal-width slots.
 * Drawing starts at segmentCount and advances by dashEffect for each slot. Each label comes from
 * dotPoints and is split at a comma. The first part is drawn near the bottom edge and the second
 * near the top. The entry equal to extraSpacing gets special colouring.
 */
package com.torsazo.health.companion.ui;

import res.DimenIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class ShowWeeksDatePicker extends DatePicker {

    private float labelOffset;

    public ShowWeeksDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel offset that keeps both text rows away from the view edges.
        labelOffset = getResources().getDimensionPixelSize(DimenIds.f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = segmentCount;
        int[] points = linePath;
        topPath.setColor(daysPerMonth);
        topPath.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < points.length; i++) {
            int index = points[i];
            String label = dotPoints.get(index);

            float baseline = getHeight() - selectedY / 2f - labelOffset;
            // Only the entry at extraSpacing can switch its first-row colour, and only that entry
            // gets the dot drawn with bottomPath when tickLength is true. All other entries use
            // yTicks.
            if (extraSpacing == index) {
                if (tickLength) {
                    topPath.setColor(Color.WHITE);
                    canvas.drawPoint(left + dashEffect / 2, baseline, bottomPath);
                } else {
                    topPath.setColor(daysPerMonth);
                }
            } else {
                topPath.setColor(yTicks);
            }
            String[] texts = label.split(",");
            // Labels without exactly one comma are skipped, but their slot width is still
            // consumed.
            if (texts != null && texts.length == 2) {
                // Subtracting (ascent + descent) / 2 centres the text vertically on the target y.
                // For example, ascent -30 and descent 8 give -11, so the baseline moves 11 px
                // down.
                canvas.drawText(texts[0], left + dashEffect / 2, baseline -
                        (topPath.ascent() + topPath.descent()) / 2, topPath);
                topPath.setColor(yTicks);
                canvas.drawText(texts[1], left + dashEffect / 2, (selectedY + labelOffset * 2) / 2 -
                        (topPath.ascent() + topPath.descent()) / 2, topPath);
            }
            left += dashEffect;
        }
    }
}
