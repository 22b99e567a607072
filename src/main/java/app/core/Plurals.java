package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Plurals {
  public static final int sedentary_duration = R.plurals.sedentary_duration;
  public static final int hours = R.plurals.hours;
}
