package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class OtaColors {
  public static final int topbar_background = R.color.topbar_background;
}
