/*
 * Gives layout resource ids the names code reads them by. Each constant holds the R.layout id of
 * the layout named on its right, so a renamed layout file means changing only the matching line
 * here. Most names copy the file name; activityDays is camelCase.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Layouts {
  public static final int dialog_info = R.layout.dialog_info;
  public static final int dialog_help = R.layout.dialog_help;
  public static final int fragment_sport_detail = R.layout.fragment_sport_detail;
  public static final int activity_hr_setting = R.layout.activity_hr_setting;
  public static final int activity_band_notification = R.layout.activity_band_notification;
  public static final int item_alarm_repeat = R.layout.item_alarm_repeat;
  public static final int activity_alarm_repeat = R.layout.activity_alarm_repeat;
  public static final int activity_alarm_tag = R.layout.activity_alarm_tag;
  public static final int activity_alarm_list = R.layout.activity_alarm_list;
  public static final int activity_alarm_details = R.layout.activity_alarm_details;
  public static final int activity_night_mode = R.layout.activity_night_mode;
  public static final int activity_screen_orientation = R.layout.activity_screen_orientation;
  public static final int activity_pref_settings = R.layout.activity_pref_settings;
  public static final int activity_other = R.layout.activity_other;
  public static final int activity_sn_qr_code = R.layout.activity_sn_qr_code;
  public static final int activity_health_sit_reminder = R.layout.activity_health_sit_reminder;
  public static final int dialog_number_picker = R.layout.dialog_number_picker;
  /**
   * The only camelCase name here; its layout file is activity_days, so the field and the file name
   * differ.
   */
  public static final int activityDays = R.layout.activity_days;
  public static final int activity_high_training = R.layout.activity_high_training;
}
