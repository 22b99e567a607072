package com.torsazo.companion.aw.track;

/**
 * Logs one named event of the watch app.
 */
public final class TrackHelper {
  private TrackHelper() {
  }

  public static void logEvent(String name) {
    StatsTracker.trackEvent(name);
  }
}
