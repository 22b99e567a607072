package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ArrayRes {
  public static final int weekDayNames = R.array.weekDayNames;
}
