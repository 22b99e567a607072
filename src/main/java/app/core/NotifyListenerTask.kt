/*
 * Tells one pair callback, from the main handler, that the init task's device is ready.
 */
package app.core

class NotifyListenerTask(val callback: FastPairCallbacks,
                         val task: PairInitTask) : Runnable {
  override fun run() {
    callback.onReady(task.device, task.bleDevice)
  }
}
