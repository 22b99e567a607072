package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResLayouts {
  public static final int app_control_activity = R.layout.app_control_activity;
  public static final int activity_add_phone_number = R.layout.activity_add_phone_number;
  public static final int safeAreaSettings = R.layout.safe_area_settings;
  public static final int safeAreaItem = R.layout.safe_area_item;
  public static final int activity_address_book = R.layout.activity_address_book;
  public static final int setTargetSteps = R.layout.set_target_steps;
  public static final int scanCode = R.layout.scan_code;
}
