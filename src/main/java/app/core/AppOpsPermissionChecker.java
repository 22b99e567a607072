/*
 * Decides whether the app holds every requested permission by checking the runtime grant and,
 * where the permission has one, the matching app-op mode. hasPermissions wraps its varargs for
 * hasAll, which stops at the first permission that fails.
 */
package app.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class AppOpsPermissionChecker implements PermissionCheckerContract {

    @Override
    public boolean hasPermissions(Context context, String... permissions) {
        return hasAll(context, Arrays.asList(permissions));
    }

    public boolean hasAll(Context context, List<String> permissions) {
        // Below API 23 permissions are granted at install time, so every request reports true
        // without being checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        AppOpsManager appOps = null;
        for (String permission : permissions) {
            int permissionResult = context.checkPermission(permission, Process.myPid(), Process.myUid());
            if (permissionResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
            String appOp = AppOpsManager.permissionToOp(permission);
            // A permission with no matching app op (null or empty name) passes on the runtime
            // grant alone.
            if (TextUtils.isEmpty(appOp)) {
                continue;
            }
            // The AppOpsManager is fetched at most once per call, and only if some permission maps
            // to an op.
            if (appOps == null) {
                appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            }
            int mode = appOps.checkOpNoThrow(appOp, Process.myUid(), context.getPackageName());
            // MODE_FOREGROUND counts as granted alongside MODE_ALLOWED; any other mode fails the
            // whole check.
            if (mode != AppOpsManager.MODE_ALLOWED && mode != AppOpsManager.MODE_FOREGROUND) {
                return false;
            }
        }
        // An empty permission list also reaches here and counts as all granted.
        return true;
    }
}
