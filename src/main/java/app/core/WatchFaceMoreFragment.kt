/*
 * Lists one card's faces vertically. It takes them from the fragment tagged "list_fragment" in the
 * parent fragment manager, so that fragment must exist and hold a card whose index equals the
 * argument. Tapping a face stores it in the activity and shows "detail_fragment". The title is set
 * again each time the page is shown.
 */
package app.core

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.companion.R
import com.torsazo.companion.data.bean.WatchFaceBean
import com.torsazo.companion.watchface.AWWatchFaceActivity

/**
 * A card's "more" page: the faces of the list page's card given by the "cardIndex" argument, under
 * the "cardName" title; a face opens the detail page as the list does.
 */
class WatchFaceMoreFragment : BaseFragment(), WatchFaceClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_list_watchface
    }

    override fun initRecyclerView(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.list_watchface_rv)
        list.layoutManager = LinearLayoutManager(context)
        // The cast throws when no "list_fragment" is found, and first throws when no card has the
        // requested index.
        val cards = (parentFragmentManager.findFragmentByTag("list_fragment") as WatchFaceListFragment).watchFaceCards
        val faces = WatchFacesAdapter(requireContext())
        faces.replaceWatchFaces(cards.first { it.index == requireArguments().getInt("cardIndex") }.watchFaces)
        faces.setClickWatchListener(this)
        list.adapter = faces
    }

    override fun initData() {
        (activity as AWWatchFaceActivity).setPageTitle(requireArguments().getString("cardName")!!)
    }

    /**
     * initData runs again each time the fragment is shown, so the activity title returns to this
     * card's name.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initData()
        }
    }

    /**
     * The face is stored in the activity before the detail page is shown.
     */
    override fun onWatchFaceSelected(bean: WatchFaceBean) {
        (context as AWWatchFaceActivity).currentWatchFace = bean
        (context as AWWatchFaceActivity).showFragment("detail_fragment", null)
    }

    /**
     * This page lists faces only and has no card link, so there is nothing to open.
     */
    override fun openMoreFragment(card: WatchFaceCard) {
    }
}
