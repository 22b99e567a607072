/*
 * A pairing dialog that shows the success view and the left, right and case battery levels, and
 * closes on its action button. Levels start unknown (-1). setBatteryLevels replaces all three and
 * redraws them. onCreate calls showLevels again, so levels set before the dialog is created appear
 * once its views exist.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice

/**
 * The earbuds popup that only shows the battery levels the earbuds advertise (left, right,
 * case; a negative level is unknown and left out); its button closes it.
 */
class FastPairBatteryDialog(
    context: Context,
    themeResId: Int,
    pairFilterDevice: PairFilterDevice,
    cancelable: Boolean,
    runnable: Runnable
) : PairDialogBase(context, themeResId, pairFilterDevice, cancelable, runnable) {

    private var levels = intArrayOf(-1, -1, -1)

    fun setBatteryLevels(left: Byte, right: Byte, case: Byte, realType: Byte) {
        // Bytes convert as signed, so a level above 127 arrives negative and is hidden like an
        // unknown one.
        levels = intArrayOf(left.toInt(), right.toInt(), case.toInt())
        showLevels()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(GestureViewIds.fast_pair_success).visibility = View.VISIBLE
        val actionButton = findViewById<Button>(GestureViewIds.action_button)
        actionButton.text = context.getString(GestureTextIds.pair_success_action)
        actionButton.setOnClickListener { dismiss() }
        showLevels()
    }

    private fun showLevels() {
        val views = intArrayOf(GestureViewIds.tv_left_battery, GestureViewIds.tv_right_battery, GestureViewIds.tv_case_battery)
        for (i in views.indices) {
            // Before onCreate the views are not found and the loop stops; onCreate repeats the
            // call.
            val text = findViewById<TextView>(views[i]) ?: return
            // INVISIBLE rather than GONE keeps the space of a hidden level in the layout.
            text.visibility = if (levels[i] < 0) View.INVISIBLE else View.VISIBLE
            text.text = context.getString(GestureTextIds.battery_percent_format, levels[i])
        }
    }

    fun release() {
        unbindPairService()
    }
}
