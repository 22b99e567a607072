package resources;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ColorIds {
  public static final int select_common_background = R.color.select_common_background;
}
