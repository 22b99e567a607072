/*
 * Bottom-anchored popup confirming a recorder connection, showing the device name, battery
 * percentage and free/total recording time. onCreate registers a listener and then asks the
 * manager for battery and storage info; the replies arrive through onStart and onRange, which post
 * text updates to the UI thread. The popup closes on confirm, on a touch outside, after five
 * seconds, or when onEnd reports any status other than CONNECTED. onDestroy unregisters the
 * listener and drops the pending timeout.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.torsazo.companion.aw.R
import com.torsatec.penblesdk.entity.BluetoothStatus
import androidx.appcompat.app.AppCompatActivity
import app.core.BleRecorderManager
import app.core.FileNameFormatter
import app.core.ThreadMetricsListener

/**
 * Connected tip activity.
 */
class ConnectedTipActivity : AppCompatActivity() {
    /**
     * Main-looper handler that carries only the auto-dismiss runnable.
     */
    private val handler = Handler(Looper.getMainLooper())

    @SuppressLint("SetTextI18n")
    private val connectionListener: ThreadMetricsListener = object : ThreadMetricsListener {
        override fun onStart(battery: Int) {
            runOnUiThread {
                val batteryTv = findViewById<TextView>(R.id.battery)
                batteryTv.text = "$battery%"
            }
        }

        override fun onRange(used: Long, total: Long, remaining: Long) {
            runOnUiThread {
                // Free time is derived from total minus used: used 1200 and total 3600 give free
                // 2400, shown as formatDuration(2400)/formatDuration(3600).
                val free = total - used
                val freeText = FileNameFormatter.formatDuration(free)
                val totalText = FileNameFormatter.formatDuration(total)
                val durationTv = findViewById<TextView>(R.id.duration)
                durationTv.text = "$freeText/$totalText"
            }
        }

        override fun onEnd(status: Int) {
            super.onEnd(status)
            // Any status other than CONNECTED closes the popup, since the device it describes is
            // no longer linked.
            if (status != BluetoothStatus.CONNECTED.status) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connected_tip)
        val btOperator = BleRecorderManager.getInstance()
        val devInfo = btOperator.getBleDevice()
        // Without a device there is nothing to show, so the early return skips the listener
        // registration, the timeout and the requests.
        if (devInfo == null) {
            finish()
            return
        }
        val nameTv = findViewById<TextView>(R.id.name)
        nameTv.text = devInfo.name
        findViewById<Button>(R.id.confirm).setOnClickListener {
            finish()
        }
        // Anchors the window to the bottom and stretches it to full width with content height.
        window.setGravity(Gravity.BOTTOM)
        val window = getWindow()
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        setFinishOnTouchOutside(true)
        // Auto-dismiss after 5000 ms; onDestroy clears it so it cannot fire after the activity is
        // gone.
        handler.postDelayed({ finish() }, 5000)
        // Registered before the two requests below so their replies have a receiver.
        BleRecorderManager.getInstance().addBtStatusListener(connectionListener)
        BleRecorderManager.getInstance().syncBatteryLevel()
        BleRecorderManager.getInstance().requestStorageInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        BleRecorderManager.getInstance().removeBtStatusListener(connectionListener)
        handler.removeCallbacksAndMessages(null)
    }
}
