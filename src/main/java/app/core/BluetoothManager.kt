package app.core

import android.bluetooth.BluetoothDevice

/**
 * The earbuds the phone's audio goes to: the first device connected over HFP, or null.
 */
class BluetoothManager private constructor() {

    val mBluetoothDevice: BluetoothDevice?
        get() = ProfileProxyManager.HfpProxy.getInstance().headset?.connectedDevices?.firstOrNull()

    companion object {
        private val manager by lazy { BluetoothManager() }

        @JvmStatic
        fun getInstance(): BluetoothManager = manager
    }
}
