package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResColors {
  public static final int add_manually_toolbar = R.color.add_manually_toolbar;
  public static final int listDivider = R.color.listDivider;
  public static final int foreground_2 = R.color.foreground_2;
  public static final int wheelTextCenter = R.color.wheelTextCenter;
  public static final int wheelDivider = R.color.wheelDivider;
  public static final int wheelTextOut = R.color.wheelTextOut;
  public static final int finder_hole = R.color.finder_hole;
  public static final int halo_edge = R.color.halo_edge;
  public static final int halo_center = R.color.halo_center;
}
