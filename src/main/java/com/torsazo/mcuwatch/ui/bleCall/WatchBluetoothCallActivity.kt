/*
 * Hosts the watch Bluetooth call screens as fragments swapped into one container. onCreate opens
 * the contact page, and switchToPage swaps in one of three lazily created fragments, setting the
 * title for the state and calling pages. Each switch is pushed onto the back stack. Back pops
 * entries until one is left, then finishes the activity.
 */
package com.torsazo.mcuwatch.ui.bleCall

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torsazo.companion.base.m3.BaseActivity
import gm.CallHandler
import gm.CallManager
import gm.FragmentProvider
import tk.LayoutIds
import tk.StringIds
import tk.ViewIds

private const val PAGE_CONTACT_BOOK = 1

private const val PAGE_BT_STATE = 2

private const val PAGE_CALLING = 3

class WatchBluetoothCallActivity : BaseActivity() {

    /**
     * Each fragment is created once per activity instance and reused on later switches to the same
     * page.
     */
    private val fragment: Fragment by lazy { FragmentProvider.create() }

    private val callManager by lazy { CallManager.create() }

    private val callHandler by lazy { CallHandler.create() }

    override fun getLayoutId(): Int {
        return LayoutIds.activityWatchBluetoothCall
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        switchToPage(PAGE_CONTACT_BOOK)
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finishAfterTransition()
        }
    }

    /**
     * Unknown page numbers do nothing. The contact page does not set a title, so it keeps whatever
     * title was last set.
     */
    fun switchToPage(pageNumber: Int) {
        when (pageNumber) {
            PAGE_CONTACT_BOOK -> {
                showFragment(fragment)
            }

            PAGE_BT_STATE -> {
                setTitle(getString(StringIds.btStateTitle))
                showFragment(callManager)
            }

            PAGE_CALLING -> {
                setTitle(getString(StringIds.callingTitle))
                showFragment(callHandler)
            }
        }
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object

}
