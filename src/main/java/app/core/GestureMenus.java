package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class GestureMenus {
  public static final int a = R.menu.gesture_menus_a;
}
