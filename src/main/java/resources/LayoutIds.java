package resources;

/**
 * Resource ids under the names the code reads them by.
 */
public final class LayoutIds {
  public static final int arty_suggest_content_view = R.layout.arty_suggest_content_view;
  public static final int arty_select_calendar_view = R.layout.arty_select_calendar_view;
  public static final int arty_select_common_view = R.layout.arty_select_common_view;
}
