package app.core;

import android.util.Log;

/**
 * Log of the band's BLE stack: the tag is the caller's class, the level picks the priority (1 info,
 * 2 debug, 3 warning, 4 error, anything else verbose).
 */
public final class BandLogger {
    private BandLogger() {
    }

    public static void log(Object owner, String message, int level) {
        String tag = owner == null ? "BandLogger" : owner.getClass().getSimpleName();
        int priority;
        switch (level) {
            case 1:
                priority = Log.INFO;
                break;
            case 2:
                priority = Log.DEBUG;
                break;
            case 3:
                priority = Log.WARN;
                break;
            case 4:
                priority = Log.ERROR;
                break;
            default:
                priority = Log.VERBOSE;
                break;
        }
        Log.println(priority, tag.isEmpty() ? "BandLogger" : tag, String.valueOf(message));
    }
}
