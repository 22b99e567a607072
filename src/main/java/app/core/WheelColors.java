package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class WheelColors {
  public static final int dividerColor = R.color.dividerColor;
  public static final int BACKGROUND = R.color.BACKGROUND;
  public static final int SELECTED = R.color.SELECTED;
  public static final int DIVIDER = R.color.DIVIDER;
  public static final int BORDER = R.color.BORDER;
}
