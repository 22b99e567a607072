/*
 * Logs the results of registering health notifications, and forwards each non-empty notification
 * payload as a HealthDataEvent on the default EventBus.
 */
package app.core

import com.torsazo.ticpod.ble.fastble.exception.BleException
import org.greenrobot.eventbus.EventBus

/**
 * 健康通知回调
 */
class HealthNotifyCallback : BleCallback {

  override fun onSuccess() {
    Logger.log("Csr2GenPairController", "register health notify success")
  }

  override fun onFailure(exception: BleException?) {
    Logger.log("Csr2GenPairController", "register health notify failed")
  }

  override fun onNotify(data: ByteArray?) {
    Logger.log("Csr2GenPairController", "health notify changed " + HexUtils.toHexString(data))
    // A null or empty payload is only logged and never posted.
    if (data != null && data.isNotEmpty()) {
      // A payload whose first byte is 25 is not posted. Nothing is built or posted when no
      // subscriber is registered for HealthDataEvent.
      if (data[0] != 25.toByte() && EventBus.getDefault()
              .hasSubscriberForEvent(HealthDataEvent::class.java)) {
        val healthDataEvent = HealthDataEvent()
        healthDataEvent.setData(data)
        EventBus.getDefault().post(healthDataEvent)
      }
    }
  }
}
