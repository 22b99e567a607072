/*
 * Logs internal flag write results: a failure with its exception, and each reported write progress
 * as a success with the written bytes in hex.
 */
package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException

/**
 * 写入内部标记回调
 */
class InternalFlagCallback : BleCallback {
  override fun onFailure(exception: BleException?) {
    Logger.log("Csr2GenPairController", "internal flag WriteFailure: $exception")
  }

  override fun onWriteProgress(current: Int, total: Int, justWrite: ByteArray?) {
    Logger.log("Csr2GenPairController", "internal flag WriteSuccess "
        + HexUtils.toHexString(justWrite))
  }
}
