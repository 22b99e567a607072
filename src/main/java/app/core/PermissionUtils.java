package app.core;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

public class PermissionUtils {

    /**
     * One shared checker, created once when the class loads.
     */
    public static final PermissionCheckerContract checker;
    static {
        checker = new PermissionChecker2();
    }

    public static boolean anyMissing(Context context, List<String> permissions) {
        return anyMissingIn(new ContextPermissionHost(context), permissions);
    }

    /**
     * Returns true at the first permission not granted; an empty list returns false.
     */
    public static boolean anyMissingIn(PermissionHost permissionHost, List<String> permissions) {
        for (String permission :
                permissions) {
            boolean isGranted = permissionHost.isGranted(permission);
            if (!isGranted) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkMissing(Context context, String... permissions) {
        return checker.hasPermissions(context, permissions);
    }

    public static PermissionRequest newPermissionRequest(Context context) {
        // Both overloads wrap their host so checks and requests go through one path.
        return  new PermissionRequest(new ContextPermissionHost(context));
    }

    public static PermissionRequest newPermissionRequest(Fragment fragment) {
        return new PermissionRequest(new FragmentPermissionHost(fragment));
    }
}
