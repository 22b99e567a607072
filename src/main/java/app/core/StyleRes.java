package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StyleRes {
  public static final int dialogTheme = R.style.dialogTheme;
  public static final int dialogAnimation = R.style.dialogAnimation;
  public static final int picker_dialog = R.style.picker_dialog;
}
