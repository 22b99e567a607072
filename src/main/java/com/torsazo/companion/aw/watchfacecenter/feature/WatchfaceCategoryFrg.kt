/*
 * Shows one watchface category as a two-column staggered grid that loads page by page. The
 * category comes from the "tag" argument: it titles the screen and starts the first fetch. Later
 * pages are fetched when the adapter asks for more, through the same loadPage path. The adapter's
 * clicks go to the activity-scoped view model. Fetch subscriptions are collected so they can be
 * dropped when the view is destroyed.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.companion.aw.watchfacecenter.ViewIds
import com.torsazo.companion.aw.watchfacecenter.databinding.FragmentWatchfaceCategoryBinding
import com.torsazo.companion.aw.watchfacecenter.feature.adapter.WatchfaceCommonAdapter
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel
import app.core.DensityUtils
import install.WatchfaceInstallState
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class WatchfaceCategoryFrg :
    BaseBindingFragment<FragmentWatchfaceCategoryBinding>(FragmentWatchfaceCategoryBinding::inflate) {

    /**
     * Read once in onCreate; when null, no title is set and nothing is loaded.
     */
    private var tag: String? = null
    private var category = ""
    /**
     * Next page to request; 0 means the result replaces the list instead of appending to it.
     */
    private var page = 0
    private val spacingSmall = DensityUtils.dpToPx(8)
    private val spacingLarge = DensityUtils.dpToPx(16)

    private lateinit var adapter: WatchfaceCommonAdapter

    /**
     * Scoped to the activity, so the detail set by a click is visible to the screen navigated to
     * next.
     */
    private val viewModel: WatchfaceCenterViewModel by activityViewModels()
    private val disposables = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag = arguments?.getString(ARG_TAG)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.setBackClickListener(::onBackClicked)

        tag?.let {
            binding.titleBar.setTitle(it)
        }

        // Must run before setAdapter below, because adapter is lateinit and the load-more listener
        // binds to this RecyclerView.
        setupAdapter()
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                val column = lp.spanIndex
                val fullSpan = lp.isFullSpan
                val itemCount = parent.adapter?.itemCount

                val isLeftColumn = column == 0
                val isRightColumn = column == 1
                // With two columns, adapter positions 0 and 1 form the first row.
                val isTopRow = parent.getChildAdapterPosition(view) < 2

                // Outer edges get the wide spacing, inner gaps the narrow one
                outRect.left = if (isLeftColumn) spacingLarge else spacingSmall
                // For example, a left-column item gets 16dp left and 8dp right, and its
                // right-column neighbour gets 8dp left and 16dp right, so the gap between columns
                // is 16dp.
                outRect.top = if (isTopRow) spacingLarge else spacingSmall
                outRect.right = if (isRightColumn) spacingLarge else spacingSmall
                // The vertical gap comes only from the next row's top offset.
                outRect.bottom = 0
            }
        })
        binding.recyclerView.setAdapter(adapter)

        tag?.let {
            category = it
            page = 0
            loadPage()
        }

        // Tied to viewLifecycleOwner, so it stops with the view; any install-state change rebinds
        // every item.
        WatchfaceInstallState.installStateLiveData().observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun setupAdapter() {
        val activity = requireActivity()
        // Captured once; the adapter keeps this value for its lifetime.
        val peerId = viewModel.currentId

        adapter = WatchfaceCommonAdapter(
            context = activity,
            peerId = peerId,
            onWatchfaceOperateClickListener = viewModel::onWatchfaceAction,
            onWatchfaceClickListener = { watchface ->
                viewModel.setCurrentWatchfaceDetail(watchface)
                findNavController().navigate(ViewIds.toWatchfaceDetail)
            }
        )
        adapter.setLoadMoreView(SimpleLoadMoreView())
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(::onLoadMore, binding.recyclerView)
    }

    private fun onLoadMore() {
        LogUtil.d(TAG, "load more ...")
        loadPage()
    }

    private fun onBackClicked(view: View) {
        findNavController().navigateUp()
    }

    private fun loadPage() {
        val disposable = viewModel.fetchWatchfaces(category, page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.code == 0) {
                        val items = it.data?.list
                        if (items != null) {
                            // The first page replaces any existing data, and later pages append.
                            if (page == 0) {
                                adapter.setNewData(items)
                            } else {
                                adapter.addData(items)
                            }
                        }

                        // A null data or a null or false hasMore ends load-more.
                        if (it.data?.hasMore == true) {
                            adapter.loadMoreComplete()
                        } else {
                            adapter.loadMoreEnd()
                        }
                        // Advances only on code 0, so a failed page is requested again on retry.
                        // For example, after pages 0 and 1 succeed, page is 2.
                        page += 1
                    } else {
                        // A non-zero code is treated like a thrown error, letting the user retry.
                        adapter.loadMoreFail()
                    }
                }, ::onLoadError
            )
        disposables.add(disposable)
    }

    override fun onDestroyView() {
        // Drops pending fetches so their callbacks don't touch the adapter after the view is gone;
        // clear keeps the composite usable if the view is recreated.
        disposables.clear()
        super.onDestroyView()
    }

    private fun onLoadError(t: Throwable) {
        LogUtil.e(TAG, t.message)
        adapter.loadMoreFail()
    }

    companion object {
        private val TAG = "WatchfaceCategoryFrg"
        /**
         * Bundle key the caller uses to pass the category name.
         */
        const val ARG_TAG = "tag"
    }
}
