/*
 * Shows the connected earbuds' model and Bluetooth addresses. Both come from configActivity's
 * device and connector. The model title comes from TicpodDeviceFragment, using a code that
 * BaseBatteryDialog.mapper derives from the device name.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * About these earbuds: their model, name and the Bluetooth addresses of both earbuds.
 */
class SpecialFragment : BaseConfigFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_ticpod_special

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
        setupNavigation(toolbar)
        view.findViewById<TextView>(R.id.title_tv).setText(R.string.ticpod_special_title)
        val device = configActivity.bluetoothDevice
        val type = BaseBatteryDialog.mapper.toByteCode(device.name)
        view.findViewById<TextView>(R.id.tv_model).text = TicpodDeviceFragment.getDeviceTitle(configActivity, device, type)
        val pair = configActivity.connector.pairFilterDevice
        // Shows the device address, then the pair filter's second classic address only when a pair
        // exists and that address differs, one per line. With no pair, only one address shows.
        view.findViewById<TextView>(R.id.tv_address).text = listOfNotNull(
            device.address, pair?.classicDevice2?.address?.takeIf { it != device.address }
        ).joinToString("\n")
    }

    companion object {
        /**
         * Stores type in the arguments under the key "type".
         */
        fun newInstance(type: Int): SpecialFragment = SpecialFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
