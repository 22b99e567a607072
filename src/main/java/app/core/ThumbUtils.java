package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of views: draws a view into a bitmap, and saves a bitmap as a JPEG in the app's
 * pictures folder.
 */
public final class ThumbUtils {

    private ThumbUtils() {
    }

    public static Bitmap getDrawingCache(View view) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns the written file, or null when it could not be written.
     */
    public static File saveImage(Bitmap bitmap, String fileName) {
        File dir = AppContext.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = AppContext.get().getFilesDir();
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            Logger.error("ThumbUtils", "save " + fileName + " failed", e);
            return null;
        }
    }
}
