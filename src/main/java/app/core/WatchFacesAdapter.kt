/*
 * RecyclerView adapter that shows watch-face entries with a preview image, a name and, for one
 * specially named face, a time label placed by its time position. Callers fill the list with
 * replaceWatchFaces or addWatchFaces. They later push preview data in through updateWatchFace and
 * applyPreviewBitmap, which change matching entries and refresh only those rows. Each row's
 * preview comes from, in order: a bitmap already on the entry, an image URL loaded through Glide,
 * a bitmap stored per package name by BitmapUtils, or a placeholder drawable. Row clicks are
 * logged and then passed to clickListener.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torsazo.companion.R
import com.torsazo.companion.data.bean.WatchFaceBean
import com.torsazo.companion.view.WatchFacePreviewImageView

class WatchFacesAdapter(context: Context) : RecyclerView.Adapter<WatchFacesAdapter.ViewHolder>() {

    private var context: Context
    /**
     * Set only through setClickWatchListener; while it is null, row clicks are still logged but go
     * nowhere.
     */
    var clickListener: WatchFaceClickListener? = null
        private set
    private val watchFaces: MutableList<WatchFaceBean> = mutableListOf()

    init {
        this.context = context
    }

    /**
     * Swaps the whole list and redraws every row.
     */
    fun replaceWatchFaces(list: List<WatchFaceBean>) {
        watchFaces.clear()
        watchFaces.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends to the end; for example, with 5 entries and 3 new ones, rows 5 to 7 are reported as
     * inserted.
     */
    fun addWatchFaces(list: List<WatchFaceBean>) {
        val previousSize = watchFaces.size
        watchFaces.addAll(list)
        notifyItemRangeInserted(previousSize, list.size)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = watchFaces[position]
        // The name tag marks which entry the view currently shows. Asynchronous loads that finish
        // after the view has been rebound to another entry are therefore dropped.
        holder.icon.setTag(bean.name)
        if (null != bean.bitmap) {
            // Passes the stored bitmap through Glide as bytes and shows the placeholder meanwhile.
            // The Int.MIN_VALUE sizes are Glide's original-size marker, so the image is not scaled
            // to the view.
            Glide.with(context)
                .asBitmap()
                .load(BitmapUtils.toBytes(bean.bitmap))
                .placeholder(R.drawable.ic_watchface_null)
                .error(R.drawable.ic_watchface_null)
                .into(object : SimpleTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        //当快速滚动item的时候，图片返回的比较慢，会出现加载图片到达错位的情况，加此修正
                        if (holder.icon.getTag().equals(bean.name)) {
                            holder.icon.setImageBitmap(bean.bitmap)
                        }
                    }
                })
        } else if (null != bean.imageUrl) {
            // Clears any preview left over from a recycled row before the download starts.
            if (holder.icon.getTag().equals(bean.name)) {
                holder.icon.setImageResource(R.drawable.ic_watchface_null)
            }
            Glide.with(context)
                .asBitmap()
                .load(bean.imageUrl)
                .placeholder(R.drawable.ic_watchface_null)
                .error(R.drawable.ic_watchface_null)
                .into(object : SimpleTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                    // On a matching tag, the downloaded bitmap is also kept on the entry, so the
                    // next bind takes the first branch instead of fetching the URL again.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (holder.icon.getTag().equals(bean.name)) {
                            bean.bitmap = resource
                            holder.icon.setImageBitmap(resource)
                        }
                    }
                })
        } else if (null != BitmapUtils.loadBitmap(bean.packageName)) {
            // Reads the stored bitmap a second time so it stays on the entry for later binds.
            bean.bitmap = BitmapUtils.loadBitmap(bean.packageName)
            holder.icon.setImageBitmap(bean.bitmap)
        } else {
            if (holder.icon.getTag().equals(bean.name)) {
                holder.icon.setImageResource(R.drawable.ic_watchface_null)
            }
        }
        holder.name.setText(bean.name)
        // Only the entry whose name matches the watchface_image_name string, ignoring case, shows
        // the time label, and its timePosition must be non-null here.
        if (bean.name.equals(context.getString(R.string.watchface_image_name), false)) {
            val time = bean.timePosition
            setIconMargin(time!!, holder.time)
        } else {
            holder.time.setVisibility(View.GONE)
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Analytics.getInstance().logEvent(2, "view_watchface", "watchfacepage")
                if (clickListener != null) {
                    clickListener!!.onWatchFaceClick(bean)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return watchFaces.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_watchfaces_item, parent, false)
        return ViewHolder(itemView)
    }

    fun setClickWatchListener(clickWatchListener: WatchFaceClickListener) {
        clickListener = clickWatchListener
    }

    /**
     * Matches entries by both package name and class name, ignoring case, and sets the preview URL
     * on each match. Several matches each get their own row refresh.
     */
    fun updateWatchFace(image: WatchFaceImage) {
        var index = 0
        for (mWatchFaceName in watchFaces) {
            if (watchFaces[index].packageName.equals(image.packageName, false) && watchFaces[index].className.equals(
                    image.className,
                    false
                )
            ) {
                watchFaces[index].setPreviewUrl(image.previewUrl)
                // The entry passed as payload still leads to a full rebind, because this adapter
                // only overrides the two-argument onBindViewHolder.
                notifyItemChanged(index, watchFaces[index])
            }
            index++
        }
    }

    /**
     * Decodes the image bytes and saves the bitmap under the package name, so later binds can load
     * it. It then puts the bitmap on every entry with exactly that package name. Null bytes leave
     * everything unchanged.
     */
    fun applyPreviewBitmap(image: WatchFaceImage) {
        val imageBytes: ByteArray? = image.imageBytes
        Logger.d("WatchFacesAdapter", " imageBytes = $imageBytes")
        if (imageBytes != null) {
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            BitmapUtils.saveBitmap(bitmap, image.packageName)
            Logger.d("WatchFacesAdapter", " mWatchFaceList.size = " + watchFaces.size)
            var index = 0
            for (mWatchFaceName in watchFaces) {
                if (watchFaces[index].packageName == image.packageName) {
                    watchFaces[index].bitmap = bitmap
                    notifyItemChanged(index, watchFaces[index])
                }
                index++
            }
        }
    }

    /**
     * Shows the time label and sets its top margin: 18 dp when the position is 0, otherwise 60 dp.
     * The new RelativeLayout params take only the width and height of the current params.
     */
    fun setIconMargin(index: Int, imageView: View) {
        imageView.setVisibility(View.VISIBLE)
        val params =
            RelativeLayout.LayoutParams(imageView.getLayoutParams())
        if (index == 0) {
            params.setMargins(0, DimenUtils.dpToPx(18, context), 0, 0)
        } else {
            //time margin
            params.setMargins(0, DimenUtils.dpToPx(60, context), 0, 0)
        }
        imageView.setLayoutParams(params)
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: WatchFacePreviewImageView
        val name: TextView
        val time: TextView

        init {
            icon = view.findViewById<WatchFacePreviewImageView>(R.id.icon_watchface)
            name = view.findViewById<TextView>(R.id.name_watchface)
            time = view.findViewById<TextView>(R.id.time)
        }
    }

}
