/*
 * Shows the watchface picked in the activity-shared view model as a header, with a paged
 * three-column grid of watchfaces from the same second category below it. When the view is
 * created, the back button, adapter, grid layout and decoration are set up, the header is bound,
 * and page 0 is loaded. Each load-more request calls loadPage, which fills the adapter and then
 * advances pageIndex. Install-state changes refresh the header price button and the grid. All page
 * requests share one CompositeSubscription, which is cleared when the view is destroyed.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.companion.aw.watchfacecenter.ViewIds
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterColors
import com.torsazo.companion.aw.watchfacecenter.WatchfaceDrawables
import com.torsazo.companion.aw.watchfacecenter.feature.adapter.WatchfaceCommonAdapter
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel
import com.torsazo.companion.aw.watchfacecenter.widget.dpToPx
import databinding.FragmentWatchfaceDetailBinding
import databinding.WatchfaceDetailHeaderBinding
import install.WatchfaceInstallState
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class WatchfaceDetailFrg :
    BaseBindingFragment<FragmentWatchfaceDetailBinding>(FragmentWatchfaceDetailBinding::inflate) {
    /**
     * Scoped to the host activity, so currentId and getCurrentDetail reflect state set elsewhere
     * in that activity.
     */
    private val viewModel: WatchfaceCenterViewModel by activityViewModels()
    /**
     * Collects every page request so onDestroyView can cancel them all at once.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Zero-based page to request next; it advances only on a successful response, so a failed page
     * is requested again on retry.
     */
    private var pageIndex: Int = 0
    private val pageSize: Int = 15
    private lateinit var mAdapter: WatchfaceCommonAdapter
    /**
     * Inflated lazily against the binding root without attaching, so it can be handed to the
     * adapter as a header; the lazy value outlives each view instance.
     */
    private val mHeaderView: WatchfaceDetailHeaderBinding by lazy {
        WatchfaceDetailHeaderBinding.inflate(LayoutInflater.from(activity), requireBinding().root, false)
    }
    /**
     * Tag chip sizes are converted from dp once and turned into Int where they are used.
     */
    private val tagPaddingHorizontal = 16.dpToPx()
    private val tagPaddingVertical = 4.dpToPx()
    private val tagMarginTop = 10.dpToPx()
    private val tagMarginStart = 8.dpToPx()

    /**
     * A view can have only one parent, so the header is removed from any previous parent before it
     * is returned; otherwise re-adding it after the view is recreated would fail.
     */
    private fun detachHeaderView(): ViewGroup {
        mHeaderView.root.run {
            parent?.let {
                (it as ViewGroup).removeView(this)
            }
            return this
        }
    }

    /**
     * The action callback and the item-click callback both route through this fragment, using the
     * view model's current node id.
     */
    private fun initAdapter() {
        mAdapter = WatchfaceCommonAdapter(
            requireActivity(),
            viewModel.currentId,
            { peerId, watchfaceItem, isInstalled ->
                viewModel.onWatchfaceAction(peerId, watchfaceItem, isInstalled)
            },
            { watchfaceItem ->
                val intent = Intent("com.torsazo.companion.aw.action.WATCHFACE_CENTER")
                // Setting the package keeps the implicit action inside this app; the tapped item
                // is passed as an extra with the node id and page type, so the detail page opens
                // for that item.
                intent.setPackage(requireActivity().packageName)
                intent.putExtra("extra_node_id", viewModel.currentId)
                intent.putExtra(
                    "page_type",
                    "page_type_watchface_detail"
                )
                intent.putExtra("currWatchfaceDetail", watchfaceItem)
                requireActivity().startActivity(intent)
            },
            true
        )
        // The footer is set before load more is enabled, and the listener is bound to the recycler
        // view so reaching the end triggers onLoadMoreRequested.
        mAdapter.setLoadMoreView(SimpleLoadMoreView())
        mAdapter.addHeaderView(detachHeaderView())
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener(
            { onLoadMoreRequested() },
            requireBinding().recyclerView
        )
    }

    private fun onLoadMoreRequested() {
        LogUtil.d(TAG, "load more ...")
        loadPage()
    }

    private fun onBackClick(v: View) {
        // When there is nothing to pop on the nav back stack, the host activity is finished
        // instead.
        if (!findNavController().navigateUp()) {
            requireActivity().finish()
        }
    }

    /**
     * Requests the current page of the displayed detail's second category; with no detail, the
     * category id falls back to 0.
     */
    private fun loadPage() {
        subscriptions.add(
            viewModel.getCategoryWatchfaces(
                viewModel.getCurrentDetail()?.secondCategoryId ?: 0,
                pageIndex,
                pageSize
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null response or nonzero code is treated as a failure, and pageIndex stays
                    // as it is.
                    if (it == null || it.code != 0) {
                        mAdapter.loadMoreFail()
                    } else {
                        val data = it.data
                        data?.list?.let {
                            // Page 0 replaces the list and later pages append. Example: after
                            // pages 0 and 1 with 15 items each, the grid holds 30 items and
                            // pageIndex is 2.
                            if (pageIndex == 0) {
                                mAdapter.setNewData(it)
                            } else {
                                mAdapter.addData(it)
                            }
                        }
                        // Missing data or a hasMore that is not true ends paging; otherwise the
                        // footer resets for the next scroll.
                        if (it.data?.hasMore != true) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                        // Advances even when the list is null, so a successful response without a
                        // list still moves to the next page.
                        pageIndex++
                    }
                }, {
                    onLoadError(it)
                })
        )
    }

    /**
     * Errors from the stream end the same way as a bad response code: the footer shows the failed
     * state.
     */
    private fun onLoadError(throwable: Throwable) {
        LogUtil.e(TAG, throwable.message)
        mAdapter.loadMoreFail()
    }

    private fun updatePriceButton() {
        // With no current detail, an empty item is used, and install state is looked up by node id
        // and package name.
        val watchfaceDetail = viewModel.getCurrentDetail() ?: WatchfaceListItem()
        val isInstalled = WatchfaceInstallState.isInstalled(viewModel.currentId, watchfaceDetail.apkPkgName)
        val isInstalling = WatchfaceInstallState.isInstalling(viewModel.currentId, watchfaceDetail.apkPkgName)
        mHeaderView.watchfaceInfo.tvPrice.text =
            watchfaceDetail.getPriceShowStr(requireActivity(), isInstalled, isInstalling)

        // The click listener is rebound with the current install flag only when no install is in
        // progress.
        if (!isInstalling) {
            mHeaderView.watchfaceInfo.tvPrice.setOnClickListener { view ->
                onInstallClick(watchfaceDetail, isInstalled, view)
            }
        }
    }

    /**
     * Uses the same view-model action path as grid items, with the detail and flag captured when
     * the listener was set.
     */
    private fun onInstallClick(watchfaceDetail: WatchfaceListItem, isInstalled: Boolean, view: View) {
        viewModel.onWatchfaceAction(viewModel.currentId, watchfaceDetail, isInstalled)
    }

    private fun bindDetail() {
        val detail = viewModel.getCurrentDetail() ?: WatchfaceListItem()
        mHeaderView.run {
            // Uses logoUrl when it is non-empty and logo otherwise, cropped into a circle.
            Glide.with(requireActivity()).load(
                if (TextUtils.isEmpty(detail.logoUrl)) detail.logo else detail.logoUrl
            ).apply(
                RequestOptions.bitmapTransform(CircleCrop())
            ).into(this.watchfaceInfo.ivLogo)
            this.watchfaceInfo.tvName.text = detail.nameValue
            updatePriceButton()
            // The observer is bound to the view lifecycle; each install-state change refreshes the
            // price button and rebinds the whole grid.
            WatchfaceInstallState.installStateLiveData().observe(viewLifecycleOwner) {
                updatePriceButton()
                mAdapter.notifyDataSetChanged()
            }
            this.tvDeveloper.text = detail.developerName
            this.tvDescription.text = detail.descriptionValue
            // Tags are rebuilt from scratch on each bind; removeAllViews keeps chips from piling
            // up when the same header is bound again.
            if (!detail.tagList.isNullOrEmpty()) {
                tagContainer.visibility = View.VISIBLE
                tagContainer.removeAllViews()
                detail.tagList?.forEach { tag ->
                    val tagV = TextView(context).apply {
                        background = ContextCompat.getDrawable(context, WatchfaceDrawables.tagBackground)
                        setTextColor(ContextCompat.getColor(context, WatchfaceCenterColors.tagText))
                        text = tag
                        textSize = 12f
                        setPadding(
                            tagPaddingHorizontal.toInt(),
                            tagPaddingVertical.toInt(),
                            tagPaddingHorizontal.toInt(),
                            tagPaddingVertical.toInt()
                        )
                        // Each chip gets start and top margins only, so chips are spaced from the
                        // previous one and the row above.
                        layoutParams =
                            ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).also {
                                it.setMargins(
                                    tagMarginStart.toInt(),
                                    tagMarginTop.toInt(),
                                    0,
                                    0
                                )
                            }

                        // Navigation uses the chip's own view to find its nav controller.
                        setOnClickListener { v ->
                            onTagClick(this, tag, v)
                        }
                    }
                    tagContainer.addView(tagV)
                }
            } else {
                tagContainer.visibility = View.GONE
            }
        }
    }

    private fun onTagClick(tagV: TextView, tag: String, v: View) {
        // Opens the tag list destination with the tag string under the key "tag".
        tagV.findNavController().navigate(ViewIds.tagWatchfaceList, bundleOf("tag" to tag))
    }

    companion object {
        private const val TAG = "WatchfaceDetailFrg"
    }

    /**
     * Vertical spacing applied only around the header by the item decoration.
     */
    private val bottomSpacing = 3.dpToPx()
    private val topSpacing = 12.dpToPx()

    override fun onDestroyView() {
        super.onDestroyView()
        // CompositeSubscription.clear unsubscribes pending loads but stays usable, so loadPage can
        // add new requests after the view is recreated.
        subscriptions.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        with(requireBinding()) {
            titleBar.setBackClickListener(::onBackClick)
            // The adapter must exist before the recycler view receives it and before bindDetail,
            // whose observer calls mAdapter.
            initAdapter()
            recyclerView.run {
                // Position 0 is the header added by addHeaderView and spans all three columns;
                // every other item takes one column, giving three per row.
                layoutManager = GridLayoutManager(context, 3).apply {
                    // The header row spans all three columns
                    setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (position == 0) {
                                3
                            } else {
                                1
                            }
                        }
                    })
                }
                // Only the header gets vertical spacing
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    // The header gets 12dp above and 3dp below; every other item gets no offset.
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        val position = parent.getChildAdapterPosition(view)
                        val isFirst = position == 0
                        val layoutParams: GridLayoutManager.LayoutParams =
                            view.layoutParams as GridLayoutManager.LayoutParams
                        val spanIndex = layoutParams.spanIndex
                        val spanSize: Int = layoutParams.spanSize
                        outRect.top = if (isFirst) topSpacing.toInt() else 0
                        outRect.left = 0
                        outRect.right = 0
                        outRect.bottom = if (isFirst) bottomSpacing.toInt() else 0
                    }
                })
                adapter = this@WatchfaceDetailFrg.mAdapter
            }
            bindDetail()
        }

        // Resetting to 0 makes a recreated view replace old data rather than append to it.
        pageIndex = 0
        loadPage()
    }
}
