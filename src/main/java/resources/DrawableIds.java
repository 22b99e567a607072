package resources;

/**
 * Resource ids under the names the code reads them by.
 */
public final class DrawableIds {
  public static final int arty_suggest_background = R.drawable.arty_suggest_background;
  public static final int select_arrow_expanded = R.drawable.select_arrow_expanded;
  public static final int select_arrow_collapsed = R.drawable.select_arrow_collapsed;
}
