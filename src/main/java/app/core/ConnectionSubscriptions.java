/*
 * Maps any connection source to the one CONNECTION subscription; the argument is unused.
 */
package app.core;

import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

public final class ConnectionSubscriptions {
  public static Subscription getSubscription(ConnectionSource source) {
    return Subscription.CONNECTION;
  }
}
