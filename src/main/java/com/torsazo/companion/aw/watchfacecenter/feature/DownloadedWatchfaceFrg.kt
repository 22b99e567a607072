/*
 * Shows the downloaded watch faces in a two-column grid fed by an activity-scoped view model, with
 * an optional ads banner header and an empty view sized to the screen. onViewCreated first builds
 * the list in setupRecyclerView, then observes the watch face list and the featured ads; each ads
 * emission goes through updateList, which adds or removes the header. Item callbacks send
 * favorite, activate and edit actions to the view model, and the last two only run while a watch
 * is connected. The header and empty views are inflated lazily once and then reused, so each is
 * detached from any old parent before it is attached again.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterColors
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel
import app.core.DensityUtils
import com.torsazo.companion.aw.watchfacecenter.widget.WatchfaceCenterTopBar
import databinding.FragmentDownloadedWatchfaceBinding
import databinding.LayoutEmptyWatchfaceBinding
import databinding.LayoutWatchfaceHeaderBinding
import adapter.AdsBannerPagerAdapter
import le.Watchface
import model.AdsImage
import vb.ScreenUtils
import util.ToastUtils

/**
 * Fragment to show a list of downloaded watch faces.
 */
class DownloadedWatchfaceFrg :
    BaseBindingFragment<FragmentDownloadedWatchfaceBinding>(FragmentDownloadedWatchfaceBinding::inflate) {

    /**
     * Pixel gaps for the grid decoration: largeSpacing pads the outer edges and tops, and two
     * smallSpacing values meet between the columns, so the middle gap (4 + 4 dp) equals the outer
     * 8 dp.
     */
    private val largeSpacing = DensityUtils.dpToPx(8)
    private val smallSpacing = DensityUtils.dpToPx(4)

    private val viewModel: WatchfaceCenterViewModel by activityViewModels()

    private var asRoot = true
    /**
     * When false, items whose package matches isExcludedPackage are left out of the list.
     */
    private var showAllWatchface = true

    /**
     * Inflated against binding.root without attaching, so the view gets layout params but is added
     * only through the adapter.
     */
    private val headerBinding by lazy {
        LayoutWatchfaceHeaderBinding.inflate(
            LayoutInflater.from(activity), binding.root, false
        )
    }

    private val emptyBinding by lazy {
        LayoutEmptyWatchfaceBinding.inflate(LayoutInflater.from(activity), binding.root, false)
    }

    /**
     * Kept as one instance so onDestroyView can remove exactly this observer.
     */
    private val listObserver = Observer<List<AdsImage>> { updateList(it) }


    private fun addHeaderIfMissing(adapter: DownloadWatchfaceAdapter) {
        // Adds the header only when none is present, so repeated ad updates don't stack duplicate
        // headers.
        if (adapter.headerLayoutCount <= 0) {
            adapter.addHeaderView(getHeaderView())
        }
    }

    // The header view is reused, so detach it from any previous parent first
    private fun getHeaderView() = headerBinding.root.also {
        it.parent?.let { parent -> (parent as ViewGroup).removeView(it) }
    }

    private fun setupRecyclerView(context: Context) {
        binding.topBar.also { t ->
            t.setBackClickListener {
                // When there is nothing to pop, the back button closes the hosting activity.
                if (!Navigation.findNavController(t).popBackStack()) {
                    requireActivity().finish()
                }
            }
        }
        binding.refreshLayout.also {
            // The spinner stays on until the first watch face list arrives in onViewCreated.
            it.isRefreshing = true
            it.setColorSchemeResources(WatchfaceCenterColors.refreshColor)
        }
        binding.recyclerView.also { recyclerView ->
            recyclerView.adapter = DownloadWatchfaceAdapter(
                ::onWatchfaceFavoriteChange,
                ::onActiveWatchface,
                ::onEditWatchface,
                viewModel
            ).apply {
                setHeaderAndEmpty(true)
                addHeaderView(getHeaderView())
                // The reused empty view must leave its old parent before the adapter can hold it.
                emptyBinding.root.parent?.let { (it as ViewGroup).removeView(emptyBinding.root) }
                emptyView = emptyBinding.root
                emptyView.layoutParams.also {
                    // Empty view fills the screen height minus 56 dp and the full screen width;
                    // updateList shrinks it once ads exist.
                    it.height =
                        ScreenUtils.getScreenHeight(requireActivity()) - ScreenUtils.dpToPx(56f)
                    it.width = ScreenUtils.getScreenWidth(requireActivity())
                }
            }
            GridLayoutManager(requireContext(), 2).also {
                it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val adp = binding.recyclerView.adapter as DownloadWatchfaceAdapter
                        // The header at position 0 spans both columns; every other cell takes one
                        // column.
                        return if (position == 0 && adp.headerLayoutCount > 0) 2 else 1
                    }
                }
                recyclerView.layoutManager = it
            }
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val layoutParams =
                        view.layoutParams as GridLayoutManager.LayoutParams
                    val spanIndex = layoutParams.spanIndex
                    val spanSize = layoutParams.spanSize
                    val totalItemCount = parent.adapter?.itemCount ?: 0
                    val itemPosition = parent.getChildAdapterPosition(view)
                    // Example: left cell gets left 8 dp and right 4 dp, right cell gets left 4 dp
                    // and right 8 dp, and the two-span header gets 8 dp on both sides.
                    outRect.top = largeSpacing
                    outRect.left = if (spanIndex == 0) largeSpacing else smallSpacing
                    outRect.right = (if (spanIndex == 0 && spanSize < 2) {
                        smallSpacing
                    } else largeSpacing)
                    // Only the last row gets bottom padding: with 5 items (header plus 4),
                    // position 4 is last and position 3 is second to last in the left column, so
                    // both get 8 dp.
                    outRect.bottom =
                        (if (itemPosition == totalItemCount - 1 || (itemPosition == totalItemCount - 2 && spanIndex == 0)) {
                            largeSpacing
                        } else {
                            0
                        })
                }
            })
        }
        // Results come back through the watchfaces observer registered in onViewCreated.
        viewModel.refreshWatchfaces()
    }

    // Watch face actions

    private fun onWatchfaceFavoriteChange(watchface: Watchface, favorite: Boolean) {
        if (favorite) {
            viewModel.collectWatchface(watchface)
        } else {
            viewModel.uncollectWatchface(watchface)
        }
    }

    private fun onActiveWatchface(watchface: Watchface) {
        // Without a connection a toast is shown and nothing is sent to the watch.
        if (!viewModel.isConnected()) {
            ToastUtils.show("Please connect to watch first")
            return
        }
        viewModel.pushToPeer(watchface)
    }

    private fun onEditWatchface(watchface: Watchface) {
        if (!viewModel.isConnected()) {
            ToastUtils.show("Please connect to watch first")
            return
        }
        // When session is null the edit call is skipped.
        viewModel.session?.edit(lifecycleScope, watchface, viewModel.currentConfig())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flags default to true when no arguments are given.
        asRoot = arguments?.getBoolean("as_root") ?: true
        showAllWatchface = arguments?.getBoolean("isShowAllWatchface", true) ?: true
    }

    private fun removeHeaders(adapter: DownloadWatchfaceAdapter) {
        adapter.removeAllHeaderView()
    }

    override fun onDestroyView() {
        // Detaches the ads observer before the view is torn down.
        viewModel.featuredAds.removeObserver(listObserver)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(requireContext())
        viewModel.watchfaces.observe(viewLifecycleOwner) {
            // A null emission is treated as an empty list.
            var items = it ?: emptyList()
            if (!showAllWatchface) {
                items = items.filterNot { watchface -> isExcludedPackage(watchface.packageName) }
            }
            (binding.recyclerView.adapter as DownloadWatchfaceAdapter).setNewData(items)
            binding.refreshLayout.also { bm ->
                bm.isRefreshing = false
                // Refreshing is disabled after the first load, so the pull gesture can't start it
                // again.
                bm.isEnabled = false
            }
        }
        // Loading is requested before observing; the results reach updateList through
        // listObserver.
        viewModel.loadFeaturedAds()
        viewModel.featuredAds.observe(viewLifecycleOwner, listObserver)
    }

    private fun isExcludedPackage(packageName: String): Boolean {
        return packageName == "com.torsazo.wear.watchface.p5"
                || packageName == "com.torsazo.wear.sleep.at"
                || packageName == "com.torsazo.wear.watchface.aw"
                || packageName == "com.torsazo.mwf.magicfaces"
    }

    private fun updateList(list: List<AdsImage>?) {
        val adapter = binding.recyclerView.adapter as DownloadWatchfaceAdapter
        // With ads present, the empty view is made 280 dp shorter and 8 dp narrower than the
        // screen to leave room for the banner header.
        if (list != null && list.size > 0) {
            adapter.emptyView.layoutParams.also {
                it.height =
                    ScreenUtils.getScreenHeight(requireActivity()) - ScreenUtils.dpToPx(280f)
                it.width = ScreenUtils.getScreenWidth(requireActivity()) - ScreenUtils.dpToPx(8f)
            }
            addHeaderIfMissing(adapter)
            headerBinding.bannerPager.adapter = AdsBannerPagerAdapter(requireActivity(), list)
            // Example: 3 ads give an offscreen limit of 4, a start page of 1 and an indicator
            // count of 3; a single ad starts at page 0 and the indicator is not set up.
            headerBinding.bannerPager.offscreenPageLimit = list.size + 1
            headerBinding.bannerPager.currentItem = if (list.size > 1) 1 else 0
            if (list.size > 1) {
                headerBinding.bannerIndicator.setIndicatorCount(list.size)
                headerBinding.bannerIndicator.setViewPager(headerBinding.bannerPager)
            }
        } else {
            // Null or empty ads remove the header, so the span lookup gives position 0 a single
            // column.
            removeHeaders(adapter)
        }
        // A full refresh is needed because the header and the empty view size may both have
        // changed.
        adapter.notifyDataSetChanged()
    }

    companion object
}
