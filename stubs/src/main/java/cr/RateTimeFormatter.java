package cr;

import java.util.Locale;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): a heart-rate time, a day (yyyyMMdd) and its minute of the day, as yyyyMMddHHmm. */
public final class RateTimeFormatter {
    private RateTimeFormatter() {
    }

    public static String format(String calendar, int minuteOfDay) {
        return calendar + String.format(Locale.US, "%02d%02d", minuteOfDay / 60, minuteOfDay % 60);
    }
}
