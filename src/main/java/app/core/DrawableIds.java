package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DrawableIds {
  public static final int addIcon = R.drawable.add_icon;
  public static final int checkedIcon = R.drawable.checked_icon;
  public static final int gestureBackground = R.drawable.gesture_background;
}
