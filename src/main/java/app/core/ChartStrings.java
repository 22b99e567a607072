package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ChartStrings {
  public static final int noData = R.string.noData;
}
