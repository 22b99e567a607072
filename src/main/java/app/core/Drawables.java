/*
 * Static int fields that copy R.drawable ids so call sites can reference these aliases. Only
 * shareTop differs from its resource name, share_top. There are no methods or state.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Drawables {
  public static final int dialog_background = R.drawable.dialog_background;
  public static final int ic_heart_rate_info = R.drawable.ic_heart_rate_info;
  public static final int ic_pace_info = R.drawable.ic_pace_info;
  public static final int ic_distance_info = R.drawable.ic_distance_info;
  public static final int ic_no_track = R.drawable.ic_no_track;
  public static final int update_dot = R.drawable.update_dot;
  public static final int shareTop = R.drawable.share_top;
}
