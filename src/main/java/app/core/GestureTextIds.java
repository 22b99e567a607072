package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class GestureTextIds {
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
  public static final int doubleClickHint = R.string.doubleClickHint;
  public static final int scrollHint = R.string.scrollHint;
  public static final int longClickHint = R.string.longClickHint;
  public static final int exitTitle = R.id.exitTitle;
  public static final int modeMessage = R.id.modeMessage;
  public static final int actionButton = R.id.actionButton;
  public static final int disconnectTitle = R.id.disconnectTitle;
  public static final int disconnectMessage = R.id.disconnectMessage;
  public static final int disconnectDismiss = R.id.disconnectDismiss;
  public static final int disconnectConfirm = R.id.disconnectConfirm;
  public static final int retryTitle = R.id.retryTitle;
  public static final int confirmTitle = R.id.confirmTitle;
  public static final int confirmMessage = R.id.confirmMessage;
  public static final int confirmAccept = R.id.confirmAccept;
  public static final int confirmDismiss = R.id.confirmDismiss;
  public static final int infoMessage = R.id.infoMessage;
  public static final int device_found_title = R.string.device_found_title;
  public static final int pair_failed_title = R.string.pair_failed_title;
  public static final int pair_failed_action = R.string.pair_failed_action;
  public static final int battery_percent_format = R.string.battery_percent_format;
  public static final int pair_success_action = R.string.pair_success_action;
  public static final int pairing_in_progress = R.string.pairing_in_progress;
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
