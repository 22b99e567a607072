package app.core;

import android.util.Log;

/**
 * Logger4 with the short names and Throwable-first forms some callers use. enabled and level let
 * callers skip building expensive messages (level uses the android.util.Log priorities).
 */
public class Logger2 extends Logger4 {

    public static boolean enabled = true;

    public static int level = Log.DEBUG;

    public static void h(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void l(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void f(String tag, Throwable tr) {
        print(Log.ERROR, tag, "", tr);
    }

    public static void g(String tag, Throwable tr, String msg) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void exception(String tag, Throwable tr) {
        print(Log.ERROR, tag, "", tr);
    }

    public static void exceptionWithMessage(String tag, Throwable tr, String msg) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void errorWithException(String tag, Throwable tr) {
        print(Log.ERROR, tag, "", tr);
    }

    public static void logError(String tag, Throwable tr) {
        print(Log.ERROR, tag, "", tr);
    }

    public static void logWarning(String tag, Throwable tr) {
        print(Log.WARN, tag, "", tr);
    }

    public static void errorFormat(String tag, Throwable tr, String msg, Object... args) {
        print(Log.ERROR, tag, format(msg, args), tr);
    }
}
