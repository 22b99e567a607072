package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResColor {
  public static final int chart_fill = R.color.chart_fill;
  public static final int heart_rate_max = R.color.heart_rate_max;
  public static final int heart_rate_min = R.color.heart_rate_min;
  public static final int heart_rate_bar = R.color.heart_rate_bar;
}
