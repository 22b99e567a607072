package app.core;

import android.content.Context;

/**
 * Static entry to PermissionChecker2: true only when every permission and its app op are granted.
 */
public final class PermissionChecker3 {
    private static final PermissionCheckerContract checker = new PermissionChecker2();

    private PermissionChecker3() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return checker.hasPermissions(context, permissions);
    }
}
