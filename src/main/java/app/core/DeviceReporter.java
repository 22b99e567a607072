package app.core;

import android.app.Activity;

/**
 * Reports that a device's page was shown: to the log and, once tracking is set up, as a page event of
 * the device-management module.
 */
public final class DeviceReporter {
    public static void report(String deviceType, Activity activity) {
        Logger.i("DeviceReporter", "device page %s shown", deviceType);
        CompanionTracker tracker = CompanionTracker.instance;
        if (tracker != null && activity != null && tracker.getTrackerEntry("manage") != null) {
            tracker.logEvent("manage", deviceType, activity.getClass().getSimpleName(), null, null);
        }
    }
}
