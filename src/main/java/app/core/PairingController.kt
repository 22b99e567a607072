package app.core

import android.content.Context
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.service.PairService

/**
 * Pairs the fast-pair popup's earbuds: connects the phone's audio profiles (HFP and A2DP) to their
 * classic device and tells the callback whether both came up. One pairing at a time.
 */
class PairingController(private val context: Context, private val pairService: PairService?) {

    interface PairingCallback {
        fun onPairSucceeded(device: PairFilterDevice)
        fun onPairFailed()
    }

    private var callback: PairingCallback? = null
    private var connector: TicpodProfilePresenter? = null

    fun setPairingCallback(callback: PairingCallback) {
        this.callback = callback
    }

    fun pair(device: PairFilterDevice) {
        release()
        connector = TicpodProfilePresenter(context, device.classicDevice, object : TicpodProfilePresenter.ProfileListener {
            override fun onConnected() {
                callback?.onPairSucceeded(device)
            }

            override fun onConnectFailed() {
                callback?.onPairFailed()
            }
        })
        connector?.register()
        connector?.reset()
    }

    fun release() {
        connector?.release()
        connector = null
    }
}
