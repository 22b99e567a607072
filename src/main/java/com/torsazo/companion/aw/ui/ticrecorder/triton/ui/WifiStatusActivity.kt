/*
 * Shows whether the recorder's Wi-Fi is connected and reacts to Wi-Fi events from
 * BleRecorderManager. connectionListener is registered in onCreate and removed in onDestroy, and
 * every event is posted through handler so dialog and view work runs on the thread that created
 * the activity. A connecting event shows a non-cancelable progress dialog, a connection or a
 * failure closes the screen, and a disconnection closes the dialog and refreshes the status text.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.torsazo.companion.aw.R
import androidx.appcompat.app.AppCompatActivity
import app.core.BleRecorderManager
import app.core.CommonDialog
import androidx.core.content.ContextCompat
import app.core.WifiEventListener

class WifiStatusActivity : AppCompatActivity() {
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity;
     * onDestroy clears its pending posts.
     */
    private val handler = Handler()
    private var dialog: CommonDialog? = null

    private fun dismissDialog() {
        // Dropping the reference after dismissal means the next showDialog builds a fresh dialog.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
            dialog = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_status)
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
        BleRecorderManager.getInstance().addWifiListener(connectionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        BleRecorderManager.getInstance().removeWifiListener(connectionListener)
        // Discards event callbacks still queued so none runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        dismissDialog()
    }

    override fun onResume() {
        super.onResume()
        // Rechecked each time the screen resumes, since the connection may change while it is
        // hidden.
        refreshStatus()
    }


    private fun refreshStatus() {
        val statusView = findViewById<TextView>(R.id.status)
        if (BleRecorderManager.getInstance().isWifiConnected) {
            statusView.setTextColor(ContextCompat.getColor(this, R.color.common_text_yes))
            statusView.setText(R.string.triton_connected)
        } else {
            statusView.setTextColor(ContextCompat.getColor(this, R.color.common_text_no))
            statusView.setText(R.string.triton_disconnected)
        }
    }

    private fun showDialog() {
        if (dialog == null) {
            val builder = CommonDialog.Builder(this)
            builder.setLayout(R.layout.dialog_wifi_connecting)
            builder.setCancelable(false)
            dialog = builder.create()
        }
        dialog?.show()
    }

    private val connectionListener: WifiEventListener = object : WifiEventListener {
        override fun onConnecting() {
            handler.post { showDialog() }
        }

        override fun onConnected() {
            handler.post {
                refreshStatus()
                // The dialog still open at this point is dismissed by onDestroy after finish.
                finish()
            }
        }

        override fun onConnectFail() {
            handler.post {
                // Uses the application context so the toast does not depend on this activity,
                // which finishes right after.
                Toast.makeText(
                    applicationContext, R.string.triton_wifi_connect_fail,
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }

        override fun onDisconnected() {
            handler.post {
                dismissDialog()
                refreshStatus()
            }
        }
    }

}
