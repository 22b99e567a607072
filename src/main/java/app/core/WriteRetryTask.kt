/*
 * Runs a retried characteristic write. run posts the first attempt to the controller's main
 * handler after 64 ms, then spins on finished until WriteInvokeCallback sees the last packet
 * succeed or the retries run out. retryCount is shared across attempts and decremented by that
 * callback.
 */
package app.core

import android.os.SystemClock
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 写入重试任务
 */
class WriteRetryTask(val session: Csr2GenPairController.GattSession,
                     val device: BleDevice,
                     val key: String,
                     val uuid: String,
                     val data: ByteArray,
                     val writeFlag: Boolean,
                     val splitFlag: Boolean,
                     val interval: Long,
                     val useWeakRef: Boolean,
                     val callbackRef: WeakReference<BleCallback>,
                     val callback: BleCallback,
                     var retryCount: Int) : Runnable {

  /**
   * Set by WriteInvokeCallback on final-packet success or on exhaustion; the loop in run ends only
   * once this is true.
   */
  val finished = AtomicBoolean(false)

  fun retry() {
    SystemClock.sleep(64L)
    session.controller.mainHandler.post(WriteInvokeTask(this))
  }

  override fun run() {
    retry()
    // 阻塞直到操作成功或重试次数用尽
    while (!finished.get()) {
    }
  }
}
