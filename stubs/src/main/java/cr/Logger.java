package cr;

import android.util.Log;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): a debug log. */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("UTE", String.valueOf(message));
    }
}
