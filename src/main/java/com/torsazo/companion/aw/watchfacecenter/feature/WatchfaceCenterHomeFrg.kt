/*
 * Shows the watch face center home screen: a search bar with back, add and manage actions, a paged
 * set of watch face list tabs, and an ad banner. setupViews runs from onViewCreated. It first
 * wires the views with an empty adapter, then observes the tabs and banner ads from the
 * activity-scoped view model, and only then asks that view model to load them. Each tab update
 * replaces the adapter's items in place. Tab titles are read back from the same view model state
 * by position.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import adapter.AdsBannerPagerAdapter
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torsazo.companion.aw.watchfacecenter.ViewIds
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterColors
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel
import com.torsazo.companion.base.settings.RegionSettings
import databinding.FragmentWatchfaceCenterHomeBinding
import model.AdsImage

class WatchfaceCenterHomeFrg : BaseBindingFragment<FragmentWatchfaceCenterHomeBinding>(
    FragmentWatchfaceCenterHomeBinding::inflate,
) {
    /**
     * Scoped to the activity, so this is the same instance the activity filled with the node id
     * and the detail item.
     */
    private val viewModel by activityViewModels<WatchfaceCenterViewModel>()

    override fun showsToolbar(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), WatchfaceCenterColors.watchface_center_home_status_bar)
    }

    private fun setupViews(root: Context) {
        binding.searchBar.run {
            onBackClicked { navBack() }
            onAddClicked { navToAdd(it) }
            onManageClicked { navToManage() }
        }
        binding.viewPager.let { vp ->
            vp.adapter = WatchfaceListFragmentAdapter(childFragmentManager, lifecycle, mutableListOf())
        }
        binding.tabLayout.also { tl ->
            tl.addOnTabSelectedListener(TabSelectionListener())
        }
        // With autoRefresh set to true, the mediator rebuilds the tabs whenever the adapter
        // reports a data change, which calls configureTab again for each position.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager,
            true,
        ) { tab, position ->
            configureTab(tab, position)
        }.attach()

        // Clearing and refilling the adapter's own list keeps the same list instance.
        // notifyDataSetChanged then makes the pager and mediator pick up the new tabs.
        viewModel.tabs.observe(viewLifecycleOwner) { data ->
            (binding.viewPager.adapter as WatchfaceListFragmentAdapter).items.let {
                it.clear()
                it.addAll(data)
            }
            binding.viewPager.adapter?.notifyDataSetChanged()
        }

        viewModel.loadTabs()
        viewModel.bannerAds.observe(viewLifecycleOwner, tabListObserver)
        viewModel.loadBannerAds()
    }

    /**
     * Held in a field so that this exact observer instance can be removed in onDestroyView.
     */
    private val tabListObserver = Observer<List<AdsImage>?> { list ->
        showTabs(list)
    }

    override fun onDestroyView() {
        viewModel.bannerAds.removeObserver(tabListObserver)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reapplies this screen's status bar color each time the fragment becomes visible again.
        if (!hidden) {
            requireActivity().window.statusBarColor = getStatusBarColor()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(requireContext())
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // The position indexes the tabs list that was also copied into the adapter, so the two
        // stay aligned. A null list or title leaves the tab without text.
        tab.text = viewModel.tabs.value?.get(position)?.title
    }

    private fun navBack() {
        requireActivity().finish()
    }

    private fun navToAdd(view: View) {
        // The add action depends on the region. The activity's node id is forwarded as is and may
        // be null, with as_root and isShowAllWatchface both passed as false.
        val navTarget = if (RegionSettings.isW3Oversea(view.context)) {
            ViewIds.action_add_watchface_oversea
        } else {
            ViewIds.action_add_watchface
        }
        val nodeId = requireActivity().intent.getStringExtra("extra_node_id")
        findNavController()
            .navigate(
                navTarget,
                bundleOf(
                    "as_root" to false,
                    "extra_node_id" to nodeId,
                    "isShowAllWatchface" to false,
                ),
            )
    }

    private fun navToManage() {
        findNavController().navigate(ViewIds.action_manage_watchface)
    }

    /**
     * Treats the last child of each tab view as its label. The label is enlarged to 16sp when
     * selected and shrunk to 12sp when unselected. If that child is not a TextView, nothing
     * changes.
     */
    private class TabSelectionListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            (
                tab.view.getChildAt(tab.view.childCount - 1) as? TextView
                )?.let {
                it.textSize = 16f
                it.invalidate()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            (
                tab.view.getChildAt(tab.view.childCount - 1) as? TextView
                )?.let {
                it.textSize = 12f
                it.invalidate()
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    private fun hideTabs() {
        // Despite the name, this hides the ad banner area, not the tab layout.
        binding.bannerLayout.visibility = View.GONE
    }

    private fun showTabs(adesList: List<AdsImage>?) {
        // A null or empty ad list hides the banner.
        if (adesList.isNullOrEmpty() || adesList.isEmpty()) {
            hideTabs()
        } else {
            binding.bannerLayout.visibility = View.VISIBLE
            // The page limit is one more than the ad count; for example, 3 ads give a limit of 4.
            binding!!.bannerPager.offscreenPageLimit = adesList!!.size + 1
            binding!!.bannerPager.adapter = AdsBannerPagerAdapter(requireActivity(), adesList!!)
            // With more than one ad, the pager starts on page 1, and the indicator is set up with
            // the ad count and bound to the pager. A single ad starts on page 0 with no indicator
            // set up.
            binding!!.bannerPager.currentItem = if (adesList!!.size > 1) 1 else 0
            binding!!.bannerIndicator.also {
                if (adesList.size > 1) {
                    it.setIndicatorCount(adesList.size)
                    it.setViewPager(binding!!.bannerPager)
                }
            }
        }
    }

    companion object
}
