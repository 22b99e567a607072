package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class HealthStrings {
  public static final int distance_format = R.string.distance_format;
  public static final int unit_mile = R.string.unit_mile;
  public static final int unit_km = R.string.unit_km;
  public static final int no_data = R.string.no_data;
}
