/*
 * Shows the help page for music gestures on earbuds whose double tap cannot be set. The base class
 * takes its layout from getLayoutId. onViewCreated wires the toolbar and fills a title and the
 * gesture list, and newInstance stores the given type under "type" in the fragment's arguments.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * Music controls of the earbuds whose double tap cannot be set: what each gesture does.
 */
class LegacyFragment : BaseConfigFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_ticpod_legacy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
        setupNavigation(toolbar)
        view.findViewById<TextView>(R.id.title_tv).setText(GestureTextIds.music_title)
        // Joins the string array's entries with newlines so each gesture gets its own line in one
        // TextView; entries A and B become the text "A\nB".
        view.findViewById<TextView>(R.id.tv_music_gestures).text =
            resources.getStringArray(R.array.ticpod_music_gestures).joinToString("\n")
    }

    companion object {
        fun newInstance(type: Int): LegacyFragment = LegacyFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
