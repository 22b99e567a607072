package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ThemeStyles {
  public static final int alertDialog = R.style.alertDialog;
}
