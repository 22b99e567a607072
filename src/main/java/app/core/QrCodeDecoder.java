/*
 * Reads the text of a QR code from a bitmap with ZXing. The pixels are copied out as ARGB ints,
 * turned into luminance, binarized by HybridBinarizer and decoded. A null bitmap, a picture with
 * no code, or a failed checksum or format all give null rather than an exception.
 */
package app.core;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Reads the QR code in a picture; null when there is none.
 */
public final class QrCodeDecoder {

    private QrCodeDecoder() {
    }

    public static String decode(Bitmap image) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }
}
