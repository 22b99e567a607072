package com.torsazo.companion.aw.watchfacecenter;

/**
 * Resource ids under the names the code reads them by.
 */
public final class WatchfaceCenterNavGraph {
  public static final int nav_graph = R.xml.nav_graph;
}
