/*
 * Maps string resource ids to the field names the code reads; each field only aliases one R.string
 * entry, so a renamed resource needs one line changed here for code that goes through these names.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class GestureTextIds {
  /**
   * The three gesture names: GestureOptionsFragment sets them as its title when an option's
   * animation starts, and GestureOverviewFragment uses them as the first line of each label.
   */
  public static final int gesture_double_click = R.string.gesture_double_click;
  public static final int gesture_scroll = R.string.gesture_scroll;
  public static final int gesture_long_click = R.string.gesture_long_click;
  public static final int confirm = R.string.confirm;
  public static final int cancel = R.string.cancel;
  public static final int aptx_tip_checked = R.string.aptx_tip_checked;
  public static final int aptx_tip_unchecked = R.string.aptx_tip_unchecked;
  public static final int csr_recover_title = R.string.csr_recover_title;
  public static final int csr_recover_message = R.string.csr_recover_message;
  public static final int aptx_failure_tip = R.string.aptx_failure_tip;
  public static final int ticpod_open = R.string.ticpod_open;
  public static final int ticpod_close = R.string.ticpod_close;
  public static final int unpair_in_settings_message = R.string.unpair_in_settings_message;
  public static final int go_to_settings = R.string.go_to_settings;
  public static final int delete_device_title = R.string.delete_device_title;
  public static final int delete_device_message = R.string.delete_device_message;
  public static final int csr_setting_loading = R.string.csr_setting_loading;
  /**
   * Hints that GestureOverviewFragment puts under each gesture name; GestureScrollFragment shows
   * scrollHint by itself.
   */
  public static final int doubleClickHint = R.string.doubleClickHint;
  public static final int scrollHint = R.string.scrollHint;
  public static final int longClickHint = R.string.longClickHint;
  /**
   * From here through infoMessage the field name drops the resource's translate_ prefix, so search
   * for the resource name, not the field, when tracing a string.
   */
  public static final int exitTitle = R.string.translate_exit_title;
  public static final int modeMessage = R.string.translate_mode_message;
  public static final int actionButton = R.string.translate_action_button;
  public static final int disconnectTitle = R.string.translate_disconnect_title;
  public static final int disconnectMessage = R.string.translate_disconnect_message;
  public static final int disconnectDismiss = R.string.translate_disconnect_dismiss;
  public static final int disconnectConfirm = R.string.translate_disconnect_confirm;
  public static final int retryTitle = R.string.translate_retry_title;
  public static final int confirmTitle = R.string.translate_confirm_title;
  public static final int confirmMessage = R.string.translate_confirm_message;
  public static final int confirmAccept = R.string.translate_confirm_accept;
  public static final int confirmDismiss = R.string.translate_confirm_dismiss;
  public static final int infoMessage = R.string.translate_info_message;
  /**
   * These two keep the resource name as their field name.
   */
  public static final int translate_network_lost = R.string.translate_network_lost;
  public static final int translate_disconnected = R.string.translate_disconnected;
  /**
   * Pairing strings from here to open_case_prompt also keep their resource names as field names.
   */
  public static final int device_found_title = R.string.device_found_title;
  public static final int pair_failed_title = R.string.pair_failed_title;
  public static final int pair_failed_action = R.string.pair_failed_action;
  public static final int battery_percent_format = R.string.battery_percent_format;
  public static final int pair_success_action = R.string.pair_success_action;
  public static final int pairing_in_progress = R.string.pairing_in_progress;
  public static final int pair_connect_action = R.string.pair_connect_action;
  public static final int open_case_prompt = R.string.open_case_prompt;
  public static final int ticpod_custom_click_left_ear = R.string.ticpod_custom_click_left_ear;
  public static final int ticpod_custom_click_right_ear = R.string.ticpod_custom_click_right_ear;
  public static final int music_title = R.string.music_title;
  public static final int change_name_title = R.string.change_name_title;
  public static final int name_invalid = R.string.name_invalid;
  public static final int m = R.string.gesture_text_ids_m;
  public static final int b = R.string.gesture_text_ids_b;
  public static final int c = R.string.gesture_text_ids_c;
  public static final int J = R.string.gesture_text_ids_J;
  public static final int a = R.string.gesture_text_ids_a;
  public static final int D0 = R.string.gesture_text_ids_D0;
}
