package com.torsazo.companion.aw.watchfacecenter;

/**
 * Resource ids under the names the code reads them by.
 */
public final class LayoutIds {
  public static final int fragment_watchface_list = R.layout.fragment_watchface_list;
}
