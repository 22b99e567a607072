/*
 * Draws the application's icon into an ARGB_8888 bitmap for use as a notification's large icon.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Notification icons.
 */
public final class IconUtils {
    private IconUtils() {
    }

    /** The app icon as a bitmap, for a notification's large icon. */
    public static Bitmap loadLargeIcon(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes that are not
        // positive, so each side is at least 1 pixel.
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
