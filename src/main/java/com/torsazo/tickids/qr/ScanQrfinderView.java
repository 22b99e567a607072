/*
 * Renders the scanner overlay on every onDraw. The whole canvas is first filled with a vertical
 * gradient paint, then a rectangle is painted in DST_OUT mode to erase the gradient there, and the
 * frame drawable is stretched over that same rectangle. The constructor builds the paints and the
 * gradient once, while onDraw recomputes the rectangle from the canvas size on each pass.
 */
package com.torsazo.tickids.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.core.ResColors;
import app.core.ResDimens;
import app.core.ResDrawables;

/**
 * This view is overlaid on top of the camera preview. It draws a gradient halo and cuts a
 * transparent viewfinder frame out of it.
 */
public final class ScanQrfinderView extends View {
    /**
     * Half the frame width in pixels. It is static, so all instances share it, and onDraw
     * overwrites it with 36% of the canvas width on each pass.
     */
    public static float frameSize = 135;
    public Rect frameRect;
    public Paint holePaint;
    public Paint textPaint;
    public Drawable overlayDrawable;
    public Paint mLightHalo;
    public LinearGradient haloGradient;

    public ScanQrfinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.frameRect = new Rect();
        this.holePaint = new Paint();
        this.holePaint.setStyle(Paint.Style.FILL);
        this.holePaint.setColor(getResources().getColor(ResColors.finder_hole));
        this.holePaint.setAntiAlias(true);
        // DST_OUT removes destination alpha in proportion to the source alpha, so the alpha of the
        // hole colour decides how much of the halo is erased.
        this.holePaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
        this.textPaint = new Paint();
        this.textPaint.setTextSize(getResources().getDimension(
                ResDimens.finder_text_size));
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setAntiAlias(true);
        this.mLightHalo = new Paint();
        overlayDrawable = getResources().getDrawable(ResDrawables.finder_frame);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        int haloColorTop = getResources().getColor(ResColors.halo_edge);
        int haloColorBottom = getResources().getColor(ResColors.halo_center);
        // The gradient spans the display height, not the view height. It runs from the edge colour
        // at the top to the centre colour 78% of the way down and back to the edge colour at the
        // bottom, and it is clamped beyond that range.
        this.haloGradient = new LinearGradient(0, 0, 0, metrics.heightPixels,
                new int[]{haloColorTop, haloColorBottom, haloColorTop},
                new float[]{0.0f, .78f, 1f},
                Shader.TileMode.CLAMP);
        this.mLightHalo.setShader(this.haloGradient);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        final int centerX = width / 2;

        // For a 1080 by 1920 canvas, frameSize is 388.8. The frame then runs from x 152 to 928 and
        // from y 422 to 1190, with its top at 22% and its height at 40% of the canvas.
        frameSize = width * 0.72f / 2;
        //draw light halo
        canvas.drawRect(0, 0, width, height, this.mLightHalo);
        // draw frame rect
        this.frameRect.top = (int) (height * 0.22f);
        this.frameRect.bottom = this.frameRect.top
                + (int) (height * 0.4f);
        this.frameRect.left = centerX - (int) frameSize;
        this.frameRect.right = centerX + (int) frameSize;
        canvas.drawRect(this.frameRect, this.holePaint);

        if (overlayDrawable != null) {
            overlayDrawable.setBounds(frameRect);
            overlayDrawable.draw(canvas);
        }
    }
}
