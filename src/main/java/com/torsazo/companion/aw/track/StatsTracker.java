/*
 * Each call builds a Properties map holding a type, a name and, for trackValue, a value. It hands
 * that map to one shared Analytics instance, whose dispatcher is set once when the class loads.
 */
package com.torsazo.companion.aw.track;

import com.torsazo.log.Analytics;
import com.torsazo.log.Properties;
import com.torsazo.log.dispatch.BufferedDispatcher;

/**
 * Watch-side statistics: events, values and daily pings, sent through the shared dispatcher.
 */
public final class StatsTracker {
  private static final Analytics analytics = new Analytics();

  static {
    // The static block runs before any track method can run, so every event goes through the
    // buffered dispatcher.
    analytics.setDispatcher(BufferedDispatcher.getInstance());
  }

  private StatsTracker() {
  }

  public static void trackEvent(String name) {
    analytics.track(new Properties().putValue("type", "event").putValue("name", name));
  }

  public static void trackValue(String name, String value) {
    analytics.track(new Properties().putValue("type", "value").putValue("name", name)
        .putValue("value", value));
  }

  public static void trackDaily(String name) {
    analytics.track(new Properties().putValue("type", "daily").putValue("name", name));
  }
}
