/*
 * After a 64 ms pause, checks whether the session's GATT exposes one characteristic under one
 * service, and stores that result in preferences under a key built from the device key. It then
 * syncs profile switches using the pair type, and posts a NotifyListenerTask for each pair
 * callback so onReady runs on the main handler.
 */
package app.core

import android.os.SystemClock
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.ble.fastble.data.BleDevice

/**
 * 记录设备是否支持快速配对特征，同步开关，并通知所有配对回调
 */
class PairInitTask(val session: Csr2GenPairController.GattSession,
                   val device: PairFilterDevice,
                   val bleDevice: BleDevice) : Runnable {
  override fun run() {
    SystemClock.sleep(64L)
    val key = session.deviceKey + "_TICPOD_API_1050"
    val fastPair = session.hasGattCharacteristic(
        "00008868-0000-1000-8000-00805f9b34fb",
        "00008891-0000-1000-8000-00805f9b34fb")
    PrefsHelper.putBoolean(session.controller.service, "ticpod_service_fastpair", key, fastPair)
    ProfileTracker.syncSwitches(session.controller.service, session.deviceKey,
        session.controller.isPairTypeOne(device.realType))
    // Callbacks are posted only after the flag is stored and the switches are synced, one post per
    // registered callback.
    session.controller.pairCallbacks.forEach { callback ->
      session.controller.mainHandler.post(NotifyListenerTask(callback, this))
    }
  }
}
