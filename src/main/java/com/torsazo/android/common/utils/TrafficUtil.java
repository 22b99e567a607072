/*
 * Sets or clears a TrafficStats tag for the calling thread. Sockets that thread opens afterwards
 * are counted under the tag until it is cleared.
 */
package com.torsazo.android.common.utils;

import android.net.TrafficStats;

/**
 * Tags this thread's sockets for traffic accounting.
 */
public final class TrafficUtil {
  private TrafficUtil() {
  }

  public static void setThreadStatsTag(int tag) {
    TrafficStats.setThreadStatsTag(tag);
  }

  public static void clearThreadStatsTag() {
    TrafficStats.clearThreadStatsTag();
  }
}
