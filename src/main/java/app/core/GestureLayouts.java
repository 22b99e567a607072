/*
 * Maps layout resource ids to the names callers use, one R.layout entry per field; several names
 * differ from the resource, for example fastPairDialog is fast_pair_dialog and gestureTutorial is
 * gesture_tutorial.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class GestureLayouts {
  public static final int fastPairDialog = R.layout.fast_pair_dialog;
  /**
   * GestureOptionsFragment inflates this one through getLayoutId.
   */
  public static final int fragment_gesture_tutorial = R.layout.fragment_gesture_tutorial;
  public static final int fragment_home = R.layout.fragment_home;
  public static final int gestureTutorial = R.layout.gesture_tutorial;
  public static final int dialog_fast_pair = R.layout.dialog_fast_pair;
  public static final int music_fragment = R.layout.music_fragment;
  public static final int music_func_item = R.layout.music_func_item;
  public static final int fragment_change_name = R.layout.fragment_change_name;
  public static final int activity_vas_sonic = R.layout.activity_vas_sonic;
  public static final int d = R.layout.gesture_layouts_d;
  public static final int c = R.layout.gesture_layouts_c;
  public static final int a = R.layout.gesture_layouts_a;
  public static final int C = R.layout.gesture_layouts_big_c;
}
