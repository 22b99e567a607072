/*
 * Shows a promotional set of watch faces: a banner image, title and description above a two-column
 * grid, all filled from the ads entity held by the activity-shared view model. Item actions are
 * handed back to the view model, and tapping an item stores it as the current detail before
 * navigating to the detail screen. The whole grid is rebound whenever the install state live data
 * emits, so items reflect the latest install state.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torsazo.companion.aw.watchfacecenter.ViewIds
import com.torsazo.companion.aw.watchfacecenter.databinding.FragmentWatchfaceAdsBinding
import com.torsazo.companion.aw.watchfacecenter.feature.adapter.WatchfaceCommonAdapter
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel
import app.core.DensityUtils
import install.WatchfaceInstallState

class WatchfaceAdsFrg : BaseBindingFragment<FragmentWatchfaceAdsBinding>(
    FragmentWatchfaceAdsBinding::inflate
) {
    /**
     * Scoped to the activity, so the ads entity and current id set by another screen are read here
     * instead of being passed as arguments.
     */
    private val viewModel: WatchfaceCenterViewModel by activityViewModels()
    private lateinit var adapter: WatchfaceCommonAdapter
    private val spacingLarge = DensityUtils.dpToPx(16)
    private val spacingSmall = DensityUtils.dpToPx(8)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Before API 30 the top system window inset stands in for the status bar height.
        view.setOnApplyWindowInsetsListener { _, insets ->
            val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                insets.getInsets(WindowInsets.Type.statusBars()).top
            } else {
                insets.systemWindowInsetTop
            }
            // Pull the banner up under the status bar.
            (binding.banner.layoutParams as ViewGroup.MarginLayoutParams).topMargin = statusBarHeight * -1
            // Returned unconsumed so child views still receive the insets.
            insets
        }
        binding.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // The current id is passed once at construction; later changes reach the grid only through
        // the rebinds below.
        adapter = WatchfaceCommonAdapter(
            requireActivity(), viewModel.currentId,
            { peerId, watchfaceItem, isPreset ->
                viewModel.onWatchfaceAction(peerId, watchfaceItem, isPreset)
            },
            { watchfaceItem ->
                viewModel.setCurrentWatchfaceDetail(watchfaceItem)
                findNavController().navigate(ViewIds.watchfaceDetail)
            },
            false
        )
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(this@WatchfaceAdsFrg.context, 2)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // With two spans this is 0 or 1, e.g. the item at layout position 3 sits in
                    // span 1 and outside the first row (3 ≥ 2), so it gets left 8dp, top 8dp,
                    // right 16dp.
                    val position = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
                    val removed = (view.layoutParams as GridLayoutManager.LayoutParams).isItemRemoved
                    val itemCount = parent.adapter?.itemCount ?: 0

                    val isFirstColumn = position == 0
                    val isLastColumn = position == 1
                    val isFirstRow = parent.getChildLayoutPosition(view) < 2

                    val large = spacingLarge
                    val small = spacingSmall
                    outRect.left = if (isFirstColumn) large else small
                    outRect.top = if (isFirstRow) large else small
                    outRect.right = if (isLastColumn) large else small
                    // Rows are separated only by the next row's top offset, so the last row has no
                    // bottom gap.
                    outRect.bottom = 0
                }

            })
            adapter = this@WatchfaceAdsFrg.adapter
        }
        // With no ads entity the header stays blank and the grid empty.
        viewModel.adsEntity?.let {
            Glide.with(requireActivity()).load(it.imageUrl).into(binding.banner)
            binding.collapsingToolbar.title = it.title
            binding.description.text = it.description
            this.adapter.setNewData(it.items)
        }
        val state = WatchfaceInstallState.installStateLiveData()
        // Tied to the view lifecycle, so the observer stops when the view is destroyed.
        state.observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
        }
    }

    companion object
}
