package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class HealthDrawables {
  public static final int step_goal_icon = R.drawable.step_goal_icon;
  public static final int calorie_goal_icon = R.drawable.calorie_goal_icon;
  public static final int hour_goal_icon = R.drawable.hour_goal_icon;
}
