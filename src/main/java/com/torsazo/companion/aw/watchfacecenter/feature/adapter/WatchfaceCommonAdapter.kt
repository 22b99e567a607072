/*
 * Binds each watch face entry into a card row showing a label, a circular logo, a name, an operate
 * button with price or state text, and up to two feature tags. On every bind, the installed and
 * applied states are read from WatchfaceInstallState for peerId and the item's package, and they
 * set both the button text and whether the button reacts. Taps on the logo go to
 * onWatchfaceClickListener. Taps on the button go to onWatchfaceOperateClickListener with the
 * peer, the item and the installed flag. When compact is true, the label and tags are hidden, the
 * name is limited to one line, and the card gets padding and a themed background.
 */
package com.torsazo.companion.aw.watchfacecenter.feature.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.color.MaterialColors
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterAttrs
import com.torsazo.companion.aw.watchfacecenter.WatchfaceCenterColors
import com.torsazo.companion.aw.watchfacecenter.WatchfaceDrawables
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem
import app.core.DensityUtils
import databinding.LayoutWatchfaceCenterItemBinding
import install.WatchfaceInstallState
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class WatchfaceCommonAdapter(
    private val context: Context,
    private val peerId: String,
    private val onWatchfaceOperateClickListener: (String, WatchfaceListItem, Boolean) -> Unit,
    private val onWatchfaceClickListener: (WatchfaceListItem) -> Unit,
    private val compact: Boolean = false,
) : BaseBindingAdapter<LayoutWatchfaceCenterItemBinding, WatchfaceListItem>(
    LayoutWatchfaceCenterItemBinding::inflate
) {

    /**
     * Resolved once from the theme attribute when the adapter is built, falling back to white; it
     * is used only by compact rows.
     */
    private val backgroundColor =
        MaterialColors.getColor(context, WatchfaceCenterAttrs.backgroundColor, Color.WHITE)
    /**
     * Five dp converted to pixels once; it is applied to all four sides of compact cards.
     */
    private val padding = DensityUtils.dpToPx(5)

    override fun convert(holder: VBViewHolder<LayoutWatchfaceCenterItemBinding>, item: WatchfaceListItem) {
        val binding = holder.vb
        // Set again on every bind because rows are recycled, so the click always reports the item
        // currently shown.
        binding.logoImage.setOnClickListener {
            onWatchfaceClickListener.invoke(item)
        }

        // A label appears only when labelName is non-empty and the adapter is not compact;
        // otherwise it is removed from layout with GONE.
        if (!item.labelName.isNullOrEmpty() && !compact) {
            binding.labelText.visibility = View.VISIBLE
            binding.labelText.text = item.labelName
            // labelColor must be a string that Color.parseColor accepts, for example "#FF0000".
            if (!TextUtils.isEmpty(item.labelColor)) {
                val drawable = AppCompatResources.getDrawable(context, WatchfaceDrawables.labelBackground)?.let {
                    // mutate gives this row its own drawable state, so tinting it does not recolor
                    // other labels that share the same resource.
                    DrawableCompat.wrap(it.mutate())
                }
                drawable?.let {
                    DrawableCompat.setTint(it, Color.parseColor(item.labelColor))
                    binding.labelText.background = it
                }
            }
        } else {
            binding.labelText.visibility = View.GONE
        }

        // Glide ties the load to the context's lifecycle, and CircleCrop makes the logo round.
        Glide.with(context).load(item.logoUrl).apply(RequestOptions.bitmapTransform(CircleCrop())).into(binding.logoImage)

        // nameValue picks the regional name; a null name shows as empty text.
        binding.nameText.text = item.nameValue ?: ""

        // The states are queried on each bind rather than stored, so a rebind picks up installs or
        // applies that happened since.
        val isInstalled = WatchfaceInstallState.isInstalled(peerId, item.apkPkgName)
        val isApplied = WatchfaceInstallState.isApplied(peerId, item.apkPkgName)
        binding.operateText.text = item.getPriceShowStr(context, isInstalled, isApplied)

        //color
        if (item.needPayValue == true) {
            // Paid styling is used only when needPayValue is exactly true; null and false both get
            // free styling.
            binding.operateButton.background =
                ContextCompat.getDrawable(context, WatchfaceDrawables.operatePaidBackground)
            binding.contentLayout.background =
                ContextCompat.getDrawable(context, WatchfaceDrawables.contentPaidBackground)
            binding.operateText.setTextColor(
                ContextCompat.getColor(
                    context,
                    WatchfaceCenterColors.operatePaidText
                )
            )
        } else {
            // Free styling sets the same three properties as the paid branch, so a recycled row
            // never keeps the other branch's look.
            binding.operateButton.background =
                ContextCompat.getDrawable(context, WatchfaceDrawables.operateFreeBackground)
            binding.contentLayout.background =
                ContextCompat.getDrawable(context, WatchfaceDrawables.contentFreeBackground)
            binding.operateText.setTextColor(
                ContextCompat.getColor(
                    context,
                    WatchfaceCenterColors.operateFreeText
                )
            )
        }
        //button
        if (!isApplied) {
            //操作按钮可点，用于安装或应用
            binding.operateButton.setOnClickListener {
                // isInstalled is captured at bind time, so the receiver learns whether to install
                // or apply; later changes are seen only after the row is rebound.
                onWatchfaceOperateClickListener.invoke(peerId, item, isInstalled)
            }
        } else {
            // Clearing the listener makes an applied face's button do nothing on tap, replacing
            // any listener left over from a recycled row.
            binding.operateButton.setOnClickListener(null)
        }

        //tag
        if (item.featureList.isNullOrEmpty() || compact) {
            // Tags are hidden when featureList is null or empty, or the adapter is compact.
            binding.featureLayout.visibility = View.GONE
        } else {
            binding.featureLayout.visibility = View.VISIBLE
            // Both tag views are reset first because a recycled row may still show tags from an
            // item with more features.
            binding.featureFirstText.visibility = View.GONE
            binding.featureSecondText.visibility = View.GONE

            // Only the first two features are shown; for example, a list of three shows the first
            // two and drops the third.
            if ((item.featureList?.size ?: 0) > 0) {
                binding.featureFirstText.visibility = View.VISIBLE
                binding.featureFirstText.text = item.featureList?.get(0)
            }

            if ((item.featureList?.size ?: 0) > 1) {
                binding.featureSecondText.visibility = View.VISIBLE
                binding.featureSecondText.text = item.featureList?.get(1)
            }
        }

        //compact layout
        if (compact) {
            // compact is fixed for the adapter's lifetime, so these settings never need undoing on
            // rebind; the cast below requires contentLayout to sit inside a LinearLayout.
            binding.nameText.maxLines = 1
            (binding.contentLayout.layoutParams as LinearLayout.LayoutParams).weight =
                5.0f
            binding.cardLayout.apply {
                // The same padding goes on every side, followed by the theme background resolved
                // at construction.
                setPadding(padding, padding, padding, padding)
                setBackgroundColor(backgroundColor)
            }
        }
    }
}
