package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class BandStrings {
  public static final int status_syncing = R.string.status_syncing;
  public static final int status_bind_mode = R.string.status_bind_mode;
  public static final int status_health_mode = R.string.status_health_mode;
  public static final int battery_percent = R.string.battery_percent;
  public static final int pii_dialog_cancel = R.string.pii_dialog_cancel;
  public static final int pii_dialog_confirm = R.string.pii_dialog_confirm;
}
