/*
 * Gives R.color ids short names; each is a resource id rather than a colour value, so it has to be
 * resolved, for example with ContextCompat.getColor, before painting.
 */
package com.torsazo.companion.aw.watchfacecenter;

/**
 * Resource ids under the names the code reads them by.
 */
public final class WatchfaceCenterColors {
  public static final int search_tag_text = R.color.search_tag_text;
  public static final int hot_keyword_text = R.color.hot_keyword_text;
  public static final int watchface_center_home_status_bar = R.color.watchface_center_home_status_bar;
  public static final int tagText = R.color.tagText;
  public static final int refreshColor = R.color.refreshColor;
  public static final int operatePaidText = R.color.operatePaidText;
  public static final int operateFreeText = R.color.operateFreeText;
}
