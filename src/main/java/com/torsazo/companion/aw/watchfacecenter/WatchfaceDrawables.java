/*
 * Gives R.drawable ids the names the code uses; eight fields are camelCase while their resources
 * are snake_case, so a search of the res folder needs the resource name.
 */
package com.torsazo.companion.aw.watchfacecenter;

/**
 * Resource ids under the names the code reads them by.
 */
public final class WatchfaceDrawables {
  public static final int bg_search_tag = R.drawable.bg_search_tag;
  public static final int bg_hot_keyword = R.drawable.bg_hot_keyword;
  public static final int editButtonBackground = R.drawable.edit_button_background;
  public static final int applyButtonBackground = R.drawable.apply_button_background;
  public static final int tagBackground = R.drawable.tag_background;
  public static final int labelBackground = R.drawable.label_background;
  /**
   * The paid and free styles each come as an operate and a content drawable, four separate
   * resources.
   */
  public static final int operatePaidBackground = R.drawable.operate_paid_background;
  public static final int contentPaidBackground = R.drawable.content_paid_background;
  public static final int operateFreeBackground = R.drawable.operate_free_background;
  public static final int contentFreeBackground = R.drawable.content_free_background;
}
