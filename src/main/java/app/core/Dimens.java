package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Dimens {
  public static final int icon_corner_radius = R.dimen.icon_corner_radius;
  public static final int compactMenuMinScreenWidth = R.dimen.compactMenuMinScreenWidth;
  public static final int detail_item_margin = R.dimen.detail_item_margin;
}
