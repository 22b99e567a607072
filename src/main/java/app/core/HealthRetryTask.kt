/*
 * Drives a retried health read. run posts the first attempt to the controller's main handler, then
 * spins until HealthInvokeCallback sets finished, either on success or on exhaustion. retryCount
 * is shared across attempts and decremented by the callback.
 */
package app.core

import android.os.SystemClock
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class HealthRetryTask(val session: Csr2GenPairController.GattSession,
                      val device: BleDevice,
                      val key: String,
                      val uuid: String,
                      val useWeakRef: Boolean,
                      val callbackRef: WeakReference<BleCallback>,
                      val callback: BleCallback,
                      var retryCount: Int) : Runnable {

  val finished = AtomicBoolean(false)

  fun retry() {
    // Every attempt, first or retried, waits 64 ms, and the calling thread is blocked for that
    // time.
    SystemClock.sleep(64L)
    session.controller.mainHandler.post(HealthInvokeTask(this))
  }

  override fun run() {
    retry()
    // 阻塞直到操作成功或重试次数用尽
    while (!finished.get()) {
    }
  }
}
