/*
 * Draws the water by clipping the canvas to the shape and painting two gradient-filled sine paths
 * at a height set by the progress. The border is drawn after the clip is undone. A self-reposting
 * runnable moves the waves by advancing a shared phase and invalidating while running is true.
 * startWave and stopWave switch that loop, and detaching from the window stops it.
 */
package com.torsazo.ticpod.ui.widget.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A container filled with water up to the progress (0 to 1000): two waves, the front one over the
 * behind one, that move while the wave runs, inside a circle or square with a border.
 */
public class WaveView extends View {

    public enum Shape {
        CIRCLE, SQUARE
    }

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Shape shape = Shape.CIRCLE;
    private int[] frontColors = {0x990FC5B1, 0x9973EEEB};
    private int[] behindColors = {0x992BBCC4, 0x9973EEB4};
    private int progress;
    private int animationSpeed = 100;
    private float waveVector = 30f;
    private int waveOffset = 100;
    private int waveStrong = 80;
    private boolean hideText;
    private boolean running;
    private float phase;

    /**
     * Each run advances the phase by waveOffset/1000 radians, so the default 100 gives 0.1 per
     * tick. It then posts itself again after 1000/animationSpeed ms, never less than 16. For
     * example, speed 100 gives max(16, 10) = 16 ms, and speed 0 is read as 1 and gives 1000 ms.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                phase += waveOffset / 1000f;
                invalidate();
                postDelayed(this, Math.max(16, 1000 / Math.max(1, animationSpeed)));
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setFrontWaveColor(int from, int to) {
        frontColors = new int[]{from, to};
        invalidate();
    }

    public void setBehindWaveColor(int from, int to) {
        behindColors = new int[]{from, to};
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * The setters without invalidate take effect on the next frame, whether it is drawn by the
     * tick or by another redraw.
     */
    public void setAnimationSpeed(int speed) {
        animationSpeed = speed;
    }

    /**
     * How many px of wave fit on one px of width, as a length: larger means longer waves.
     */
    public void setWaveVector(float vector) {
        waveVector = vector;
    }

    public void setWaveOffset(int offset) {
        waveOffset = offset;
    }

    /**
     * Wave height, in px.
     */
    public void setWaveStrong(int strong) {
        waveStrong = strong;
    }

    public void setHideText(boolean hide) {
        hideText = hide;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 1500 becomes 1000 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(1000, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void startWave() {
        // The guard keeps a second tick chain from being posted, which would double the wave
        // speed.
        if (!running) {
            running = true;
            post(tick);
        }
    }

    public void stopWave() {
        // Clearing the flag also ends a tick that has already started, and removeCallbacks drops
        // the one still queued.
        running = false;
        removeCallbacks(tick);
    }

    public boolean isWaving() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the runnable from posting to a view that is no longer shown.
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The clip applies only to the waves. The border is drawn after restore so its stroke is
        // not cut by the clip.
        canvas.save();
        Path clip = new Path();
        if (shape == Shape.CIRCLE) {
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            clip.addRect(0, 0, w, h, Path.Direction.CW);
        }
        canvas.clipPath(clip);
        // The level is a y coordinate measured from the top. With h = 400 and progress 250, it is
        // 400 - 100 = 300, so the water fills the bottom quarter.
        float level = h - h * progress / 1000f;
        // The wave height is capped at a tenth of the view height: with waveStrong 80 and h 400,
        // the amplitude is 40.
        float amplitude = Math.min(waveStrong, h / 10f);
        // The behind wave is shifted 1.5 radians so its crests do not lie under the front wave's
        // crests. It is drawn first so the front wave covers it.
        drawWave(canvas, behindPaint, behindColors, level, amplitude, phase + 1.5f, w, h);
        drawWave(canvas, frontPaint, frontColors, level, amplitude, phase, w, h);
        canvas.restore();
        if (borderPaint.getStrokeWidth() > 0) {
            if (shape == Shape.CIRCLE) {
                // Taking the stroke width off the diameter keeps the whole stroke inside the
                // circle, because a stroke is centred on its outline.
                canvas.drawCircle(w / 2f, h / 2f, (Math.min(w, h) - borderPaint.getStrokeWidth()) / 2f, borderPaint);
            } else {
                canvas.drawRect(0, 0, w, h, borderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, Paint paint, int[] colors, float level, float amplitude, float shift, int w, int h) {
        // The gradient runs from the water level down to the bottom, and CLAMP holds the end
        // colours outside that span.
        paint.setShader(new LinearGradient(0, level, 0, h, colors[0], colors[1], Shader.TileMode.CLAMP));
        path.reset();
        // The path starts at the bottom-left corner, follows the wave across, and returns through
        // the bottom-right corner, so the filled area is everything below the wave.
        path.moveTo(0, h);
        // The wavelength is w * waveVector / 30, so the default 30 puts exactly one wave across
        // the width. The floor of 1 keeps the division in the sine from using zero.
        double length = Math.max(1, w * waveVector / 30f);
        // The wave is sampled every 4 px. When w is not a multiple of 4, the last sample falls
        // short of w, and lineTo(w, h) closes that gap.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, (float) (level + amplitude * Math.sin(2 * Math.PI * x / length + shift)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
