package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class BannerDrawables {
  public static final int defaultImage = R.drawable.default_image;
  public static final int placeholder = R.drawable.placeholder;
}
