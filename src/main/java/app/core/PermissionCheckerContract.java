package app.core;

import android.content.Context;

/**
 * Tells whether every one of the given runtime permissions is held.
 */
public interface PermissionCheckerContract {
    boolean hasPermissions(Context context, String... permissions);
}
