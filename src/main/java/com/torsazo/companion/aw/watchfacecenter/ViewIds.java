/*
 * Gives the watch-face centre's R.id values short names, covering navigation actions,
 * destinations, the nav host container and top-bar child views in one class. Each field copies its
 * R.id value, so renaming or deleting a resource breaks compilation here first.
 */
package com.torsazo.companion.aw.watchfacecenter;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ViewIds {
  public static final int watchface_action_tagResults_to_watchfaceTagFrg = R.id.watchface_action_tagResults_to_watchfaceTagFrg;
  public static final int watchface_action_tagResults_to_watchfaceDetail = R.id.watchface_action_tagResults_to_watchfaceDetail;
  public static final int toWatchfaceDetail = R.id.toWatchfaceDetail;
  public static final int nav_host_fragment = R.id.nav_host_fragment;
  public static final int watchface_manage_fragment = R.id.watchface_manage_fragment;
  public static final int watchface_detail_fragment = R.id.watchface_detail_fragment;
  public static final int watchface_center_home_fragment = R.id.watchface_center_home_fragment;
  public static final int watchface_detail = R.id.watchface_detail;
  public static final int ad_detail = R.id.ad_detail;
  public static final int action_add_watchface_oversea = R.id.action_add_watchface_oversea;
  public static final int action_add_watchface = R.id.action_add_watchface;
  public static final int action_manage_watchface = R.id.action_manage_watchface;
  public static final int watchfaceDetail = R.id.watchfaceDetail;
  public static final int tagWatchfaceList = R.id.tagWatchfaceList;
  /**
   * title, backIcon and menu share names with StyleableIds fields, but these are view ids and
   * those are styleable indexes, so the two sets cannot be swapped.
   */
  public static final int title = R.id.title;
  public static final int backIcon = R.id.backIcon;
  public static final int menu = R.id.menu;
}
