package le

import android.graphics.drawable.Drawable

/**
 * One watch face on a watch: whether the watch shows it (active), whether it can be edited and
 * whether it is among the watch's favourites. The watch lists its faces as JSON of these fields.
 */
class Watchface(val packageName: String, val name: String?) {
    private var active = false
    private var editable = false
    private var favorite = false

    /** The preview, where the phone has one (never sent). */
    @Transient
    var previewDrawable: Drawable? = null

    fun isActive(): Boolean = active

    fun isEditable(): Boolean = editable

    fun isFavorite(): Boolean = favorite

    fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }
}
