package com.torsazo.companion.aw.watchfacecenter.feature

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import model.WatchfaceTabResponse.WatchfaceTabItem

/**
 * The home page's tabs: one WatchfaceListFragment per tab of items, for the tab's id.
 */
class WatchfaceListFragmentAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val items: MutableList<WatchfaceTabItem>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment = WatchfaceListFragment.newInstance(items[position].id)
}
