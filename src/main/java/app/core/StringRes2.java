package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringRes2 {
  public static final int selectNodeLabel = R.string.selectNodeLabel;
  public static final int location_permission_tip = R.string.location_permission_tip;
}
