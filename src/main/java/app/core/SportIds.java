package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class SportIds {
  public static final int sportName = R.id.sportName;
  public static final int sportValue = R.id.sportValue;
}
