package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResString {
  public static final int heart_rate_no_data = R.string.heart_rate_no_data;
}
