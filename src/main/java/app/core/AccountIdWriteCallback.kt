/*
 * Logs the result of an account id write: a failure is logged with its exception, and each
 * reported write progress is logged as a success.
 */
package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException

class AccountIdWriteCallback : BleCallback {
  override fun onFailure(exception: BleException?) {
    Logger.log("Csr2GenPairController", "accountId WriteFailure: $exception")
  }

  override fun onWriteProgress(current: Int, total: Int, justWrite: ByteArray?) {
    Logger.log("Csr2GenPairController", "accountId WriteSuccess: ")
  }
}
