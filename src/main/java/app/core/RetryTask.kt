/*
 * Runs a retried notify enable or disable request. run posts the first attempt to the controller's
 * main handler after 64 ms, then spins until InvokeCallback sets finished, either on setup success
 * or on exhausted retries. retryCount is shared across attempts and decremented by the callback.
 */
package app.core

import android.os.SystemClock
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class RetryTask(val session: Csr2GenPairController.GattSession,
                val device: BleDevice,
                val key: String,
                val uuid: String,
                val notifyEnable: Boolean,
                val useWeakRef: Boolean,
                val callbackRef: WeakReference<BleCallback>,
                val callback: BleCallback,
                var retryCount: Int) : Runnable {

  /**
   * The loop in run ends only once this becomes true.
   */
  val finished = AtomicBoolean(false)

  fun retry() {
    SystemClock.sleep(64L)
    session.controller.mainHandler.post(InvokeTask(this))
  }

  override fun run() {
    retry()
    // 阻塞直到操作成功或重试次数用尽
    while (!finished.get()) {
    }
  }
}
