package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ArrayIds {
  public static final int emptyNodeLabels = R.array.emptyNodeLabels;
}
