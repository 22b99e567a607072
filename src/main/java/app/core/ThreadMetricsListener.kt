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
}
