package app.core;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time-of-day format of the lite-watch alarm screen (24-hour "HH:mm").
 */
public final class DateFormats {
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
}
