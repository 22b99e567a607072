package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Attrs {
  public static final int seekBarStyle = R.attr.seekBarStyle;
}
