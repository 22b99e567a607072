package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class SportDrawables {
  public static final int itemIndicator = R.drawable.item_indicator;
}
