package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class MenuRes {
  public static final int menu_system_update = R.menu.menu_system_update;
  public static final int menu_save = R.menu.menu_save;
  public static final int menu_friend_msg = R.menu.menu_friend_msg;
  public static final int reminder_setting = R.menu.reminder_setting;
  public static final int wx_notification = R.menu.wx_notification;
}
