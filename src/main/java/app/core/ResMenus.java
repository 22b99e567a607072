package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResMenus {
  public static final int menu_user_info_activity = R.menu.menu_user_info_activity;
  public static final int safeAreaSettings = R.menu.safe_area_settings;
}
