package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Colors {
  public static final int heart_rate = R.color.heart_rate;
  public static final int pace = R.color.pace;
  public static final int distance = R.color.distance;
  public static final int highlight = R.color.highlight;
  public static final int menu_enabled = R.color.menu_enabled;
  public static final int menu_disabled = R.color.menu_disabled;
  public static final int lineColor = R.color.lineColor;
}
