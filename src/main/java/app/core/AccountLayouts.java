package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class AccountLayouts {
  public static final int fragment_change_password = R.layout.fragment_change_password;
}
