/*
 * Wraps two service calls: starting through ContextCompat, which uses startForegroundService where
 * the platform requires it, and scanning the running-services list for a class name.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starting a service that goes to the foreground, and asking whether a service is running.
 */
public class ServiceUtils {

    /**
     * The started service must call startForeground soon after starting, or the system stops it.
     */
    public static void startService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getRunningServices is deprecated and since Android 8 lists only the caller's own
        // services, so only this app's services can be found.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
