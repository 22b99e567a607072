package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ChartColors {
  public static final int oxygenBackground = R.color.oxygenBackground;
  public static final int oxygenHigh = R.color.oxygenHigh;
  public static final int oxygenLow = R.color.oxygenLow;
  public static final int oxygenBar = R.color.oxygenBar;
}
