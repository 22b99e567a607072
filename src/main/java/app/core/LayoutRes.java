/*
 * Gives layout resource ids the names code reads them by. Each constant is the R.layout id of the
 * layout file named on its right, so a renamed or deleted layout file breaks only the matching
 * line here. Fields mix snake_case names copied from the file name with camelCase names and short
 * names. Callers must use each field name exactly as it stands, because the file name does not
 * always tell them which form it takes.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class LayoutRes {
  /**
   * The value is the same int as R.layout.map_info_window. Reading it through this class or
   * through R inflates the same layout.
   */
  public static final int map_info_window = R.layout.map_info_window;
  public static final int safe_area_marker = R.layout.safe_area_marker;
  public static final int wheelPickerDialog = R.layout.wheel_picker_dialog;
  public static final int activity_system_update = R.layout.activity_system_update;
  public static final int activity_sms_group_list = R.layout.activity_sms_group_list;
  public static final int activity_friend_list = R.layout.activity_friend_list;
  public static final int M = R.layout.layout_res_m;
  public static final int activity_sms_detail = R.layout.activity_sms_detail;
  public static final int activity_add_manually = R.layout.activity_add_manually;
  public static final int activity_add_class_forbid = R.layout.activity_add_class_forbid;
  public static final int j2 = R.layout.layout_res_j2;
  public static final int activity_sport = R.layout.activity_sport;
  public static final int P = R.layout.layout_res_p;
  public static final int activity_friend_msg = R.layout.activity_friend_msg;
  public static final int activity_ota_history_list = R.layout.activity_ota_history_list;
  public static final int item_ota_history = R.layout.item_ota_history;
  public static final int activity_reminder_repeat = R.layout.activity_reminder_repeat;
  public static final int item_reminder_repeat = R.layout.item_reminder_repeat;
  public static final int activity_reminder_setting = R.layout.activity_reminder_setting;
  public static final int activity_reminder_list = R.layout.activity_reminder_list;
  public static final int player_layout = R.layout.player_layout;
  public static final int gallery_detail_layout = R.layout.gallery_detail_layout;
  /**
   * A camelCase alias whose layout file is named week_day_repeat. Code that searches by file name
   * will not find this field.
   */
  public static final int weekDayRepeat = R.layout.week_day_repeat;
  public static final int activity_message_setting = R.layout.activity_message_setting;
  public static final int activity_tickids_home = R.layout.activity_tickids_home;
  public static final int activity_wx_notify_manager = R.layout.activity_wx_notify_manager;
  /**
   * Footer and row layouts share the follower prefix. They are separate resources with their own
   * ids, so one cannot stand in for the other.
   */
  public static final int item_follower_footer = R.layout.item_follower_footer;
  public static final int item_follower = R.layout.item_follower;
  public static final int activity_wx_notification = R.layout.activity_wx_notification;
}
