package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class BannerLayouts {
  public static final int item = R.layout.item;
}
