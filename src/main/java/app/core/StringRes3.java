package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class StringRes3 {
  public static final int fitness_type_other = R.string.fitness_type_other;
}
