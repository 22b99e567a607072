package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StyleIds {
  public static final int dialogAnimation = R.style.dialogAnimation;
  public static final int dialog = R.style.dialog;
  public static final int fast_pair_dialog_animation = R.style.fast_pair_dialog_animation;
  public static final int pair_dialog_theme = R.style.pair_dialog_theme;
  public static final int dialogTheme = R.style.dialogTheme;
}
