/*
 * Handles one MTU request attempt for an MtuRetryTask. A changed MTU marks the task finished and
 * is passed to its callback. A failure either retries through MtuRetryRunnable on the session
 * executor or, once retries run out, finishes the task and reports exhaustion.
 */
package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException

class MtuInvokeCallback(val invokeTask: MtuInvokeTask) : BleMtuChangedCallback() {
  override fun onMtuChanged(mtu: Int) {
    val task = invokeTask.retryTask
    task.finished.set(true)
    if (task.useWeakRef) {
      val callback = task.callbackRef.get()
      callback?.onMtuChanged(mtu)
    } else {
      task.callback.onMtuChanged(mtu)
    }
  }

  override fun onSetMTUFailure(exception: BleException?) {
    val task = invokeTask.retryTask
    // The old value is compared, so a count of 1 gives two more attempts before exhaustion.
    if (task.retryCount-- < 0) {
      task.finished.set(true)
      if (task.useWeakRef) {
        val callback = task.callbackRef.get()
        callback?.onRetryExhausted()
      } else {
        task.callback.onRetryExhausted()
      }
    } else {
      task.session.executor?.execute(MtuRetryRunnable(this))
    }
    // The failure is reported after the retry decision, on every failed attempt.
    if (task.useWeakRef) {
      val callback = task.callbackRef.get()
      callback?.onFailure(exception)
    } else {
      task.callback.onFailure(exception)
    }
  }
}
