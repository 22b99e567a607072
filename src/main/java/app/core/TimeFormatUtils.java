/*
 * Turns millisecond values into clock-style duration text with US digits, or into date text in the
 * default locale.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Text for durations and times given in milliseconds.
 */
public class TimeFormatUtils {

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String format(long millis) {
        // Truncates to whole seconds: 3,725,000 ms is 3725 s, so hours 1, minutes 62 % 60 = 2,
        // giving "1:02:05"; 59,999 ms gives "00:59".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(long millis) {
        return format(millis);
    }

    public static String formatTimestamp(long millis) {
        // A fresh formatter per call means no SimpleDateFormat state is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
