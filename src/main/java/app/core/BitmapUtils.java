/*
 * Stores and prepares watch-face preview images. Each package name maps to one PNG file in a
 * watchface folder under the app cache, which loadBitmap reads and saveBitmap writes. toBytes
 * encodes a bitmap as lossless PNG bytes, and normalize crops a bitmap to its centred square.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Watch-face previews: kept per package in cache/watchface, sent to the watch as square images.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    private static File file(String packageName) {
        File dir = new File(AppContext.getContext().getCacheDir(), "watchface");
        // mkdirs runs on every lookup so that a save always finds the folder; its result is
        // ignored because the folder may already exist.
        dir.mkdirs();
        return new File(dir, packageName + ".png");
    }

    public static Bitmap loadBitmap(String packageName) {
        if (packageName == null) {
            return null;
        }
        File f = file(packageName);
        // A missing file gives null without a decode attempt. decodeFile can still return null for
        // a file it cannot decode.
        return f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    public static void saveBitmap(Bitmap bitmap, String packageName) {
        if (bitmap == null || packageName == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(packageName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.e("BitmapUtils", "save failed", e);
        }
    }

    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The centred square of the bitmap (a watch face is round). */
    public static Bitmap normalize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400x300 bitmap gives size 300 and offsets (50, 0), so 50 columns are cut from
        // each side.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
    }
}
