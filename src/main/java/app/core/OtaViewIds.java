/*
 * Maps view ids onto fields of the same names, each holding the id of its R.id counterpart, so
 * views are looked up through these constants.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class OtaViewIds {
  /**
   * A field only names an id: findViewById with it returns null when the inflated layout holds no
   * view with that id.
   */
  public static final int topbar = R.id.topbar;
  public static final int recyclerView = R.id.recyclerView;
  public static final int collapsing_topbar_layout = R.id.collapsing_topbar_layout;
  public static final int qmuiLayout = R.id.qmuiLayout;
  public static final int viewBackground = R.id.viewBackground;
  public static final int tv_find_new_version_info = R.id.tv_find_new_version_info;
  public static final int pbLoading = R.id.pbLoading;
  public static final int waveView = R.id.waveView;
  public static final int tvPercent = R.id.tvPercent;
  public static final int tv_percent_symbol = R.id.tv_percent_symbol;
  public static final int tvStatus = R.id.tvStatus;
  public static final int tvTimeRemain = R.id.tvTimeRemain;
  public static final int primaryTitle = R.id.primaryTitle;
  public static final int subTitle = R.id.subTitle;
  public static final int tv_item_title = R.id.tv_item_title;
  public static final int tv_item_content = R.id.tv_item_content;
  /**
   * These three keep their upper-case resource names as they stand.
   */
  public static final int STATUS_TEXT = R.id.STATUS_TEXT;
  public static final int CONTAINER = R.id.CONTAINER;
  public static final int GIF_VIEW = R.id.GIF_VIEW;
}
