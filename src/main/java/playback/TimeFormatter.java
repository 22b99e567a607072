package playback;

import java.util.Locale;

/**
 * Seconds as m:ss, or h:mm:ss from an hour on.
 */
public class TimeFormatter {

    public static String formatSeconds(long seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
                    seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
