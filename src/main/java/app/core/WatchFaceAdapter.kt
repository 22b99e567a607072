/*
 * Fills the watch-face market's outer list. Each row is one card: its title, its "more" link and
 * an inner horizontal list run by a WatchFacesAdapter. The inner adapters are kept in faceAdapters
 * by the card's own index, so a preview image that arrives later reaches the right row. Featured
 * images go to index 0 and download images to index 1. The listener is handed to each inner
 * adapter when its row binds, so setListener should come before binding.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.companion.R

/**
 * The market's cards: each a title, a "more" link and a row of faces. Previews that arrive later
 * go to the card they belong to (Featured or Download).
 */
class WatchFaceAdapter(private val context: Context) : RecyclerView.Adapter<WatchFaceAdapter.CardHolder>() {
    /**
     * Always a private copy, so edits to the caller's list show only after the matching notify
     * call.
     */
    private var cards: List<WatchFaceCard> = emptyList()
    private var listener: WatchFaceClickListener? = null
    /**
     * Keyed by card.index, not by adapter position. An image for a card whose row has never bound
     * finds no entry here and is dropped.
     */
    private val faceAdapters = HashMap<Int, WatchFacesAdapter>()

    fun setListener(listener: WatchFaceClickListener) {
        this.listener = listener
    }

    fun setCards(cards: List<WatchFaceCard>) {
        this.cards = ArrayList(cards)
        notifyDataSetChanged()
    }

    /**
     * cards must be the whole new list, with count new items starting at startPosition. For
     * example, with 2 rows shown, pass all 4 cards with startPosition 2 and count 2; otherwise the
     * insert notice disagrees with getItemCount.
     */
    fun insertCards(cards: List<WatchFaceCard>, startPosition: Int, count: Int) {
        this.cards = ArrayList(cards)
        notifyItemRangeInserted(startPosition, count)
    }

    /**
     * 0 is the key of the card whose index is 0, used the same way as in onBindViewHolder.
     */
    fun setFeaturedImage(image: WatchFaceImage) = applyImage(0, image)

    fun setDownloadImage(image: WatchFaceImage) = applyImage(1, image)

    /**
     * An image that carries bytes is drawn as a bitmap. One without bytes (for example one with
     * only a preview address) goes to updateWatchFace instead.
     */
    private fun applyImage(cardIndex: Int, image: WatchFaceImage) {
        val adapter = faceAdapters[cardIndex] ?: return
        if (image.imageBytes != null) {
            adapter.applyPreviewBitmap(image)
        } else {
            adapter.updateWatchFace(image)
        }
    }

    /**
     * After this, rows that bind again get new inner adapters, and taps are ignored until
     * setListener is called again.
     */
    fun release() {
        faceAdapters.clear()
        listener = null
    }

    override fun getItemCount(): Int = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_watchface_card, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = cards[position]
        holder.name.text = card.name
        // getOrPut reuses one inner adapter per card across rebinds, so images applied through
        // applyImage keep landing in the adapter that is on screen.
        val faces = faceAdapters.getOrPut(card.index) { WatchFacesAdapter(context) }
        faces.replaceWatchFaces(card.watchFaces)
        // With no listener, the inner adapter keeps whatever click listener it already had.
        listener?.let { faces.setClickWatchListener(it) }
        holder.faces.adapter = faces
        // The listener is read at tap time, so one set after binding still handles "more".
        holder.more.setOnClickListener { listener?.openMoreFragment(card) }
    }

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.card_name)
        val more: View = view.findViewById(R.id.card_more)
        /**
         * The horizontal layout manager is set once, when the holder is created, not on each bind.
         */
        val faces: RecyclerView = view.findViewById<RecyclerView>(R.id.card_faces).also {
            it.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }
}
