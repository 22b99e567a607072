package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission groups the earbuds and account screens ask for, and the names of permissions as the
 * system shows them to the user.
 */
public class PermissionFilter {

    public static class Group {
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        /**
         * Asked before the feedback screens, which attach files.
         */
        public static final String[] defaults = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Fast pair scans for earbuds, which needs location.
     */
    public static final String[] requiredPermissions = Group.LOCATION;

    /**
     * The user-facing names of the permissions, one per permission group, in the given order.
     */
    public static List<String> filter(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name = labelOf(context, permission);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The user-facing names of those permissions that are not granted.
     */
    public static List<String> missing(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return filter(context, denied);
    }

    /**
     * The label of the permission's group, else of the permission, else its short name.
     */
    public static String labelOf(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            if (info.group != null) {
                return pm.getPermissionGroupInfo(info.group, 0).loadLabel(pm).toString();
            }
            return info.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
