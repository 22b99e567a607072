/*
 * Names R.string ids for the prompt to turn Bluetooth on, the states of the device connection, and
 * the percentile and threshold tips. With no import, R here resolves to the R of the resources
 * package itself.
 */
package resources;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringIds {
  public static final int ble_open_not_allowed = R.string.ble_open_not_allowed;
  public static final int ble_open_message = R.string.ble_open_message;
  public static final int ble_open_cancel = R.string.ble_open_cancel;
  public static final int ble_open_confirm = R.string.ble_open_confirm;
  /**
   * The three connection states (disconnected, connecting and connected) each have their own text.
   */
  public static final int device_disconnected = R.string.device_disconnected;
  public static final int device_connecting = R.string.device_connecting;
  public static final int device_connected = R.string.device_connected;
  public static final int arty_percentile_tip = R.string.arty_percentile_tip;
  public static final int arty_mid_range_tip = R.string.arty_mid_range_tip;
  public static final int arty_high_percentile_tip = R.string.arty_high_percentile_tip;
  public static final int arty_percentile_rank_tip = R.string.arty_percentile_rank_tip;
  public static final int arty_above_threshold_tip = R.string.arty_above_threshold_tip;
}
