package app.core;

import android.util.Log;

/**
 * Logger4 with the Throwable-before-message forms of error.
 */
public class LogUtil extends Logger4 {

    public static void error(String tag, Throwable tr) {
        print(Log.ERROR, tag, "", tr);
    }

    public static void error(String tag, Throwable tr, String msg) {
        print(Log.ERROR, tag, msg, tr);
    }
}
