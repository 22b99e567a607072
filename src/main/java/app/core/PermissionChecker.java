package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission and colour look-ups that work on every API level.
 */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
