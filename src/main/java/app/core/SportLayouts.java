package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class SportLayouts {
  public static final int summaryItem = R.layout.summary_item;
}
