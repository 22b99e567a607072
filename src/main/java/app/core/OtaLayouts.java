package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class OtaLayouts {
  public static final int layout_topbar_center = R.layout.layout_topbar_center;
  public static final int item_ota_info = R.layout.item_ota_info;
  public static final int fragment_ota_upgrade = R.layout.fragment_ota_upgrade;
  public static final int ACTIVITY_MAIN = R.layout.activity_ticpod2_ota;
  public static final int ALERT_VIEW = R.layout.alert_view;
}
