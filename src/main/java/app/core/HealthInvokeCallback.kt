/*
 * Handles the result of one health characteristic read attempt. On success it marks the
 * HealthRetryTask finished and passes the bytes on. On failure it either schedules another attempt
 * on the session executor or, once retries are spent, marks the task finished and reports
 * exhaustion.
 */
package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException

class HealthInvokeCallback(val invokeTask: HealthInvokeTask) : BleReadCallback() {
  override fun onReadFailure(exception: BleException?) {
    val task = invokeTask.retryTask
    // The post-decrement compares the old count. Starting at 2, failures retry at 2, 1 and 0 and
    // give up at -1, so a count of N allows N+1 retries.
    if (task.retryCount-- < 0) {
      task.finished.set(true)
      if (task.useWeakRef) {
        val callback = task.callbackRef.get()
        callback?.onRetryExhausted()
      } else {
        task.callback.onRetryExhausted()
      }
    } else {
      task.session.executor?.execute(HealthRetryRunnable(this))
    }
    // onFailure is reported for every failed attempt, after the retry or exhaustion step, so
    // onRetryExhausted arrives before the last onFailure.
    if (task.useWeakRef) {
      val callback = task.callbackRef.get()
      callback?.onFailure(exception)
    } else {
      task.callback.onFailure(exception)
    }
  }

  override fun onReadSuccess(justWrite: ByteArray?) {
    val task = invokeTask.retryTask
    task.finished.set(true)
    if (task.useWeakRef) {
      val callback = task.callbackRef.get()
      callback?.onRead(justWrite)
    } else {
      task.callback.onRead(justWrite)
    }
  }
}
