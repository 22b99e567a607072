/*
 * Re-exposes string resource ids from R.string as static constants under the same names, so
 * callers read them from one class.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringIds {
  public static final int confirmMessage = R.string.confirmMessage;
  public static final int cancelLabel = R.string.cancelLabel;
  public static final int confirmLabel = R.string.confirmLabel;
  public static final int longClickHint = R.string.longClickHint;
  public static final int device_disconnected = R.string.device_disconnected;
  public static final int healthTimeFormat = R.string.healthTimeFormat;
  public static final int esimProvisionedTitle = R.string.esimProvisionedTitle;
}
