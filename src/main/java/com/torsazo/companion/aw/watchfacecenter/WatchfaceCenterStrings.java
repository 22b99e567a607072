/*
 * Gives R.string ids short names; each is a resource id that getString turns into text.
 */
package com.torsazo.companion.aw.watchfacecenter;

/**
 * Resource ids under the names the code reads them by.
 */
public final class WatchfaceCenterStrings {
  public static final int search_keyword_empty = R.string.search_keyword_empty;
  public static final int watchface_set_confirmed = R.string.watchface_set_confirmed;
  public static final int editWatchface = R.string.editWatchface;
  public static final int applyWatchface = R.string.applyWatchface;
  /**
   * watchface_center_apply and watchfaceCenterApply are two separate resources, as are
   * watchface_center_free and watchfaceCenterFree, so editing one string leaves the other
   * unchanged.
   */
  public static final int watchface_center_apply = R.string.watchface_center_apply;
  public static final int watchface_center_free = R.string.watchface_center_free;
  public static final int watchfaceCenterApply = R.string.watchfaceCenterApply;
  public static final int watchfaceCenterPrice = R.string.watchfaceCenterPrice;
  public static final int watchfaceCenterApplied = R.string.watchfaceCenterApplied;
  public static final int watchfaceCenterFree = R.string.watchfaceCenterFree;
}
