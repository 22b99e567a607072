/*
 * Renders text as a black-on-white QR code bitmap of exactly the requested size with ZXing,
 * encoding the text as UTF-8. Empty text or a non-positive size returns null before any encoding,
 * and an encoder failure is logged and also gives null.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code of a text; null when the text cannot be encoded.
 */
public final class QrCodeUtils {

    private QrCodeUtils() {
    }

    /**
     * withMargin keeps zxing's quiet zone around the code; without it the code fills the bitmap.
     */
    public static Bitmap createQrCode(String text, int width, int height, boolean withMargin) {
        if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN is counted in QR modules: 1 keeps a one-module quiet border, and 0 lets the code
        // reach the bitmap edges.
        hints.put(EncodeHintType.MARGIN, withMargin ? 1 : 0);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are filled row by row: with width 200, the module at x 5, y 2 lands
                    // at index 405.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            Logger.error("QrCodeUtils", "encode failed", e);
            return null;
        }
    }
}
