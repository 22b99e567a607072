/*
 * Gives colour resource ids short constant names for the dialog negative text, green text, update
 * button text, status bar and unread count background, so callers can use them without R.color.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ColorRes {
  public static final int dialog_negative_text = R.color.dialog_negative_text;
  public static final int green_text = R.color.green_text;
  /**
   * Each of c, f and l maps to the color_res_ resource with the same letter.
   */
  public static final int c = R.color.color_res_c;
  public static final int f = R.color.color_res_f;
  public static final int l = R.color.color_res_l;
  public static final int ota_btn_text = R.color.ota_btn_text;
  public static final int ota_btn_text_type1 = R.color.ota_btn_text_type1;
  public static final int status_bar_color = R.color.status_bar_color;
  public static final int unreadCountBackground = R.color.unreadCountBackground;
}
