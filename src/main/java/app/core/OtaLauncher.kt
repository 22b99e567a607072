/*
 * A config screen showing the quick-word help. It sets up a toolbar with navigation, a title, and
 * the quick words from a string array, listed one per line.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * How to use the quick words of the earbuds (the "learn" link beside the quick-word switch).
 */
class OtaLauncher : BaseConfigFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_ticpod_quick_word_learn

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
        setupNavigation(toolbar)
        view.findViewById<TextView>(R.id.title_tv).setText(R.string.ticpod_quick_word_title)
        // Each array entry goes on its own line; for example, three words give three lines.
        view.findViewById<TextView>(R.id.tv_quick_words).text =
            resources.getStringArray(R.array.ticpod_quick_words).joinToString("\n")
    }

    companion object {
        /**
         * The type goes into the fragment arguments under the key "type", which survive
         * re-creation of the fragment.
         */
        fun newInstance(type: Int): OtaLauncher = OtaLauncher().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
