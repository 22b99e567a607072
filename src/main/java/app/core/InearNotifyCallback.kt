/*
 * Logs the result of registering in-ear notifications, and writes each received in-ear payload to
 * the log as hex.
 */
package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException

class InearNotifyCallback : BleCallback {
  override fun onSuccess() {
    Logger.log("Csr2GenPairController", "register inear notify success")
  }

  override fun onFailure(exception: BleException?) {
    Logger.log("Csr2GenPairController", "register inear notify fialed")
  }

  override fun onNotify(data: ByteArray?) {
    Logger.log("Csr2GenPairController", "notifyInearCommand: " + HexUtils.toHexString(data))
    data?.let {
      when(it.size) {
      }
    }
  }
}
