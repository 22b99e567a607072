package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class AppStrings {
  public static final int dialogConfirm = R.string.dialogConfirm;
}
