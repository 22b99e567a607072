package app.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.companion.aw.base.App;

/**
 * Static access to the application, its context and a main-thread handler.
 */
public class AppContext {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Application getApplication() {
        return App.getInstance();
    }

    public static Context get() {
        return App.getContext();
    }

    public static Context getContext() {
        return App.getContext();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getUIHandler() {
        return mainHandler;
    }

    public static Handler handler() {
        return mainHandler;
    }

    /**
     * The application id is the package name of the running app.
     */
    public static String getAppId() {
        return get().getPackageName();
    }

    /**
     * Returns "" when the package cannot be looked up.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
