/*
 * Interprets the packet-level results of one write attempt for a WriteRetryTask and acts only on
 * the final packet. A plain failure, or a failure on the last packet, goes through handleFailure,
 * which retries or reports exhaustion. A success on the last packet marks the task finished and
 * forwards the progress.
 */
package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException

class WriteInvokeCallback(val invokeTask: WriteInvokeTask) : BleWriteCallback() {
  override fun onWriteFailure(exception: BleException?) {
    handleFailure(exception)
  }

  override fun onWriteFailure(exception: BleException?, current: Int, total: Int) {
    Logger.log("Csr2GenPairController", "onWriteFailure: current: $current, "
        + "total: $total")
    // Failures on earlier packets are only logged. With total 3, only current 3 triggers retry
    // handling.
    if (current == total) {
      handleFailure(exception)
    }
  }

  override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
    Logger.log("Csr2GenPairController", "onWriteSuccess: current: $current, "
        + "total: $total")
    // Intermediate packets are not forwarded, so the callback sees at most one onWriteProgress per
    // completed write.
    if (current == total) {
      val task = invokeTask.retryTask
      task.finished.set(true)
      if (task.useWeakRef) {
        val callback = task.callbackRef.get()
        callback?.onWriteProgress(current, total, justWrite)
      } else {
        task.callback.onWriteProgress(current, total, justWrite)
      }
    }
  }

  fun handleFailure(exception: BleException?) {
    val task = invokeTask.retryTask
    // Post-decrement: a count of 0 still retries through WriteRetryRunnable on the session
    // executor, and -1 ends with onRetryExhausted.
    if (task.retryCount-- < 0) {
      task.finished.set(true)
      if (task.useWeakRef) {
        val callback = task.callbackRef.get()
        callback?.onRetryExhausted()
      } else {
        task.callback.onRetryExhausted()
      }
    } else {
      task.session.executor?.execute(WriteRetryRunnable(this))
    }
    // onFailure is reported for every failure that reaches here, after the retry decision.
    if (task.useWeakRef) {
      val callback = task.callbackRef.get()
      callback?.onFailure(exception)
    } else {
      task.callback.onFailure(exception)
    }
  }
}
