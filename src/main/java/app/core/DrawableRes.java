/*
 * Static int constants, each equal to one R.drawable id: menuIcon, arrowCollapsed and
 * arrowExpanded rename their resource in camelCase, and the rest keep the resource's snake_case
 * name. The class has no methods or state.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DrawableRes {
  public static final int menuIcon = R.drawable.menu_icon;
  public static final int arrowCollapsed = R.drawable.arrow_collapsed;
  public static final int arrowExpanded = R.drawable.arrow_expanded;
  public static final int track_dot = R.drawable.track_dot;
  public static final int map_arrow = R.drawable.map_arrow;
  public static final int sport_title_bar_bg = R.drawable.sport_title_bar_bg;
  public static final int ota_btn_bg = R.drawable.ota_btn_bg;
  public static final int ota_btn_bg_type1 = R.drawable.ota_btn_bg_type1;
}
