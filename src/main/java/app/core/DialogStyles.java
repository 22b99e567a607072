package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DialogStyles {
  public static final int THEME = R.style.THEME;
}
