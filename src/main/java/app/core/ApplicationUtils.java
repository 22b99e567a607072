/*
 * Static helpers that reach the running Application through AppContext and read this package's own
 * version code and version name from the package manager.
 */
package app.core;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The application and its version.
 */
public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    public static Application getApplication() {
        return AppContext.getApplication();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        Application app = getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null here, which the getters turn into 0 or an empty name.
            return null;
        }
    }
}
