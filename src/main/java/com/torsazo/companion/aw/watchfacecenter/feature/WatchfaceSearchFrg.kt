/*
 * Runs the watchface search screen: the user types or picks a keyword, and results load page by
 * page into a two-column staggered grid. startSearch resets the keyword and page, cancels pending
 * requests and fetches page 0 through the activity-scoped view model. The adapter's load-more
 * callback then fetches later pages with the same keyword. handleSearchResult receives every
 * successful response and chooses between the empty-result view with suggested tags, the first
 * page and appended pages; it moves page forward only on success. Past keywords from the view
 * model appear as tags when the view is created, and install-state changes redraw the list.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torsazo.android.common.utils.LogUtil
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterColors
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterStrings
import com.torsazo.companion.aw.watchfacecenter.WatchfaceDrawables
import com.torsazo.companion.aw.watchfacecenter.ViewIds
import com.torsazo.companion.aw.watchfacecenter.feature.adapter.WatchfaceCommonAdapter
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel
import com.torsazo.companion.aw.watchfacecenter.widget.WatchfaceCenterTopBar
import com.torsazo.companion.aw.watchfacecenter.widget.dp
import databinding.FragmentWatchfaceSearchBinding
import install.WatchfaceInstallState
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import model.SearchResponse

class WatchfaceSearchFrg : BaseBindingFragment<FragmentWatchfaceSearchBinding>(
    FragmentWatchfaceSearchBinding::inflate
) {
    companion object {
        private const val TAG = "WatchfaceSearchFrg"
    }

    /**
     * Scoped to the hosting activity, so its state outlives this fragment and is shared with other
     * fragments of that activity that ask for the same type.
     */
    private val viewModel by activityViewModels<WatchfaceCenterViewModel>()
    private lateinit var adapter: WatchfaceCommonAdapter

    /**
     * Holds the in-flight search request. It is cleared rather than unsubscribed, so it stays
     * usable for the next search or a recreated view.
     */
    private val disposables = CompositeSubscription()

    /**
     * Trimmed keyword of the current search; loadSearchResults reads it together with page.
     */
    private var keyword = ""
    /**
     * Next page to request, starting at 0. handleSearchResult advances it only after a successful
     * response, so a failed load-more retries the same page.
     */
    private var page = 0

    /**
     * Lazy because requireActivity throws until the fragment is attached; it is first used when a
     * search starts.
     */
    private val inputMethodManager: InputMethodManager by lazy {
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Spacing shared by the tag chips and the grid decoration, converted with toInt where it is
     * applied.
     */
    private val horizontalPadding = 16.dp
    private val verticalPadding = 4.dp
    private val startMargin = 8.dp
    private val topMargin = 10.dp

    private fun onBackClicked(watchfaceWatchfaceTopBar: WatchfaceCenterTopBar, view: View) {
        watchfaceWatchfaceTopBar.findNavController().navigateUp()
    }

    /**
     * Puts the cursor after the inserted text before searching, so further typing appends to it.
     */
    private fun onHistoryTagClicked(keyword: String) {
        viewBinding.etKeyword.setText(keyword)
        viewBinding.etKeyword.setSelection(keyword.length)
        startSearch(keyword)
    }

    /**
     * Opens the tag results screen, passing the tag under the "tag" argument key.
     */
    private fun onTagClicked(textView: TextView, tag: String) {
        textView.findNavController()
            .navigate(ViewIds.watchface_action_tagResults_to_watchfaceTagFrg, bundleOf("tag" to tag))
    }

    /**
     * Requests the current page for the current keyword, so both must be set first, as startSearch
     * does. The subscription is kept in disposables so a new search or view teardown can cancel
     * it.
     */
    private fun loadSearchResults() {
        disposables.add(
            viewModel.searchWatchfaces(keyword, page)
                .subscribeOn(Schedulers.io())
                .subscribe(::handleSearchResult, ::onLoadError)
        )
    }

    /**
     * A non-zero code fails the load-more. An empty first page shows the no-result view with
     * suggested tags. Anything else, including null data, counts as a page. With null data nothing
     * is added, loading ends and the page still advances.
     */
    private fun handleSearchResult(result: SearchResponse) {
        if (result.code != 0) {
            adapter.loadMoreFail()
        } else if (page == 0 && result.data?.items?.isEmpty() == true) {
            // Clearing the list and ending load-more stops the adapter from asking for more pages
            // of an empty search.
            adapter.setNewData(mutableListOf())
            adapter.loadMoreEnd()
            viewBinding.noresultTips.isVisible = true
            viewBinding.hotSearchLayout.isVisible = false
            // Emptied first so that repeated empty searches don't stack up duplicate tags.
            viewBinding.tagsContainer.removeAllViews()
            result.data?.tags?.let { tags ->
                tags.forEach { tag ->
                    val hotTag = TextView(context)
                    hotTag.background = ContextCompat.getDrawable(
                        hotTag.context,
                        WatchfaceDrawables.bg_search_tag
                    )
                    hotTag.setTextColor(
                        ContextCompat.getColor(
                            hotTag.context,
                            WatchfaceCenterColors.search_tag_text
                        )
                    )
                    hotTag.text = tag
                    hotTag.textSize = 12f

                    hotTag.setPadding(
                        horizontalPadding.toInt(), verticalPadding.toInt(),
                        horizontalPadding.toInt(), verticalPadding.toInt()
                    )
                    val lp = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(startMargin.toInt(), topMargin.toInt(), 0, 0)
                    hotTag.layoutParams = lp

                    // Suggested tags open the tag screen instead of starting another search.
                    hotTag.setOnClickListener { onTagClicked(hotTag, tag) }
                    viewBinding.tagsContainer.addView(hotTag)
                }
            }
        } else {
            // Only the first page of a new search hides the tip and history views; later pages
            // leave them as they are.
            if (page == 0) {
                viewBinding.noresultTips.isVisible = false
                viewBinding.hotSearchLayout.isVisible = false
            }
            result.data?.items?.let { data ->
                if (page == 0) {
                    // Page 0 replaces the previous search's results, and later pages append to
                    // them.
                    adapter.setNewData(data)
                } else {
                    adapter.addData(data)
                }
            }
            if (result.data?.hasMore == true) {
                adapter.loadMoreComplete()
            } else {
                adapter.loadMoreEnd()
            }
            // For example, once page 0 loads, page becomes 1, so the next load-more asks for page
            // 1.
            page += 1
        }
    }

    /**
     * Leaves page unchanged, so the adapter's retry reloads the same page.
     */
    private fun onLoadError(e: Throwable) {
        LogUtil.e(TAG, e.message)
        adapter.loadMoreFail()
    }

    /**
     * Pending requests are cancelled before page resets, so a late response for the old keyword
     * can't be handled as the new page 0. The keyword is saved to history as passed, but stored
     * trimmed for requests.
     */
    private fun startSearch(keyword: String) {
        hideSoftInput()
        hideKeywordFocus()
        disposables.clear()
        viewModel.saveSearchKeyword(keyword)
        this.keyword = keyword.trim()
        page = 0
        loadSearchResults()
    }

    private fun refreshClearButton() {
        // Hides the clear button only when the field is empty; isInvisible keeps its space in the
        // layout.
        viewBinding.clear.isInvisible = TextUtils.isEmpty(viewBinding.etKeyword.text)
    }

    private fun hideKeywordFocus() {
        viewBinding.etKeyword.clearFocus()
        // Hidden even when text remains; it returns on the next focus gain or edit.
        viewBinding.clear.isInvisible = true
    }

    private fun hideSoftInput() {
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        inputMethodManager.hideSoftInputFromWindow(
            requireActivity().window.decorView.windowToken, 0
        )
    }

    private fun setupAdapter() {
        // Row actions go straight to the view model. A row tap stores the item as the current
        // detail before navigating, so the detail is set before the detail screen opens.
        adapter = WatchfaceCommonAdapter(
            requireActivity(),
            viewModel.currentId,
            { id, item, option ->
                viewModel.onWatchfaceAction(id, item, option)
            },
            { item ->
                viewModel.setCurrentWatchfaceDetail(item)
                findNavController().navigate(ViewIds.watchface_action_tagResults_to_watchfaceDetail)
            })
        adapter.setLoadMoreView(SimpleLoadMoreView())
        adapter.setEnableLoadMore(true)
        // Load-more fires as the grid scrolls and calls onLoadMore, which reuses the current
        // keyword and page.
        adapter.setOnLoadMoreListener(::onLoadMore, viewBinding.tagsRecyclerView)
    }

    private fun onLoadMore() {
        LogUtil.d(TAG, "load more ...")
        loadSearchResults()
    }

    /**
     * Runs for the keyboard search action or an Enter key event. It always returns true, so every
     * editor action is consumed, including ones it ignores. A blank keyword puts an error on the
     * field and keeps focus instead of searching.
     */
    private fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            val keyword = viewBinding.etKeyword.text.toString().trim()
            if (TextUtils.isEmpty(keyword)) {
                viewBinding.etKeyword.requestFocus()
                viewBinding.etKeyword.error =
                        resources.getString(WatchfaceCenterStrings.search_keyword_empty)
            } else {
                startSearch(keyword)
            }
        }
        return true
    }

    private fun bindListeners() {
        viewBinding.etKeyword.setOnEditorActionListener(::onEditorAction)
        viewBinding.etKeyword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshClearButton()
            }
        })
        viewBinding.etKeyword.setOnFocusChangeListener(::onKeywordFocusChanged)
        viewBinding.clear.setOnClickListener(::onClearClicked)
    }

    /**
     * Losing focus leaves the clear button as it is; hideKeywordFocus hides it explicitly.
     */
    private fun onKeywordFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            refreshClearButton()
        }
    }

    /**
     * Setting empty text fires afterTextChanged, which hides the clear button.
     */
    private fun onClearClicked(view: View) {
        viewBinding.etKeyword.setText("")
        viewBinding.etKeyword.requestFocus()
    }

    override fun onDestroyView() {
        // Cancels pending requests before the view goes, so no late result updates a destroyed
        // layout. clear keeps disposables usable if the view is recreated.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Unlike the editor action, this ignores a blank field silently and shows no error.
     */
    private fun onSearchButtonClicked(view: View) {
        val text = viewBinding.etKeyword.text.trim()
        if (text.isNotBlank()) {
            startSearch(text.trim().toString())
        }
    }

    /**
     * Listeners and the adapter are set up before the adapter is attached to the grid, since
     * setupAdapter registers load-more on that grid.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val topBar = viewBinding.topBar
        topBar.setBackClickListener {
            onBackClicked(topBar, it)
        }
        // Focus plus an implicit show request opens the keyboard so the user can type straight
        // away.
        viewBinding.etKeyword.requestFocus()
        ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
            ?.showSoftInput(viewBinding.etKeyword, InputMethodManager.SHOW_IMPLICIT)
        bindListeners()
        setupAdapter()
        viewBinding.tagsRecyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Outer columns and the first row get the wider spacing, inner edges the narrower one.
        viewBinding.tagsRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // For example, position 0 in span 0 gets left 16dp, top 16dp and right 8dp, while
                // position 3 in span 1 gets left 8dp, top 8dp and right 16dp. Only adapter
                // positions 0 and 1 get the wider top.
                val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                val column = lp.spanIndex
                val row = lp.isFullSpan
                val totalColumn = parent.adapter?.itemCount ?: 0
                outRect.left = if (column == 0) horizontalPadding.toInt() else startMargin.toInt()
                outRect.top = if (parent.getChildAdapterPosition(view) < 2) horizontalPadding.toInt() else startMargin.toInt()
                outRect.right = if (column == 1) horizontalPadding.toInt() else startMargin.toInt()
                outRect.bottom = 0
            }
        })
        viewBinding.tagsRecyclerView.adapter = adapter

        // The history area is shown whenever keywords is non-null, even if the list is empty. Each
        // keyword becomes a tag that refills the field and searches.
        viewModel.loadSearchHistory()?.keywords?.let {
            viewBinding.hotSearchLayout.isVisible = true
            it.forEach { keyword ->
                val hotTag = TextView(context)
                hotTag.background = ContextCompat.getDrawable(hotTag.context, WatchfaceDrawables.bg_hot_keyword)
                hotTag.setTextColor(
                    ContextCompat.getColor(
                        hotTag.context,
                        WatchfaceCenterColors.hot_keyword_text
                    )
                )
                hotTag.textSize = 12f
                hotTag.text = keyword
                hotTag.setOnClickListener {
                    onHistoryTagClicked(keyword)
                }
                hotTag.setPadding(
                    horizontalPadding.toInt(),
                    verticalPadding.toInt(),
                    horizontalPadding.toInt(),
                    verticalPadding.toInt()
                )
                val lp = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(startMargin.toInt(), topMargin.toInt(), 0, 0)
                hotTag.layoutParams = lp

                viewBinding.tagsLayout.addView(hotTag)
            }
        }
        viewBinding.search.setOnClickListener {
            onSearchButtonClicked(it)
        }

        // Any install-state change redraws every row, so each item's install status refreshes.
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        WatchfaceInstallState.installStateLiveData().observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
        }
    }
}
