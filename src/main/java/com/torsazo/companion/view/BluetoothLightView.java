/*
 * Draws one drawable centred in the view and spins it for as long as the view is attached to a
 * window. A runnable on handler advances rotation, requests a redraw and reposts itself every 15
 * ms. onDraw then rotates the canvas about its centre by that angle.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.companion.R;

public class BluetoothLightView extends View{

    public float rotation = -45f;
    public Drawable lightDrawable;
    public Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            rotation = (float) (rotation + 0.5);
            // Keeps the angle in [0, 360). The first tick turns -45 + 0.5 = -44.5 into 315.5. At
            // 0.5 degrees per 15 ms, a full turn takes 720 ticks, about 10.8 s.
            rotation = (rotation + 360) % 360;
            invalidate();
            handler.postDelayed(rotateRunnable,15L);
        }
    };
    public Handler handler;

    public BluetoothLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public final void initDrawable() {
        handler = new Handler();
        try {
            lightDrawable = getResources().getDrawable(R.drawable.light);
        } catch (Throwable e) {
            // If loading the image throws, a transparent drawable takes its place so onDraw still
            // has one to draw.
            lightDrawable = getResources().getDrawable(android.R.color.transparent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(rotateRunnable,15L);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The runnable reposts itself, so without this removal it would keep running after detach.
        handler.removeCallbacks(rotateRunnable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = canvas.getWidth()/2;
        int centerY = canvas.getHeight()/2;
        canvas.rotate(rotation,centerX,centerY);

        int intrinsicWidthHalf = lightDrawable.getIntrinsicWidth()/2;
        int intrinsicHeightHalf = lightDrawable.getIntrinsicHeight()/2;
        lightDrawable.setBounds((centerX - intrinsicWidthHalf), (centerY - intrinsicHeightHalf),(centerX + intrinsicWidthHalf), (centerY + intrinsicHeightHalf));
        lightDrawable.draw(canvas);
    }

}
