package util;

/**
 * Time spans in milliseconds.
 */
public final class TimeConstants {
    public static final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000L;

    private TimeConstants() {
    }
}
