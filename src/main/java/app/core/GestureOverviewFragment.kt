/*
 * Fills three labels of the guide's first page, each with a gesture name on the first line and its
 * hint on the second, both read from string resources through GestureTextIds.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView

/**
 * First page of the gesture guide: the three gestures of the earbuds and what each does.
 */
class GestureOverviewFragment : BaseGestureFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_gesture_overview

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getString needs the fragment attached to a context, which holds while onViewCreated
        // runs.
        view.findViewById<TextView>(R.id.tv_double_click).text =
            getString(GestureTextIds.gesture_double_click) + "\n" + getString(GestureTextIds.doubleClickHint)
        view.findViewById<TextView>(R.id.tv_scroll).text =
            getString(GestureTextIds.gesture_scroll) + "\n" + getString(GestureTextIds.scrollHint)
        view.findViewById<TextView>(R.id.tv_long_click).text =
            getString(GestureTextIds.gesture_long_click) + "\n" + getString(GestureTextIds.longClickHint)
    }

    companion object {
        fun newInstance(): GestureOverviewFragment = GestureOverviewFragment()
    }
}
