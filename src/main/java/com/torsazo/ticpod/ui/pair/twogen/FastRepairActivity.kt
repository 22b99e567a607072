/*
 * Shows a PairDialogBase for pairDevice and finishes the activity shortly after it is dismissed.
 * If pairDevice is null, no dialog exists and every later dialog call is skipped. The
 * LifecycleHelper receives its listener in init, is attached in onCreate and detached in
 * onDestroy, and both of its callbacks dismiss the dialog.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.Bundle
import app.core.LifecycleHelper
import app.core.PairDialogBase
import app.core.PairFilterActivity
import app.core.StyleIds

class FastRepairActivity : PairFilterActivity() {

    /**
     * Passed into the dialog; it dims the filter and then shows the dialog, if one was created.
     */
    private val showDialogRunnable = Runnable { setFilterDimmed(true); dialog?.show() }
    private var dialog: PairDialogBase? = null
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
            dialog = PairDialogBase(this, StyleIds.pair_dialog_theme, scanDevice, false, showDialogRunnable)
            dialog?.setOnDismissListener {
                setFilterDimmed(false)
                // Finish is posted 300 ms after the filter is undimmed, so it runs after the
                // dismiss callback completes.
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
