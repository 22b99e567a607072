package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ItemStyleable {
  public static final int[] ItemView = R.styleable.ItemView;
}
