/*
 * Keeps every amplitude added, clamped to 0..100, and on each draw shows the newest ones that fit
 * the width as vertical lines centred on the middle.
 */
package com.torsazo.companion.view.voicelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The waveform of a recording: one vertical line per amplitude added (0 to 100), centred, from the
 * left; when the lines fill the width, the oldest scroll out.
 */
public class VoiceLineView extends View {
    private static final float LINE_SPACING_DP = 3f;
    private final List<Integer> amplitudes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF4A90E2);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void addAmplitude(int amplitude) {
        // Out-of-range values are clamped: -5 is stored as 0 and 140 as 100.
        amplitudes.add(Math.max(0, Math.min(100, amplitude)));
        invalidate();
    }

    /**
     * Counts every amplitude added, including those that have scrolled out of view.
     */
    public int getAmplitudeCount() {
        return amplitudes.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spacing = LINE_SPACING_DP * getResources().getDisplayMetrics().density;
        int fit = (int) (getWidth() / spacing);
        // At density 2 the spacing is 6 px, so a 300 px width fits 50 lines; with 70 amplitudes,
        // drawing starts at index 20.
        int first = Math.max(0, amplitudes.size() - fit);
        float mid = getHeight() / 2f;
        for (int i = first; i < amplitudes.size(); i++) {
            // Each line spans its amplitude's percentage of half the height, in both directions:
            // 50 in a 200 px view reaches 50 px above and 50 px below the middle.
            float half = mid * amplitudes.get(i) / 100f;
            float x = (i - first) * spacing;
            canvas.drawLine(x, mid - half, x, mid + half, paint);
        }
    }
}
