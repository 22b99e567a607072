package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class AccountIds {
  public static final int password_input = R.id.password_input;
  public static final int error_text = R.id.error_text;
  public static final int submit_button = R.id.submit_button;
  public static final int toggle_visibility = R.id.toggle_visibility;
}
