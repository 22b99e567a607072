/*
 * Binds each downloaded watch face into a list row with its preview, its name, an apply-or-edit
 * status button, an in-use label and a favorite toggle. Row and favorite clicks go to the lambdas
 * the caller passes in. The view model is checked for readiness when a row is bound and for a
 * connection when the favorite icon is tapped.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import androidx.core.view.isVisible
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterStrings
import com.torsazo.companion.aw.watchfacecenter.WatchfaceDrawables
import com.torsazo.companion.aw.watchfacecenter.databinding.LayoutWatchfaceCenterDowloadItemBinding
import com.torsazo.companion.aw.watchfacecenter.feature.adapter.BaseBindingAdapter
import com.torsazo.companion.aw.watchfacecenter.feature.adapter.VBViewHolder
import com.torsazo.companion.aw.watchfacecenter.feature.viewmodel.WatchfaceCenterViewModel
import le.Watchface
import util.ToastUtils

class DownloadWatchfaceAdapter(
    private val favoriteChangeAction: (Watchface, Boolean) -> Unit,
    private val activeWatchfaceAction: (Watchface) -> Unit,
    private val editWatchfaceAction: (Watchface) -> Unit,
    private val viewModel: WatchfaceCenterViewModel,
) : BaseBindingAdapter<LayoutWatchfaceCenterDowloadItemBinding, Watchface>(LayoutWatchfaceCenterDowloadItemBinding::inflate) {

    override fun convert(helper: VBViewHolder<LayoutWatchfaceCenterDowloadItemBinding>, item: Watchface) = with(helper.vb) {
        ivContent.setImageDrawable(item.previewDrawable)
        tvWatchFaceName.text = item.name
        // The active, editable watch face opens the editor; any other one gets applied.
        root.setOnClickListener {
            if (item.isActive() && item.isEditable()) {
                editWatchfaceAction(item)
            } else {
                activeWatchfaceAction(item)
            }
        }
        // The status text and background use the same active-and-editable test as the click
        // listener, so a row that shows the edit label opens the editor.
        tvStatus.text = tvStatus.context.getString(
            if (item.isActive() && item.isEditable()) WatchfaceCenterStrings.editWatchface else WatchfaceCenterStrings.applyWatchface
        )
        tvStatus.setBackgroundResource(if (item.isActive() && item.isEditable()) WatchfaceDrawables.editButtonBackground else WatchfaceDrawables.applyButtonBackground)
        ivUsingLabel.isVisible = item.isActive()
        // The active face never shows the favorite icon. No face shows it while the view model is
        // not ready.
        if (item.isActive() || !viewModel.isReady()) {
            ivFavorite.isVisible = false
            return@with
        }
        ivFavorite.isVisible = true
        ivFavorite.isSelected = item.isFavorite()
        ivFavorite.setOnClickListener {
            // Connection is checked at tap time, so a row bound while connected still refuses the
            // toggle after the watch disconnects.
            if (!viewModel.isConnected()) {
                ToastUtils.show("Please connect to watch first")
                return@setOnClickListener
            }
            // The callback gets the new state before the item's own flag changes. For a favorite
            // item, it sends false and the icon ends up unselected.
            if (item.isFavorite()) {
                ivFavorite.isSelected = false
                favoriteChangeAction(item, false)
                item.setFavorite(false)
            } else {
                ivFavorite.isSelected = true
                favoriteChangeAction(item, true)
                item.setFavorite(true)
            }
        }
    }
}
