package cr;

import android.util.Log;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): a debug log. */
public final class SdkLog {
    private SdkLog() {
    }

    public static void log(String message) {
        Log.d("UTE", String.valueOf(message));
    }
}
