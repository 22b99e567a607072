package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException

/**
 * 设置MTU的回调
 */
class MtuCallback : BleCallback {
  /**
   * Logs the new MTU and passes it to the EarbudsBleManager singleton.
   */
  override fun onMtuChanged(mtu: Int) {
    Logger.log("Csr2GenPairController", "onMtuChanged: $mtu")
    EarbudsBleManager.getInstance().onMtuChanged(mtu)
  }

  override fun onFailure(exception: BleException?) {
    Logger.log("Csr2GenPairController", "onSetMTUFailure, $exception")
  }
}
