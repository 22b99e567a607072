/*
 * Hosts the settings screen for one Bluetooth device. It reads the device, update response and
 * hint flag from the launch intent, lets saved state override them, connects through
 * DeviceConnector, and adds a TicpodSettingsFragment. The connector is given checkRunnable, which
 * warns of disconnection while resumed and re-adds or shows the fragment. A local "action.FINISH"
 * broadcast closes the activity. Launch it with start(), whose extras match readIntentExtras and
 * onSaveInstanceState.
 */
package com.torsazo.ticpod.ui.settings.twogen

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import com.torsazo.companion.aw.network.model.CheckUpdateResponse
import app.core.ConfigHelper
import app.core.DeviceConnector
import app.core.DialogUtils
import app.core.HostActivity
import app.core.LayoutIds
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.Logger
import app.core.StringIds
import app.core.TicpodApi
import app.core.TicpodSettingsFragment
import app.core.ViewIds

/**
 * A activity host {@link TicpodSettingsFragment}
 *
 */
open class ConfigActivity : HostActivity() {
    /**
     * Every key except keyAssistant is the device address plus a fixed suffix, set in
     * readIntentExtras; reading any of them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var keyName: String
    lateinit var keyInear: String
    lateinit var keyHotword: String
    lateinit var keyEq: String
    lateinit var keyBeep: String
    lateinit var keyGesture: String
    lateinit var keyHeadControl: String
    lateinit var keyAssistant: String
    lateinit var keyDot: String
    lateinit var keyAptx: String
    lateinit var keyQuickWord: String
    lateinit var keyScratch: String
    /**
     * True only between onResume and onPause; checkRunnable uses it to show the disconnect dialog
     * only while in the foreground.
     */
    private var resumed = false

    lateinit var ticpodBluetoothDevice: BluetoothDevice

    val bluetoothDevice: BluetoothDevice
        get() = ticpodBluetoothDevice

    val ticpodApi = TicpodApi()
    var updateResponse: CheckUpdateResponse? = null
        private set
    private val mainHandler = Handler()
    private var showHint = true


    /**
     * It is registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so
     * only in-process "action.FINISH" broadcasts close the activity.
     */
    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("action.FINISH" == intent?.action) {
                finish()
            }
        }
    }

    open var connector = DeviceConnector()
    var helper = ConfigHelper()

    fun initHelper() {
        helper = ConfigHelper()
    }

    /**
     * Passed to connector.connect as its third argument. Its body is posted through mainHandler,
     * so the dialog and fragment calls run on that handler's thread. The resumed and showHint
     * checks are independent, so one run can do both.
     */
    private val checkRunnable = Runnable {
        mainHandler.post {
            if (resumed) {
                alertSimpleDialog(StringIds.device_disconnected) { finish() }
            }

            if (showHint) {
                if (findFragment(TicpodSettingsFragment::class.java) == null) {
                    addFragment(ViewIds.right_fragment, TicpodSettingsFragment.newInstance(ticpodType))
                } else {
                    showFragment(TicpodSettingsFragment::class.java, false)
                }
            }
        }
    }

    /**
     * Does nothing once the activity is destroyed; action runs when the dialog button is clicked
     * and defaults to a no-op.
     */
    fun alertSimpleDialog(i: Int, action: () -> Unit = {}) {
        if (!isDestroyed) {
            DialogUtils.showDialog(this, i, DialogInterface.OnClickListener { _, _ -> action() })
        }
    }

    private val noOpRunnable = Runnable {}

    override fun getLayoutId(): Int = LayoutIds.activity_ticpod_config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // Intent extras are read first, then restoreState overwrites them with saved values; only
        // after that is the device handed to the connector.
        readIntentExtras()
        savedInstanceState?.let {
            restoreState(it)
        }
        connector.connect(this, ticpodBluetoothDevice, checkRunnable, noOpRunnable)
        Logger.log(TAG, "onCreate: ticpod type: $ticpodType")



        // findFragment stops a second TicpodSettingsFragment being added when the fragment manager
        // has already restored one after recreation.
        if (showHint) {
            if (findFragment(TicpodSettingsFragment::class.java) == null) {
                addFragment(ViewIds.right_fragment, TicpodSettingsFragment.newInstance(ticpodType))
            }
        }

        val filter = IntentFilter("action.FINISH")
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter)

    }

    override fun onDestroy() {
        super.onDestroy()
        connector.disconnect()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("params", ticpodBluetoothDevice)
        outState.putSerializable("hint_text", updateResponse)
        outState.putBoolean("params2", showHint)
    }

    @Suppress("DEPRECATION")
    private fun readIntentExtras() {
        // The "params" extra is required; without it the !! throws and onCreate fails. showHint
        // defaults to true when "params2" is absent.
        ticpodBluetoothDevice = intent.getParcelableExtra("params")!!
        updateResponse = intent.getSerializableExtra("hint_text") as CheckUpdateResponse?
        showHint = intent.getBooleanExtra("params2", true)

        val address = ticpodBluetoothDevice.address
        // For a device address A, keyName becomes A followed by "_SWITCH_CHANGED_NAME", and the
        // other keys follow the same pattern.
        keyName = address + "_SWITCH_CHANGED_NAME"
        keyInear = address + "_SWITCH_BEEP_INEAR"
        keyHotword = address + "_SWITCH_HOTWORD"
        keyEq = address + "_SWITCH_EQUALIZER"
        keyBeep = address + "_SWITCH_BEEP"
        keyGesture = address + "_SWITCH_GESTURE"
        keyHeadControl = address + "_SWITCH_HEAD_CONTROL"
        // A fixed string with no address, so every device shares this key.
        keyAssistant = "com.torsazo.ticpod.SWITCH_WENWEN_ASSISTANT"
        keyDot = address + "_SWITCH_IS_SHOW_DOT"
        val postureWakeupKey = address + "_SWITCH_POSTURE_WAKEUP"
        keyAptx = address + "_SWITCH_APTX_STATUS"
        keyQuickWord = address + "_SWITCH_QUICK_WORD"
        keyScratch = address + "_SWITCH_WENWEN_SCRATCH"
    }

    private fun restoreState(savedInstanceState: Bundle) {
        val parcelable = savedInstanceState.getParcelable<BluetoothDevice>("params")
        val updateResponse = savedInstanceState.getSerializable("hint_text") as CheckUpdateResponse?
        showHint = savedInstanceState.getBoolean("params2", true)

        // Saved null values leave the intent's device and update response in place, while showHint
        // is always replaced and falls back to true.
        if (parcelable != null) ticpodBluetoothDevice = parcelable
        if (updateResponse != null) this.updateResponse = updateResponse
    }

    override fun getModule() = "ticpods"

    override fun getPageName() = "settings"

    companion object {
        /**
         * A toast of resId (or text when given); duration 2 shows it long.
         */
        @JvmStatic
        fun showToast(context: Context, resId: Int, text: CharSequence?, duration: Int, anchor: android.view.View?) {
            android.widget.Toast.makeText(context, text ?: context.getString(resId),
                if (duration == 2) android.widget.Toast.LENGTH_LONG else android.widget.Toast.LENGTH_SHORT).show()
        }

        fun start(
            context: Context, device: BluetoothDevice, i: Int,
            response: CheckUpdateResponse?, z: Boolean = true
        ) {
            val intent = Intent(context, ConfigActivity::class.java)
            // Needed when context is not an Activity, because starting an activity from another
            // kind of context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("params", device)
            intent.putExtra("type", i)
            intent.putExtra("hint_text", response)
            intent.putExtra("params2", z)
            context.startActivity(intent)
        }
    }

}

private const val TAG = "CsrConfigActivity"
