/*
 * Shows whether the recorder's Bluetooth link is up as a colored status text. onResume registers a
 * listener with the BleRecorderManager singleton and refreshes once, and onPause removes the
 * listener, so callbacks only update the screen between those two calls. Each callback re-reads
 * the connection state from the manager instead of using the status it receives.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torsazo.companion.aw.R
import androidx.appcompat.app.AppCompatActivity
import app.core.BleRecorderManager
import app.core.ThreadMetricsListener

/**
 * Bluetooth status.
 */
class BluetoothStatusActivity : AppCompatActivity() {
    /**
     * Queries the manager for the current state on each call, so the result does not depend on
     * what any callback reported. Connected selects the yes color and text, anything else the no
     * color and text.
     */
    private fun updateConnectionStatus() {
        val statusTv = findViewById<TextView>(R.id.status)
        val btOperator = BleRecorderManager.getInstance()
        if (btOperator.isBleConnected()) {
            statusTv.setTextColor(ContextCompat.getColor(this, R.color.common_text_yes))
            statusTv.setText(R.string.triton_connected)
        } else {
            statusTv.setTextColor(ContextCompat.getColor(this, R.color.common_text_no))
            statusTv.setText(R.string.triton_disconnected)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth_status)
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
    }
    /**
     * Status listener.
     */
    private val statusListener: ThreadMetricsListener = object : ThreadMetricsListener {
        // The status argument is passed to the default implementation only; the displayed state
        // comes from updateConnectionStatus.
        override fun onEnd(status: Int) {
            super.onEnd(status)
            updateConnectionStatus()
        }
    }

    override fun onPause() {
        super.onPause()
        BleRecorderManager.getInstance().removeBtStatusListener(statusListener)
    }

    override fun onResume() {
        super.onResume()
        BleRecorderManager.getInstance().addBtStatusListener(statusListener)
        // Refreshes right away because changes made while paused produced no callback here.
        updateConnectionStatus()
    }
}
