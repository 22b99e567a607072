/*
 * Draws a torch toggle button: a white rounded rectangle with a black outline and a filled zigzag
 * icon. The button is centered on the canvas's current origin. torchOn makes the fill more opaque
 * and turns the icon white. setTorchOn only changes the flag, so the new look appears on the next
 * draw.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;

import java.util.Arrays;

public class TorchIcon {

    public static final String TAG = "or8";

    public float width;
    public float height;

    /**
     * Read by draw to pick the fill alpha and icon color.
     */
    public boolean torchOn;

    public TorchIcon(float width, float height) {
        torchOn = false;

        this.width = width;
        this.height = height;
    }

    /**
     * The points fill a 13 by 20 box. Moving by half of each side centers it on the origin, and
     * the 0.05 scale makes it 1 unit tall.
     */
    public static Path createIconPath() {
        final float scale = 0.05F;
        final Path path = new Path();

        path.moveTo(10, 0);
        path.lineTo(0, 11);
        path.lineTo(6, 11);
        path.lineTo(2, 20);
        path.lineTo(13, 8);
        path.lineTo(7, 8);
        path.lineTo(10, 0);
        path.setLastPoint(10, 0);

        Matrix m = new Matrix();
        // Center the shape
        m.postTranslate(-6.5F, -10);
        m.postScale(scale, scale);
        path.transform(m);

        return path;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // Shifts to the top-left corner, so draw expects the canvas origin at the button's center.
        canvas.translate(-width / 2, -height / 2);

        Paint outlinePaint = new Paint();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(1.5F);

        Paint roundedRectPaint = new Paint();
        roundedRectPaint.setStyle(Paint.Style.FILL);
        roundedRectPaint.setColor(Color.WHITE);

        // Fill alpha is 192 when on and 96 when off.
        if (torchOn) {
            roundedRectPaint.setAlpha(192);
        } else {
            roundedRectPaint.setAlpha(96);
        }

        float[] outerR = new float[8];
        // Eight values give a radius of 5 on both axes of all four corners.
        Arrays.fill(outerR, 5);

        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        roundRectShape.resize(width, height);

        roundRectShape.draw(canvas, roundedRectPaint);
        // The fill is drawn first so the outline stays on top.
        roundRectShape.draw(canvas, outlinePaint);

        // This paints the torch icon
        Paint dataPointsPaint = new Paint();
        dataPointsPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dataPointsPaint.setAntiAlias(true);

        if (torchOn) {
            dataPointsPaint.setColor(Color.WHITE);
        } else {
            dataPointsPaint.setColor(Color.BLACK);
        }

        // Rebuilt on each draw because transform changes the path itself. Reusing it would
        // compound the scaling.
        final Path mDataMatrixPointsPath = createIconPath();

        Matrix m = new Matrix();
        // Scales the unit-high icon to 80% of the height. At a height of 100 it becomes 80 tall
        // and 52 wide.
        final float scale = 0.8F * height;
        m.postScale(scale, scale);

        mDataMatrixPointsPath.transform(m);

        // Undoes the earlier shift, so the centered icon sits at the rectangle's middle.
        canvas.translate(width / 2, height / 2);
        canvas.drawPath(mDataMatrixPointsPath, dataPointsPaint);

        // Restores the canvas so the translations do not leak to the caller.
        canvas.restore();
    }

    public void setTorchOn(final boolean on) {
        Log.d(TAG, "Torch " + ((on) ? "ON" : "OFF"));
        torchOn = on;
    }

}
