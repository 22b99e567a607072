package com.torsazo.health.core.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.torsazo.health.core.R;

/**
 * One progress ring of DetailProgressView: a faint full track and an arc for the progress
 * (0..100). Colour and ring width come from the ProgressDrawable style. advance() starts an
 * animation of the arc from empty to the progress; tick() moves it on by the clock and tells
 * whether it is still running.
 */
public class ProgressDrawable extends Drawable {
  private static final long ANIMATION_MILLIS = 600;

  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF oval = new RectF();
  private final float progressWidth;
  private int progress;
  private float shownProgress;
  private long animationStart = -1;

  public ProgressDrawable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressDrawable,
        defStyleAttr, defStyleRes);
    int color = ta.getColor(R.styleable.ProgressDrawable_pd_color, 0xff888888);
    progressWidth = ta.getDimension(R.styleable.ProgressDrawable_pd_width,
        8 * context.getResources().getDisplayMetrics().density);
    ta.recycle();
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(progressWidth);
    trackPaint.setColor(color & 0x33ffffff);
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setStrokeWidth(progressWidth);
    arcPaint.setStrokeCap(Paint.Cap.ROUND);
    arcPaint.setColor(color);
  }

  public float getProgressWidth() {
    return progressWidth;
  }

  /** Sets the progress in percent (clamped to 0..100) and shows it at once. */
  public void setProgress(int progress) {
    this.progress = Math.max(0, Math.min(100, progress));
    shownProgress = this.progress;
    invalidateSelf();
  }

  /** Starts showing the arc growing from empty to the progress. */
  public void advance() {
    animationStart = SystemClock.uptimeMillis();
    shownProgress = 0;
  }

  /** Moves the animation on by the clock; false once it has reached the progress. */
  public boolean tick() {
    if (animationStart < 0) {
      return false;
    }
    float fraction = (SystemClock.uptimeMillis() - animationStart) / (float) ANIMATION_MILLIS;
    if (fraction >= 1f) {
      animationStart = -1;
      shownProgress = progress;
      return false;
    }
    shownProgress = progress * fraction;
    return true;
  }

  /** Brings the drawn state back in line with the shown progress. */
  public void reset() {
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    oval.set(getBounds());
    canvas.drawOval(oval, trackPaint);
    if (shownProgress > 0) {
      canvas.drawArc(oval, -90f, 360f * shownProgress / 100f, false, arcPaint);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    arcPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    arcPaint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
