/*
 * Shows one tab's watchfaces in a two-column staggered grid, loaded page by page, with operation
 * cards (ads) mixed in at set intervals. When the view is created, the tab info request runs first
 * and resets the card state, and then the first page is requested. Each page result goes through
 * applyPageResult, which wraps the watchfaces, lets applyAdCards insert cards, and either replaces
 * or appends the adapter data. Later pages come from the adapter's load-more callback through
 * loadNextPage. pageIndex and the ad fields carry the position state from one page to the next, so
 * pages must be applied in order.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.companion.aw.watchfacecenter.LayoutIds
import com.torsazo.companion.aw.watchfacecenter.ViewIds
import com.torsazo.companion.aw.watchfacecenter.databinding.FragmentWatchfaceListBinding
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel
import app.core.DensityUtils
import com.torsazo.companion.base.settings.RegionSettings
import install.WatchfaceInstallState
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import analytics.EventTracker
import viewbindingext.viewBinding
import model.AdsEntity
import model.WatchfaceInfoResponse
import model.WatchfaceListResponse
import model.WatchfaceMultiItem

class WatchfaceListFragment : Fragment(LayoutIds.fragment_watchface_list) {

    companion object {
        /**
         * The tab id is stored under "tab_id" and read back in onCreate; a null id is sent to the
         * view model as an empty string.
         */
        fun newInstance(tabId: String?): Fragment =
            WatchfaceListFragment().apply {
                arguments = Bundle().apply {
                    putString("tab_id", tabId)
                }
            }
    }

    /**
     * Pixel sizes for the grid decoration; 16 dp is used on the outer edges and the first row, and
     * 8 dp elsewhere.
     */
    private val spacingLarge = DensityUtils.dpToPx(16).toFloat()

    private val spacingSmall = DensityUtils.dpToPx(8).toFloat()

    /**
     * Cleared, not unsubscribed, in onDestroyView, so the same container can take new
     * subscriptions if the view is created again.
     */
    private val disposables = CompositeSubscription()

    private var tabId: String? = null

    //当前页
    private var pageIndex = 0

    private val viewBinding by viewBinding(FragmentWatchfaceListBinding::bind)

    /**
     * Scoped to the activity's store, so the detail screens reached by navigation read the same
     * instance that the click handlers fill just before navigating.
     */
    private val viewModelDelegate = createViewModelLazy(
        WatchfaceCenterViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory },
    )

    /**
     * Assigned in setupAdapter, which onViewCreated calls before the RecyclerView is given the
     * adapter.
     */
    private lateinit var adapter: WatchfaceListAdapter

    //操作卡片列表
    private var operationCards: List<AdsEntity>? = null

    /**
     * Taken from the tab info and used by applyAdCards as the first card position on page 0; -1
     * when the server sends none, which turns insertion off.
     */
    private var totalCount = -1

    //要插入广告的间隔
    private var adInterval = -1

    //上一次插入广告的下标
    private var adIndex = -1

    //下一个要插入广告的位置
    private var adPosition = -1

    /**
     * Index of the next card to insert; cards are used in list order and each is inserted at most
     * once until updateOperationCards resets the index.
     */
    private var operationCardIndex = 0

    private val viewModel: WatchfaceCenterViewModel by viewModelDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabId = arguments?.getString("tab_id")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        viewBinding.recyclerView.apply {
            // Two vertical columns; spanIndex 0 is the left column and 1 is the right one.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val layoutParams =
                        view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                    val spanIndex = layoutParams.spanIndex
                    val isFullSpan = layoutParams.isFullSpan
                    val itemCount = parent.adapter?.itemCount
                    val isFirstSpan = spanIndex == 0
                    val isSecondSpan = spanIndex == 1
                    // The first two adapter positions form the top row, so they get the larger top
                    // gap.
                    val useLargeTop = parent.getChildAdapterPosition(view) < 2
                    val largeOffset = spacingLarge.toInt()
                    val smallOffset = spacingSmall.toInt()

                    // Outer edges get 16 dp and the inner edges 8 dp, so the gap between the
                    // columns is 8 dp from each side.
                    outRect.left =
                        if (isFirstSpan) largeOffset else smallOffset
                    outRect.top =
                        if (useLargeTop) largeOffset else smallOffset
                    outRect.right =
                        if (isSecondSpan) largeOffset else smallOffset
                    outRect.bottom = 0
                }
            })
            adapter = this@WatchfaceListFragment.adapter
        }

        // A new view starts with an empty adapter, so loading begins again from the first page.
        pageIndex = 0
        // flatMap makes the first page wait for the tab info, so the card fields are set before
        // applyAdCards runs for page 0.
        viewModel.fetchTabInfo(tabId ?: "")
            .flatMap {
                updateOperationCards(it)
                viewModel.fetchTabWatchfaces(tabId ?: "", pageIndex)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                applyPageResult(it)
            }, {
                LogUtil.debug("WatchfaceListFragment", "throwable = %s", it.message)
            })
            .also { disposables.add(it) }

        // Any change in install state redraws every item, because the adapter reads the state when
        // it binds.
        WatchfaceInstallState.installStateLiveData().observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun setupAdapter() {
        val context = requireActivity()
        // Read once here, so the adapter keeps the id that was current when the view was created.
        val peerId = viewModel.currentId
        adapter = WatchfaceListAdapter(context, peerId, mutableListOf(), onWatchfaceOperateClickListener = { peerId, item, success ->
            viewModel.onWatchfaceAction(peerId, item, success)
            item.name?.let {
                when {
                    // An item that needs payment and is not yet paid logs a pay event with its
                    // price (0 when missing); every other item logs an apply event with 0.
                    item.needPayValue == true && item.isPay != true -> {
                        sendAnalytics("watchface_pay_sure_click", it, item.priceValue ?: 0f)
                    }

                    else -> {
                        sendAnalytics("watchface_apply_click", it, 0f)
                    }
                }
            }
        }, onWatchfaceClickListener = { item ->
            viewModel.setCurrentWatchfaceDetail(item)
            findNavController().navigate(ViewIds.watchface_detail)
            item.name?.let {
                sendAnalytics("watchface_click", it, 0f)
            }
        }, onAdsClickListwatchfaceListener = { item ->
            viewModel.adsEntity = item
            findNavController().navigate(ViewIds.ad_detail)
        })
        // Load-more is turned on here; applyPageResult then signals each page as complete, ended
        // or failed.
        adapter.setLoadMoreView(SimpleLoadMoreView())
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener({
            LogUtil.debug("WatchfaceListFragment", "load more ...")
            loadNextPage()
        }, viewBinding.recyclerView)
    }

    private fun sendAnalytics(event: String, name: String, price: Float) {
        // Outside the home region only the apply and open clicks are logged, both under
        // "watchface_click"; the pay event is dropped there.
        if (RegionSettings.isOversea()) {
            when {
                TextUtils.equals(event, "watchface_apply_click") -> {
                    EventTracker.logEvent("watchface_click", name, "apply", null)
                }

                TextUtils.equals(event, "watchface_click") -> {
                    EventTracker.logEvent("watchface_click", name, "open", null)
                }
            }
        } else {
            // Inside the home region the event name is logged as given, together with the price
            // and the watchface name.
            EventTracker.logEventWithValue(event, null, price, name, null)
        }
    }

    private fun loadNextPage() {
        // Requests the page at the current pageIndex, which applyPageResult increases after each
        // successful page.
        viewModel.fetchTabWatchfaces(tabId ?: "", pageIndex)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ applyPageResult(it) }, {
                LogUtil.error("WatchfaceListFragment", it.message)
                // Marks the load-more footer as failed; pageIndex stays the same, so the next
                // attempt requests the same page.
                adapter.loadMoreFail()
            })
            .also { disposables.add(it) }
    }

    private fun updateOperationCards(cardsResponse: WatchfaceInfoResponse) {
        // With no cards object the old card state stays as it is; otherwise every position field
        // starts over.
        cardsResponse.cards?.let { cards ->
            operationCards = cards.ads
            totalCount = cards.total ?: -1
            adInterval = cards.interval ?: -1
            adIndex = -1
            operationCardIndex = 0
            adPosition = -1
        }
    }

    private fun applyPageResult(response: WatchfaceListResponse?) {
        // A null response or a non-zero code counts as a failure, and pageIndex is not advanced.
        if (response != null && response.code == 0) {
            response.data?.list?.let {
                val list = it.map {
                    WatchfaceMultiItem(operationCard = null, data = it, type = 1)
                }.toMutableList()
                applyAdCards(list)
                // Checked before the increment further down, so page 0 replaces the adapter data
                // and later pages are appended.
                if (pageIndex == 0) {
                    adapter.setNewData(list)
                } else {
                    adapter.addData(list)
                }
            }
            // A missing flag counts as no more pages, which ends load-more.
            if (response.data?.hasMore != true) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
            // Advances even when the list is missing, so an empty page is skipped rather than
            // requested again.
            pageIndex++
        } else {
            adapter.loadMoreFail()
        }
    }

    private fun applyAdCards(list: MutableList<WatchfaceMultiItem>) {
        // Without a card list nothing is inserted and the position fields stay as they are.
        val cards = operationCards ?: return
        if (pageIndex == 0) {
            // On page 0 the first target is totalCount. It is 1-based, so a totalCount of 5 puts
            // the first card at index 4.
            adPosition = totalCount
        }
        // A target or interval of 0 or less, or an empty card list or page, inserts nothing.
        if (adPosition <= 0 || adInterval <= 0 || cards.isEmpty() || list.isEmpty()) {
            return
        }
        val listSize = list.size
        val curItemCount = listSize + adapter.data.size
        // While no card has been placed yet, a target beyond the items loaded so far is reduced by
        // that count. For example, a target of 25 with 10 items gives 15.
        if (adIndex < 0 && adPosition > curItemCount) {
            adPosition -= curItemCount
        }
        var i = 0
        while (true) {
            // Slots are target + interval·i − 1 within this page, and the list grows as cards go
            // in. Example: target 5, interval 4, two cards, 10 watchfaces: cards go in at 4 and
            // then 8 (size 12); slot 12 is not below 12, so the loop stops.
            if (adPosition + adInterval * i - 1 < list.size
                && cards.size > operationCardIndex
            ) {
                adIndex = adPosition + adInterval * i - 1
                LogUtil.debug(
                    "WatchfaceListFragment",
                    "adIndex = %s , mOperationCardListIndex = %s",
                    adIndex,
                    operationCardIndex
                )
                // Card type 1 becomes item type 2, and any other card type becomes item type 3;
                // watchfaces use type 1.
                val adItemType = when (cards[operationCardIndex].type) {
                    1 -> 2
                    else -> 3
                }
                list.add(
                    adIndex, WatchfaceMultiItem(
                        operationCard = cards[operationCardIndex],
                        data = null,
                        type = adItemType
                    )
                )
                ++i
                ++operationCardIndex
            } else {
                break
            }
        }
        if (i > 0 && adIndex > 0) {
            // Works out the 1-based target in the next page from what follows the last card. In
            // the example above, 4 − (12 − 1 − 9) = 2, so the next card goes to index 1 of the
            // next page.
            adPosition = adInterval - (list.size - 1 - (adIndex + 1))
        } else if (i == 0 && adIndex >= 0) {
            // A page without a card moves the next target back by the page's size.
            adPosition -= list.size
        }
    }
}
