/*
 * Shows a KeyPressedPairDialog for pairDevice and closes the activity a little after the dialog
 * goes away. When pairDevice is null, no dialog is created and every lifecycle override below
 * skips its dialog call. The LifecycleHelper listener is registered in init, before onCreate
 * attaches the helper, so it is in place from the first callback the helper could deliver until
 * onDestroy detaches it.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.Bundle
import app.core.KeyPressedPairDialog
import app.core.LifecycleHelper
import app.core.PairFilterActivity
import app.core.StyleIds

/**
 * Same flow as the other fast-pair hosts, but built on KeyPressedPairDialog, whose constructor takes
 * the device before the theme.
 */
class FastPairActivity : PairFilterActivity() {

    /**
     * Passed to the dialog as its last constructor argument; the filter is dimmed before the
     * dialog is shown.
     */
    private val showDialogRunnable = Runnable {
        setFilterDimmed(true)
        dialog?.show()
    }
    private var dialog : KeyPressedPairDialog? = null
    private val lifecycleHelper = LifecycleHelper();
    /**
     * Either callback only dismisses the dialog, so both routes reach the same finish path as a
     * user dismissal.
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
            dialog = KeyPressedPairDialog(this, device, StyleIds.pair_dialog_theme, false, showDialogRunnable)
            dialog?.setOnDismissListener {
                setFilterDimmed(false)
                // Undims first, then posts finish 300 ms later on rootView, so the activity closes
                // after the dismiss handling has returned.
                rootView.postDelayed({ finish() }, 300)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        dialog?.pauseScanning()
    }

    override fun onResume() {
        super.onResume()
        dialog?.hidePairPopup()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.detach(this)
        dialog?.release()
    }
}
