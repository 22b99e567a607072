/*
 * Runs a retried MTU request. run posts the first attempt to the controller's main handler after
 * 64 ms, then spins on finished until MtuInvokeCallback reports a new MTU or exhausted retries.
 * The thread calling run stays occupied the whole time.
 */
package app.core

import android.os.SystemClock
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class MtuRetryTask(val session: Csr2GenPairController.GattSession,
                   val device: BleDevice,
                   val mtu: Int,
                   val useWeakRef: Boolean,
                   val callbackRef: WeakReference<BleCallback>,
                   val callback: BleCallback,
                   var retryCount: Int) : Runnable {

  val finished = AtomicBoolean(false)

  fun retry() {
    SystemClock.sleep(64L)
    session.controller.mainHandler.post(MtuInvokeTask(this))
  }

  override fun run() {
    retry()
    // 阻塞直到操作成功或重试次数用尽
    while (!finished.get()) {
    }
  }
}
