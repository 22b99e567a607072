/*
 * Gives layout resource ids new names: each constant holds the R.layout id of the layout named on
 * its right. Code reads them through these fields, so renaming a layout file means changing only
 * the matching line here.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class LayoutIds {
  public static final int sleepDetailFragment = R.layout.sleep_detail_fragment;
  public static final int spinnerItem = R.layout.spinner_item;
  public static final int spinnerDropdownItem = R.layout.spinner_dropdown_item;
  public static final int fragmentGestureHint = R.layout.fragment_gesture_hint;
  /**
   * Unlike its camelCase neighbours, this name keeps the layout's file name, so callers must use
   * it exactly as written.
   */
  public static final int activity_ticpod_config = R.layout.activity_ticpod_config;
  public static final int wearableAppsView = R.layout.wearable_apps_view;
  public static final int wearableHealthProView = R.layout.wearable_health_pro_view;
  public static final int wearableEsimView = R.layout.wearable_esim_view;
  public static final int wearableOverseaHealthProView = R.layout.wearable_oversea_health_pro_view;
}
