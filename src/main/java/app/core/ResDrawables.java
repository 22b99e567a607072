package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResDrawables {
  public static final int button_disabled = R.drawable.button_disabled;
  public static final int button_enabled = R.drawable.button_enabled;
  public static final int bt_back_selector = R.drawable.bt_back_selector;
  public static final int safeAreaHomeIcon = R.drawable.safe_area_home_icon;
  public static final int safeAreaSchoolIcon = R.drawable.safe_area_school_icon;
  public static final int safeAreaOtherIcon = R.drawable.safe_area_other_icon;
  public static final int finder_frame = R.drawable.finder_frame;
}
