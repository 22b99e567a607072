/*
 * Logs the result of a system type write: a failure is logged with its exception, and each
 * reported write progress is logged as a success.
 */
package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException

/**
 * 写入系统类型回调
 */
class SysTypeWriteCallback : BleCallback {
  override fun onFailure(exception: BleException?) {
    Logger.log("Csr2GenPairController", "writeSysType Failure: $exception")
  }

  override fun onWriteProgress(current: Int, total: Int, justWrite: ByteArray?) {
    Logger.log("Csr2GenPairController", "writeSysType Success: ")
  }
}
