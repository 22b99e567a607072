/*
 * Builds dial pictures and the bytes sent with them. mergeParts paints the time text over a copy
 * of the background layer. toRoundDial crops the largest centred square and masks it to a circle.
 * packDialData puts the dial data's length before the data and appends the preview as PNG. The
 * class keeps no state beyond its shared instance.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Pictures of custom dials: merging the layers into a preview (the time shows as "10:08"),
 * scaling, cutting a round face, and packing dial data with its preview for the watch.
 */
public final class DialBitmapUtil {
    private static final DialBitmapUtil INSTANCE = new DialBitmapUtil();

    public static DialBitmapUtil getInstance() {
        return INSTANCE;
    }

    public static void log(String message) {
        Logger.d("DialBitmapUtil", message);
    }

    /**
     * Layers are applied in list order. A BACKGROUND with a bitmap starts a fresh mutable
     * ARGB_8888 copy, replacing any earlier one. A TIME layer is drawn only once a canvas exists,
     * so a time layer listed before the background is skipped. Returns null when no background has
     * a bitmap.
     */
    public Bitmap mergeParts(List<DialPart> parts) {
        Bitmap merged = null;
        Canvas canvas = null;
        for (DialPart part : parts) {
            if (part.kind == DialPart.BACKGROUND && part.bitmap != null) {
                merged = part.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvas = new Canvas(merged);
            } else if (part.kind == DialPart.TIME && canvas != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Rebuilding the colour from its RGB parts makes it opaque, so 0xFFFFFF, whose
                // alpha is zero, still draws white.
                paint.setColor(Color.rgb(Color.red(part.color), Color.green(part.color), Color.blue(part.color)));
                // The text is a fifth of the picture's height, 48 px on a 240 px face, and its
                // baseline sits on the vertical centre.
                paint.setTextSize(merged.getHeight() / 5f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("10:08", merged.getWidth() / 2f, merged.getHeight() / 2f, paint);
            }
        }
        return merged;
    }

    public Bitmap scale(Bitmap bitmap, float sx, float sy) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * sx), Math.round(bitmap.getHeight() * sy), true);
    }

    /**
     * The picture inside the largest centred circle; outside it is transparent.
     */
    public Bitmap toRoundDial(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by half the excess centres the crop: a 300x240 picture gives a size
        // of 240, a shift of -30 on x and 0 on y.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }

    /**
     * What goes to the watch: the dial data's length (4 bytes), the data, then the preview as PNG.
     */
    public byte[] packDialData(Context context, byte[] dialData, Bitmap preview, int pathStatus, String path) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        preview.compress(Bitmap.CompressFormat.PNG, 100, png);
        // ByteBuffer writes the length big-endian; 100 data bytes and a 500-byte PNG give 604
        // bytes.
        return ByteBuffer.allocate(4 + dialData.length + png.size()).putInt(dialData.length).put(dialData)
                .put(png.toByteArray()).array();
    }
}
