package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class IconRes {
  public static final int navigationBack = R.drawable.navigation_back;
  public static final int ID_DEFAULT = R.drawable.id_default;
  public static final int ID_ALT2 = R.drawable.id_alt2;
  public static final int ID_ALT1 = R.drawable.id_alt1;
  public static final int GIF_DRAWABLE = R.drawable.gif_drawable;
}
