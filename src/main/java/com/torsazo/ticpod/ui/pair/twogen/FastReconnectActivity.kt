/*
 * Shows a PairDeviceDialog for pairDevice and finishes the activity 300 ms after the dialog is
 * dismissed. With no pairDevice, dialog stays null and the pause, resume and destroy calls are
 * skipped. A LifecycleHelper, attached from onCreate until onDestroy, dismisses the dialog on
 * either of its callbacks.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.Bundle
import app.core.LifecycleHelper
import app.core.PairDeviceDialog
import app.core.PairFilterActivity
import app.core.StyleIds

class FastReconnectActivity : PairFilterActivity() {

    /**
     * Given to the dialog's constructor; when run it dims the filter and then shows the dialog.
     */
    private val showDialogRunnable = Runnable { setFilterDimmed(true); dialog?.show() }
    private var dialog: PairDeviceDialog? = null
    private val lifecycleHelper = LifecycleHelper()
    private val dismissListener = object : LifecycleHelper.DismissListener {
        override fun onDismissed() {
            dialog?.dismiss()
        }

        override fun onCancelled() {
            dialog?.dismiss()
        }
    }

    init {
        lifecycleHelper.addListener(dismissListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleHelper.attach(this)
        pairDevice?.let { scanDevice ->
            dialog = PairDeviceDialog(this, StyleIds.pair_dialog_theme, scanDevice, false, showDialogRunnable)
            // Runs for every dismissal, whether the user closes the dialog or the LifecycleHelper
            // callbacks do.
            dialog?.setOnDismissListener {
                setFilterDimmed(false)
                rootView.postDelayed({ finish() }, 300)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        dialog?.disableScanning()
    }

    override fun onResume() {
        super.onResume()
        dialog?.pauseScanning()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is detached before the dialog's service is unbound.
        lifecycleHelper.detach(this)
        dialog?.unbindPairService()
    }
}
