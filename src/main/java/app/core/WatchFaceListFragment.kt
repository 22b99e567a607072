/*
 * Lists watch face cards fed by MarketManager callbacks. initData registers this fragment, sets
 * the featured path and starts a load, and onDestroy unregisters it and releases the adapter.
 * appendCards builds up every batch in watchFaceCards, handing the adapter the whole list on the
 * first batch and an insertion range later. Selections and "more" taps are passed to the host,
 * which is cast to AWWatchFaceActivity.
 */
package app.core

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.companion.R
import com.torsazo.companion.data.bean.WatchFaceBean
import com.torsazo.companion.watchface.AWWatchFaceActivity
import com.torsazo.wear.msgproxy.MessageInfo

class WatchFaceListFragment : BaseFragment(), MarketManager.Callback, WatchFaceClickListener {
    /**
     * Holds every batch given to appendCards; nothing here clears it, so it grows with each load.
     */
    var watchFaceCards: ArrayList<WatchFaceCard> = ArrayList()
    private var viewCache: HashMap<Int, View>? = null
    private var adapter: WatchFaceAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_list_watchface
    }

    override fun initRecyclerView(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.list_watchface_rv)
        list.layoutManager = LinearLayoutManager(context)
        // Throws if the fragment is not attached to an activity at this point.
        adapter = WatchFaceAdapter(activity!!)
        list.adapter = adapter
        adapter?.setListener(this)
    }

    override fun initData() {
        // Added before the load is started and removed in onDestroy, so registration spans the
        // fragment's lifetime.
        MarketManager.addCallback(this)
        (activity as AWWatchFaceActivity).setPageTitle(
            activity!!.resources.getString(R.string.watchfaces_center_title)
        )
        MarketManager.setPath("/tic_watchface_market/list_featured")
        MarketManager.load(requireContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        MarketManager.removeCallback(this)
        adapter?.release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs only when the fragment becomes visible: it restores the title and reports to
        // ResultRegistry under the same "list_fragment" tag onMessage uses.
        if (!hidden) {
            (activity as AWWatchFaceActivity).setPageTitle(
                activity!!.resources.getString(R.string.watchfaces_center_title)
            )
            ResultRegistry.onFragmentShown("list_fragment", this)
        }
    }

    override fun getTabName(): String {
        return "main"
    }

    override fun onMessage(messageInfo: MessageInfo) {
        MarketManager.handleMessage(requireContext(), "list_fragment", messageInfo)
    }

    override fun onWatchFaceSelected(bean: WatchFaceBean) {
        (context as AWWatchFaceActivity).currentWatchFace = bean
        (context as AWWatchFaceActivity).showFragment("detail_fragment", null)
    }

    override fun onWatchFacesLoaded(watchFaceList: List<WatchFaceBean>) {

    }

    override fun onImageLoaded(watchType: String, image: WatchFaceImage) {
        // Any other watch type is ignored.
        when (watchType) {
            "watchface_type_featured" -> adapter?.setFeaturedImage(image)
            "watchface_type_download" -> adapter?.setDownloadImage(image)
        }
    }

    override fun appendCards(watchfaceCardBeanList: ArrayList<WatchFaceCard>) {
        var startPosition = 0
        val addItemCount = watchfaceCardBeanList.size
        // The batch must not be empty, since index 0 is read without a check.
        val newItemName = watchfaceCardBeanList[0].name
        // Taken before addAll, so it says whether earlier batches existed; the first batch goes
        // through setCards instead of an insert.
        val updateAdapter = this.watchFaceCards.size != 0

        if (textMatches(newItemName, getString(R.string.featured), false)
            || textMatches(newItemName, getString(R.string.download), false)
        ) {
            // Example: with 3 cards held, a batch of 2 whose first name matches the featured text
            // gives startPosition 3 and a count of 2; any other name leaves startPosition at 0.
            startPosition = this.watchFaceCards.size
        }
        this.watchFaceCards.addAll(watchfaceCardBeanList)
        this.watchFaceCards.reorder()
        if (false == updateAdapter) {
            adapter?.setCards(this.watchFaceCards)
        } else {
            adapter?.insertCards(this.watchFaceCards, startPosition, addItemCount)
        }
    }

    override fun openMoreFragment(card: WatchFaceCard) {
        // Passes the card's name and index under "cardName" and "cardIndex" to the
        // "more_watch_fragment" page.
        val bundle = Bundle()
        bundle.putString("cardName", card.name)
        bundle.putInt("cardIndex", card.index)
        (context as AWWatchFaceActivity).showFragment("more_watch_fragment", bundle)
    }

    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
