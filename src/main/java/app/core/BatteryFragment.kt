/*
 * Shows the earbuds' three battery levels. The toolbar and title are set once when the view is
 * made, while the levels are read anew each time the page becomes visible.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsazo.android.common.ui.widget.BatteryIconView

/**
 * Battery of the second-generation earbuds: left, right and case levels as the earbuds
 * advertise them (power1, power2, power3 of the advertisement the host connected through).
 */
class BatteryFragment : BaseConfigFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_ticpod_battery

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
        setupNavigation(toolbar)
        view.findViewById<TextView>(R.id.title_tv).setText(R.string.ticpod_battery_title)
    }

    /**
     * Runs on every showing of the page, so levels that changed since the last visit are picked
     * up.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Leaves the views as they were when the connector has no matched device or the page has
        // no view yet.
        val device = configActivity.connector.pairFilterDevice ?: return
        val root = view ?: return
        show(root, R.id.left_battery, R.id.tv_left_battery, device.power1.toInt())
        show(root, R.id.right_battery, R.id.tv_right_battery, device.power2.toInt())
        show(root, R.id.case_battery, R.id.tv_case_battery, device.power3.toInt())
    }

    /**
     * Gives an icon and its text the same level: level 80 sets the icon to 80 and formats 80 into
     * the battery_percent_format string.
     */
    private fun show(root: View, iconId: Int, textId: Int, level: Int) {
        root.findViewById<BatteryIconView>(iconId).setBattery(level)
        root.findViewById<TextView>(textId).text = getString(GestureTextIds.battery_percent_format, level)
    }

    companion object {
        fun newInstance(type: Int): BatteryFragment = BatteryFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
