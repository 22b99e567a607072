package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ThemeRes {
  public static final int dialog_theme = R.style.dialog_theme;
}
