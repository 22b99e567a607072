/*
 * Maps string resources of the watch module's R to int constants, so screens take titles,
 * summaries and messages through this class. Each field name equals its R.string name letter for
 * letter, so camel-case and snake-case names both appear as the resources have them.
 */
package tk;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringIds {
  public static final int btStateTitle = R.string.btStateTitle;
  public static final int callingTitle = R.string.callingTitle;
  public static final int not_disturb = R.string.not_disturb;
  public static final int sedentary_remind = R.string.sedentary_remind;
  /**
   * The first to fourth options come in title and summary pairs; the fifth has only a title, and
   * smart_switch_title sits between them, so order here does not show pairing.
   */
  public static final int first_option_title = R.string.first_option_title;
  public static final int first_option_summary = R.string.first_option_summary;
  public static final int second_option_title = R.string.second_option_title;
  public static final int second_option_summary = R.string.second_option_summary;
  public static final int third_option_title = R.string.third_option_title;
  public static final int third_option_summary = R.string.third_option_summary;
  public static final int fourth_option_title = R.string.fourth_option_title;
  public static final int fourth_option_summary = R.string.fourth_option_summary;
  public static final int smart_switch_title = R.string.smart_switch_title;
  public static final int fifth_option_title = R.string.fifth_option_title;
  public static final int app_remind = R.string.app_remind;
  public static final int app_remind_summary = R.string.app_remind_summary;
  public static final int sedentary_remind_summary = R.string.sedentary_remind_summary;
  public static final int smart_remind = R.string.smart_remind;
  public static final int notification_access_title = R.string.notification_access_title;
  public static final int notification_access_cancel = R.string.notification_access_cancel;
  public static final int notification_access_settings = R.string.notification_access_settings;
  public static final int watch_lite_connect_fail = R.string.watch_lite_connect_fail;
  public static final int online_dial_title = R.string.online_dial_title;
}
