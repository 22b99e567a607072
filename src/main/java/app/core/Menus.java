package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Menus {
  public static final int menu_action = R.menu.menu_action;
  public static final int menu_empty = R.menu.menu_empty;
  public static final int menu_save = R.menu.menu_save;
}
