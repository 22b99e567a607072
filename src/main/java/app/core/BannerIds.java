package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class BannerIds {
  public static final int imageView = R.id.imageView;
}
