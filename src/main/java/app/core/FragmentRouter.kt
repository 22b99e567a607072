package app.core

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torsazo.companion.R

/**
 * Shows the watch-face market's pages in R.id.fragment by tag: "list_fragment" (the root),
 * "more_watch_fragment" (a card's faces) and "detail_fragment". A page is created once and hidden while another shows; going deeper is put
 * on the back stack. The page shown is the one the market's messages go to.
 */
object FragmentRouter {
    private const val TAG = "FragmentRouter"
    private var fragmentManager: FragmentManager? = null

    @JvmStatic
    val isAtRoot: Boolean
        get() = (fragmentManager?.backStackEntryCount ?: 0) == 0

    @JvmStatic
    fun attach(manager: FragmentManager) {
        fragmentManager = manager
    }

    @JvmStatic
    fun navigate(tag: String, bundle: Bundle?) {
        val fm = fragmentManager ?: return
        var target = fm.findFragmentByTag(tag)
        val transaction = fm.beginTransaction()
        if (target == null) {
            target = create(tag)
            if (target == null) {
                Log.w(TAG, "no page for $tag")
                return
            }
            target.arguments = bundle
            transaction.add(R.id.fragment, target, tag)
        } else {
            if (bundle != null) {
                target.arguments = bundle
            }
            transaction.show(target)
        }
        val current = fm.findFragmentById(R.id.fragment)
        if (current != null && current !== target && !current.isHidden) {
            transaction.hide(current)
            transaction.addToBackStack(tag)
        }
        transaction.commit()
        if (target is BaseFragment) {
            FragmentRegistry.instance.register(tag, target)
        }
    }

    private fun create(tag: String): Fragment? = when (tag) {
        "list_fragment" -> WatchFaceListFragment()
        "detail_fragment" -> WatchFaceDetailFragment()
        "more_watch_fragment" -> WatchFaceMoreFragment()
        else -> null
    }
}
