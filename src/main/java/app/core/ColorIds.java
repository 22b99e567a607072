package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ColorIds {
  public static final int dialogButton = R.color.dialogButton;
}
