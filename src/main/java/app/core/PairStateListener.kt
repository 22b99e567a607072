package app.core

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.ble.fastble.data.BleDevice

/**
 * Tells the translate presenter when a GATT session with the earbuds is ready, so the
 * translation mode is worked out again for the link now up.
 */
class PairStateListener(owner: TranslatePresenter) : BleCallbackBase<TranslatePresenter>(owner), FastPairCallbacks {
    override fun onReady(device: PairFilterDevice, bleDevice: BleDevice) {
        owner?.resolveTranslateMode()
    }
}
