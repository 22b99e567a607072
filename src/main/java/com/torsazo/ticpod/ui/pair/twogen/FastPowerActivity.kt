/*
 * Shows a FastPairBatteryDialog filled with pairDevice's three power values and realType, and
 * finishes 300 ms after it is dismissed. Unlike the other hosts it has no LifecycleHelper, and
 * onPause dismisses the dialog, so leaving the foreground also closes the activity.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.Bundle
import app.core.FastPairBatteryDialog
import app.core.PairFilterActivity
import app.core.StyleIds

class FastPowerActivity : PairFilterActivity() {

    private val showDialogRunnable = Runnable { setFilterDimmed(true); dialog?.show() }
    private var dialog: FastPairBatteryDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pairDevice?.let { scanDevice ->
            dialog = FastPairBatteryDialog(this, StyleIds.pair_dialog_theme, scanDevice, false, showDialogRunnable)
            dialog?.setOnDismissListener {
                setFilterDimmed(false)
                rootView.postDelayed({ finish() }, 300)
            }
            // The battery levels are set after the dismiss listener is attached and only when
            // pairDevice was non-null.
            dialog?.setBatteryLevels(scanDevice.power1, scanDevice.power2, scanDevice.power3, scanDevice.realType)
        }
    }

    override fun onPause() {
        super.onPause()
        dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.release()
    }
}
