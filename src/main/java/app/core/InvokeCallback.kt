/*
 * Handles one notification-setup attempt for a RetryTask and relays later characteristic changes
 * to the task's callback. On success it marks the task finished and posts FinishRunnable, so
 * onSuccess runs on the main handler. On failure it retries through RetryRunnable on the session
 * executor until the count is spent.
 */
package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException

class InvokeCallback(val invokeTask: InvokeTask) : BleNotifyCallback() {
  override fun onCharacteristicChanged(justWrite: ByteArray?) {
    val task = invokeTask.retryTask
    if (task.useWeakRef) {
      val callback = task.callbackRef.get()
      callback?.onNotify(justWrite)
    } else {
      task.callback.onNotify(justWrite)
    }
  }

  override fun onNotifyFailure(exception: BleException?) {
    val task = invokeTask.retryTask
    // Same post-decrement rule as the other callbacks: a count of 0 still retries once, and -1
    // ends with onRetryExhausted.
    if (task.retryCount-- < 0) {
      task.finished.set(true)
      if (task.useWeakRef) {
        val callback = task.callbackRef.get()
        callback?.onRetryExhausted()
      } else {
        task.callback.onRetryExhausted()
      }
    } else {
      task.session.executor?.execute(RetryRunnable(this))
    }
    // onFailure follows every failed attempt, including the final one after exhaustion.
    if (task.useWeakRef) {
      val callback = task.callbackRef.get()
      callback?.onFailure(exception)
    } else {
      task.callback.onFailure(exception)
    }
  }

  override fun onNotifySuccess() {
    invokeTask.retryTask.finished.set(true)
    invokeTask.retryTask.session.controller.mainHandler.post(FinishRunnable(this))
  }
}
