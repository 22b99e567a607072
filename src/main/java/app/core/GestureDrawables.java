/*
 * Maps drawable resource ids to the names callers use; selectedBackground and normalBackground,
 * for instance, alias selected_background and normal_background.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class GestureDrawables {
  /**
   * GestureOptionsFragment sets these two as the background of the highlighted option and of the
   * dimmed ones.
   */
  public static final int option_selected = R.drawable.option_selected;
  public static final int option_normal = R.drawable.option_normal;
  public static final int selectedBackground = R.drawable.selected_background;
  public static final int normalBackground = R.drawable.normal_background;
  public static final int ic_pair_failed = R.drawable.ic_pair_failed;
  public static final int ic_left_ear = R.drawable.ic_left_ear;
  public static final int ic_right_ear = R.drawable.ic_right_ear;
  public static final int ic_fast_pair_earbuds = R.drawable.ic_fast_pair_earbuds;
  public static final int f = R.drawable.gesture_drawables_f;
}
