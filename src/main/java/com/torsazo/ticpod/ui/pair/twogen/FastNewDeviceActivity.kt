/*
 * Shows a FastPairDialog for PairFilterActivity's pairDevice and finishes the activity shortly
 * after that dialog is dismissed. The dialog is built only when pairDevice is non-null; otherwise
 * dialog stays null and every lifecycle call on it does nothing. A LifecycleHelper gets its
 * listener at construction, is attached in onCreate and detached in onDestroy, and can dismiss the
 * dialog from outside.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.Bundle
import app.core.FastPairDialog
import app.core.LifecycleHelper
import app.core.PairFilterActivity
import app.core.StyleIds

class FastNewDeviceActivity : PairFilterActivity() {

    /**
     * Handed to the dialog's constructor; it dims the filter before showing, and only dims if
     * dialog is still null.
     */
    private val showDialogRunnable = Runnable { setFilterDimmed(true); dialog?.show() }
    private var dialog: FastPairDialog? = null
    private val lifecycleHelper = LifecycleHelper()
    /**
     * Both the dismissed and the cancelled outcome dismiss the dialog, so either one ends in the
     * dismiss listener set in onCreate.
     */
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
        pairDevice?.let { device ->
            dialog = FastPairDialog(this, StyleIds.pair_dialog_theme, device, false, showDialogRunnable)
            dialog?.setOnDismissListener {
                setFilterDimmed(false)
                // The filter is undimmed at once, but finish is posted 300 ms later on rootView,
                // so it runs after this listener has returned.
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
        lifecycleHelper.detach(this)
        dialog?.unbindPairService()
    }
}
