/*
 * Gives view ids from R.id constant names of their own, for the findViewById lookups of health
 * screens.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class HealthIds {
  /**
   * Each value is the id a layout declares. Renaming the id in a layout means renaming the R.id
   * reference here as well.
   */
  public static final int sleep_empty_view = R.id.sleep_empty_view;
  public static final int sleep_more_button = R.id.sleep_more_button;
  public static final int sport_more_button = R.id.sport_more_button;
  public static final int sport_empty_view = R.id.sport_empty_view;
  public static final int progress_view = R.id.progress_view;
  public static final int distance_text = R.id.distance_text;
  public static final int calorie_text = R.id.calorie_text;
  public static final int calorie_icon = R.id.calorie_icon;
  public static final int unit_label = R.id.unit_label;
  public static final int unit_text = R.id.unit_text;
  public static final int health_detail = R.id.health_detail;
  public static final int detail_layout = R.id.detail_layout;
  public static final int layout_narrow = R.id.layout_narrow;
  /**
   * back takes the plain R.id.back name, with no health prefix.
   */
  public static final int back = R.id.back;
}
