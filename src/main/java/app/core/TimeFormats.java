package app.core;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time-of-day format of the lite-watch reminder screens (24-hour "HH:mm").
 */
public final class TimeFormats {
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
}
