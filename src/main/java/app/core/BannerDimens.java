package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class BannerDimens {
  public static final int cornerRadius = R.dimen.cornerRadius;
}
