/*
 * Shows one radio button per equalizer preset and sends the tapped preset's index to the connected
 * earbuds over BLE as a single byte. onViewCreated builds the buttons and tags each with its
 * index. onSupportVisible checks the button whose tag equals the first stored byte, or 0.
 * EqualizerCallback saves the written bytes as hex after a successful write. On failure it
 * re-reads the saved preset, so the checks go back to the last preset the earbuds accepted.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsazo.ticpod.ble.fastble.exception.BleException

/**
 * Equalizer of the second-generation earbuds: one row per preset (array firstResId). A tap
 * writes the preset's index to the earbuds; once they took it, it is kept (hex, first byte the
 * preset) under the device's equalizer key, which the settings home reads.
 */
class EqualizerFragment : BaseConfigFragment() {

    private lateinit var presetGroup: RadioGroup

    override fun getLayoutId(): Int = R.layout.fragment_ticpod_equalizer

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
        setupNavigation(toolbar)
        view.findViewById<TextView>(R.id.title_tv).setText(R.string.ticpod_equalizer_title)
        presetGroup = view.findViewById(R.id.rg_equalizer)
        // Array position defines the preset number: index i is both the button's tag and the byte
        // written.
        resources.getStringArray(ResourceIds4.firstResId).forEachIndexed { index, preset ->
            val button = RadioButton(view.context)
            button.id = View.generateViewId()
            button.tag = index
            button.text = preset
            button.setOnClickListener { writePreset(index) }
            presetGroup.addView(button)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        val stored = HexUtils.toBytes(PrefsHelper.getString(configActivity, "ticpod_service_fastpair", configActivity.keyEq, null))
        // An empty stored value selects preset 0. For example, stored hex "02" gives bytes [2] and
        // checks the third button.
        val preset = if (stored.isNotEmpty()) stored[0].toInt() else 0
        presetGroup.findViewWithTag<RadioButton>(preset)?.isChecked = true
    }

    private fun writePreset(index: Int) {
        // Taps made while another operation runs are dropped with no write.
        if (isBusy) {
            return
        }
        writeCharacteristic(
            configActivity.connector.connectedDevice,
            "00008868-0000-1000-8000-00805f9b34fb",
            "00008871-0000-1000-8000-00805f9b34fb",
            byteArrayOf(index.toByte()),
            EqualizerCallback(this)
        )
    }

    private class EqualizerCallback(owner: EqualizerFragment) : BleCallbackBase<EqualizerFragment>(owner), BleCallback {

        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
            val fragment = owner ?: return
            // Only a non-empty payload is saved, so the stored first byte is the preset index that
            // was sent.
            if (justWrite == null || justWrite.isEmpty()) return
            PrefsHelper.putString(fragment.configActivity, "ticpod_service_fastpair", fragment.configActivity.keyEq,
                HexUtils.toHexString(justWrite))
        }

        override fun onOperateFailure(exception: BleException) {
            val fragment = owner ?: return
            // Re-running onSupportVisible checks the saved preset again, undoing the tapped
            // button's check.
            fragment.onSupportVisible()
            fragment.onOperateFailed()
        }
    }

    companion object {
        fun newInstance(type: Int): EqualizerFragment = EqualizerFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
