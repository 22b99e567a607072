package cr;

import android.util.Log;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): its info and error log. */
public final class AppLog {
    private AppLog() {
    }

    public static void i(String message) {
        Log.i("UTE", String.valueOf(message));
    }

    public static void e(String message) {
        Log.e("UTE", String.valueOf(message));
    }
}
