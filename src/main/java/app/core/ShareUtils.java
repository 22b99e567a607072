package app.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * Shares a picture with another app through the system share sheet.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * type is the share target the caller asks for; 0 lets the user pick one.
     */
    public static void shareImage(Activity activity, int type, Bitmap bitmap) {
        File file = ThumbUtils.saveImage(bitmap, "share_" + System.currentTimeMillis() + ".jpg");
        if (file == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
