package app.core;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Closing screens and asking for runtime permissions.
 */
public class ActivityUtils {

    /**
     * Finishes the activity unless it is already finishing.
     */
    public static void finish(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void finishActivity(Activity activity) {
        finish(activity);
    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
