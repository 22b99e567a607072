/*
 * Gives string resource ids fixed names, each equal to the R.string field of the same name. The R
 * used is the one in package app.core itself, reached without an import. The values are ids to
 * resolve with getString, not text.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class AccountStrings {
  public static final int change_password_title = R.string.change_password_title;
  public static final int checking = R.string.checking;
  public static final int submitting = R.string.submitting;
  public static final int hide_password = R.string.hide_password;
  public static final int show_password = R.string.show_password;
  public static final int continue_button = R.string.continue_button;
  public static final int old_password_hint = R.string.old_password_hint;
  public static final int password_error = R.string.password_error;
  public static final int password_changed = R.string.password_changed;
  public static final int password_saved = R.string.password_saved;
}
