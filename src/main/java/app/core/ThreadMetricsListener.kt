package app.core

/**
 * Listener with empty default implementations for every callback.
 */
public interface ThreadMetricsListener {

  fun onStart(threadId: Int) {}

  fun onEnd(threadId: Int) {}

  /**
   * Implementers override only the callbacks they need; the rest do nothing.
   */
  fun onRange(durationNanos: Long, timestampNanos: Long, requestsTotal: Long) {}

  fun onConnectionChanged(status: Int) {}

  fun onBatteryChanged(percent: Int) {}

  fun onStorageChanged(free: Long, total: Long, used: Long) {}
}
