/*
 * Gives the app's colour resource ids the names the chart code reads them by. Each is a resource
 * id, which still has to be resolved to a colour through the resources.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class HealthColors {
  /**
   * Step, calorie and hour each have a bar gradient start, a bar gradient end and a dot colour.
   */
  public static final int step_bar_start = R.color.step_bar_start;
  public static final int step_bar_end = R.color.step_bar_end;
  public static final int step_dot = R.color.step_dot;
  public static final int calorie_bar_start = R.color.calorie_bar_start;
  public static final int calorie_bar_end = R.color.calorie_bar_end;
  public static final int calorie_dot = R.color.calorie_dot;
  public static final int hour_bar_start = R.color.hour_bar_start;
  public static final int hour_bar_end = R.color.hour_bar_end;
  public static final int hour_dot = R.color.hour_dot;
  public static final int heart_rate_bar_start = R.color.heart_rate_bar_start;
  public static final int heart_rate_bar_end = R.color.heart_rate_bar_end;
  public static final int axis = R.color.axis;
  public static final int grid = R.color.grid;
  public static final int noiseDot = R.color.noiseDot;
}
