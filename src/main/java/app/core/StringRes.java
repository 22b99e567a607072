package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringRes {
  public static final int title = R.string.title;
  public static final int message = R.string.message;
  public static final int ACTION_DONE_TIP = R.string.ACTION_DONE_TIP;
  public static final int selectNodeLabel = R.string.selectNodeLabel;
  public static final int location_permission_tip = R.string.location_permission_tip;
  public static final int fitness_type_other = R.string.fitness_type_other;
}
