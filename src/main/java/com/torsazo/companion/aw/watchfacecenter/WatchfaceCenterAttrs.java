package com.torsazo.companion.aw.watchfacecenter;

/**
 * Resource ids under the names the code reads them by.
 */
public final class WatchfaceCenterAttrs {
  public static final int backgroundColor = R.attr.backgroundColor;
}
