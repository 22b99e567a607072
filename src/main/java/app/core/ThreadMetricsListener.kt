package app.core

/**
 * Listener with empty default implementations for every callback.
 */
public interface ThreadMetricsListener {

  fun onStart(battery: Int) {}

  fun onEnd(status: Int) {}

  /**
   * Implementers override only the callbacks they need; the rest do nothing.
   */
  fun onRange(used: Long, total: Long, remaining: Long) {}

  fun onConnectionChanged(status: Int) {}

  fun onBatteryChanged(percent: Int) {}

  fun onStorageChanged(free: Long, total: Long, used: Long) {}
}
