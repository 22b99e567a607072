package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends reported errors to the local error log (files/error_log.txt): one header line with time, kind
 * (0 uncaught, 1 caught), category and order, then the stack trace.
 */
public final class ErrorLogWriter {

    public static final String FILE_NAME = "error_log.txt";

    private ErrorLogWriter() {
    }

    public static File logFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    public static synchronized void write(Context context, Throwable throwable, int extra, String category, String order) {
        if (context == null || throwable == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile(context), true))) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            out.println(time + " extra=" + extra + " category=" + category + " order=" + order);
            throwable.printStackTrace(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
