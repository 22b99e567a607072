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
        checker = new AppOpsPermissionChecker();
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

    /**
     * True only when every permission and its app op are granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return checker.hasPermissions(context, permissions);
    }

    public static PermissionRequest newPermissionRequest(Context context) {
        // Both overloads wrap their host so checks and requests go through one path.
        return  new PermissionRequest(new ContextPermissionHost(context));
    }

    public static PermissionRequest newPermissionRequest(Fragment fragment) {
        return new PermissionRequest(new FragmentPermissionHost(fragment));
    }

    /**
     * One permission as an Observable: a granted result at once when the permission is held, a
     * refused one when the user declines the rationale; otherwise the system asks and nothing is
     * emitted (the caller asks again later).
     */
    public static rx.Observable<PermissionResult> requestPermission(Context context, String permission) {
        return rx.Observable.create(subscriber -> newPermissionRequest(context)
                .permission(permission)
                .onGranted(list -> {
                    subscriber.onNext(new PermissionResult(permission, true));
                    subscriber.onCompleted();
                })
                .onDenied(list -> {
                    subscriber.onNext(new PermissionResult(permission, false));
                    subscriber.onCompleted();
                })
                .start());
    }
}
