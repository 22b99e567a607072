package app.core

import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.fragment.app.Fragment

/**
 * A pair of second-generation earbuds as a device page.
 */
open class TicpodDeviceFragment : Fragment() {

    companion object {

        /**
         * The name the user gave the earbuds (kept under "<address>_NAME"), else the model name of
         * the type code (1 Pro, 2 Pro+, else the standard model).
         */
        @JvmStatic
        fun getDeviceTitle(context: Context, device: BluetoothDevice, type: Byte): String {
            val name = PrefsHelper.getString(context, "ticpod_service_fastpair", device.address + "_NAME", null)
            if (!name.isNullOrEmpty()) return name
            return when (type.toInt()) {
                1 -> DeviceNames.PRO
                2 -> DeviceNames.PRO_PLUS
                else -> DeviceNames.STANDARD
            }
        }
    }
}
