package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DimenRes {
  public static final int j = R.dimen.dimen_res_j;
  public static final int divider_size = R.dimen.divider_size;
  public static final int swipe_menu_width = R.dimen.swipe_menu_width;
  public static final int swipe_menu_height = R.dimen.swipe_menu_height;
}
