/*
 * Re-exports view ids from R as int constants, so callers read ViewIds fields rather than R; each
 * field equals its R.id value.
 */
package resources;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ViewIds {
  public static final int suggest_icon = R.id.suggest_icon;
  public static final int suggest_text = R.id.suggest_text;
  /**
   * Values are fixed at build time from R, so renaming a view id in a layout must be matched here.
   */
  public static final int calendar_date_text = R.id.calendar_date_text;
  public static final int calendar_collapse_button = R.id.calendar_collapse_button;
  public static final int calendar_expand_button = R.id.calendar_expand_button;
  public static final int select_common_text = R.id.select_common_text;
  public static final int select_common_toggle = R.id.select_common_toggle;
  public static final int select_common_options = R.id.select_common_options;
  public static final int select_common_arrow = R.id.select_common_arrow;
}
