package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class BandLayouts {
  public static final int activity_band_main_health = R.layout.activity_band_main_health;
  public static final int dialog_pii = R.layout.dialog_pii;
}
