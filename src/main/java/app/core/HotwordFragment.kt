/*
 * Settings page with one switch that turns hotword voice control on or off on the connected BLE
 * device by writing one byte to a characteristic. Each time the page becomes visible, the switch
 * is set from a per-device preference that defaults to on. A toggle sends 1 or 0 through
 * writeCharacteristic. Only the write-success callback stores the new value, sets the switch from
 * the byte actually written and logs a tracking event. Failures are passed to onOperateFailed.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.kyleduo.switchbutton.SwitchButton
import kotlin.Pair

class HotwordFragment : BaseConfigFragment() {
    /**
     * Preference key built from the device's Bluetooth address, so each device keeps its own
     * hotword setting. It is set in onViewCreated, and reading it before then throws.
     */
    private lateinit var keyHotword: String
    private lateinit var mSwitchButton: SwitchButton
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reloading on every visit overwrites any switch position that a successful write did not
        // confirm.
        loadSwitchState()
    }

    override fun getLayoutId(): Int {
        return R.layout.ticpod_fragment_configs_hotword_toggle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must exist before loadSwitchState reads it.
        keyHotword = hostActivity.bluetoothDevice.address + "_SWITCH_HOTWORD"
        bindViews(view)
        // Logs a duration record for this page with zero value and zero duration.
        tracker.logDuration(getModule(), pageId, 0, 0, null, null)
    }

    private fun bindViews(view: View) {
        // setup toolbar.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_box)
        setupToolbar(toolbar)
        setupNavigation(toolbar)
        val titleView = view.findViewById<TextView>(R.id.title_tv)
        titleView.text = hostActivity.getString(R.string.hot_word_voice_control)
        mSwitchButton = view.findViewById(R.id.sw_hotword)
        mSwitchButton.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (isBusy) {
                mSwitchButton.setCheckedImmediatelyNoEvent(!isChecked)
                return@OnCheckedChangeListener
            }
            // The connected device may be null; it is passed to writeCharacteristic as it is.
            val device: BleDevice? = hostActivity.connector.connectedDevice
            val bleCallback = HotwordBleCallback(this)
            // Both branches write to the same service and characteristic, 1 to enable and 0 to
            // disable. The success callback reads that byte back to decide the final state.
            if (isChecked) {
                writeCharacteristic(device, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb", byteArrayOf(
                        1), bleCallback)
            } else {
                writeCharacteristic(device, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb", byteArrayOf(
                        0), bleCallback)
            }
        })
    }

    /**
     * Maps the enabled state to the tracking pair whose first and second values become the button
     * and page arguments of logEvent.
     */
    fun getHotwordPair(enabled: Boolean): Pair<String, String> {
        return if (enabled) TrackEvents.hotwordOn() else TrackEvents.hotwordOff()
    }

    private fun loadSwitchState() {
        // Defaults to true when no value has been stored for this device yet.
        val isEnabled = PrefsHelper.getBoolean(hostActivity, "ticpod_service_fastpair",
                keyHotword, true)
        // Setting the switch without an event keeps the load from starting a BLE write.
        mSwitchButton.setCheckedImmediatelyNoEvent(isEnabled)
    }

    override fun getModule(): String = "europa"
    override val pageId: String
        get() = "pro_hotword"

    /**
     * Reaches the fragment only through owner and does nothing once owner is null.
     */
    private class HotwordBleCallback : BleCallbackBase<HotwordFragment>, BleCallback {
        constructor(owner: HotwordFragment) : super(owner) {}

        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
            val fragment = owner ?: return
            Logger.info("HotwordFragment", "onWriteSuccess: " + HexUtils.toHexString(justWrite))
            // Only a non-empty written payload is used. A first byte of 1 means enabled, and any
            // other value means disabled.
            if (justWrite != null && justWrite.size >= 1) {
                val isEnabled = justWrite[0].toInt() == 1
                fragment.mSwitchButton.setCheckedImmediatelyNoEvent(isEnabled)
                // Storing the value only after a confirmed write is what makes loadSwitchState
                // restore the last state the device actually accepted.
                PrefsHelper.putBoolean(fragment.hostActivity, "ticpod_service_fastpair", fragment.keyHotword, isEnabled)
                val hotword = fragment.getHotwordPair(isEnabled)
                fragment.tracker.logEvent(fragment.getModule(), hotword.first,
                        hotword.second,  /* value= */null,  /* properties= */null)
            }
        }

        override fun onOperateFailure(bleException: BleException?) {
            val fragment = owner ?: return
            Logger.info("HotwordFragment", "operateFailure: $bleException")
            // A failure leaves the stored preference unchanged, so the next time the page becomes
            // visible the previous switch state comes back.
            fragment.onOperateFailed()
        }
    }

    companion object {
        /**
         * Stores the given type under the "type" argument key; nothing in this class reads it.
         */
        fun newInstance(type: Int): HotwordFragment {
            val fragment = HotwordFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
