/*
 * Declares tracking operations: page trackers, event, duration and custom logs, and number values
 * logged through a builder factory.
 */
package app.core;

import com.torsazo.log.CommonTrack;
import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

/**
 * Tracking interface built on the com.torsazo.log types.
 */
public interface TrackingService {
  PageTracker pageTracker(String page);

  void logEvent(String category, String action, String label, String value, Properties properties);

  void logDuration(String category, String action, long start, long end, String label, Properties properties);

  void logCustom(String category, String action, String label, Properties properties);

  /**
   * Takes nine string parts and returns a builder factory of the type logValue accepts.
   */
  CommonTrack.BuilderFactory newBuilder(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth, String ninth);

  /**
   * The factory argument has the same type that newBuilder returns.
   */
  void logValue(CommonTrack.BuilderFactory builderFactory, String name, Number number, String label, Properties properties);
}
