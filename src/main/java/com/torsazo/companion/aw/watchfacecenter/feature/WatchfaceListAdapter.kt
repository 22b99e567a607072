/*
 * Binds a list of WatchfaceMultiItem into a RecyclerView with three row layouts: watchface
 * entries, single ads and auto-scrolling ad banners. convert picks the branch from each item's
 * itemType. Watchface rows read the installed and applied state from WatchfaceInstallState on
 * every bind, keyed by peerId and package name, and that state sets the price text and whether the
 * price button reacts to taps. Taps are passed to the three callback lambdas given to the
 * constructor.
 */
package com.torsazo.companion.aw.watchfacecenter.feature

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torsazo.android.common.ui.view.autoviewpager.AutoScrollViewPager
import com.torsazo.android.common.ui.widget.DiscoveryPageIndicator
import com.torsazo.companion.aw.watchfacecenter.R
import com.torsazo.companion.aw.watchfacecenter.feature.entity.WatchfaceListItem

import adapter.AdsBannerPagerAdapter

import model.AdsEntity
import model.WatchfaceMultiItem

import install.WatchfaceInstallState

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import androidx.appcompat.content.res.AppCompatResources

import com.bumptech.glide.request.RequestOptions

/**
 * The list is handed to the base adapter, which supplies the item behind each position. The
 * operate callback receives this adapter's peerId, the tapped item and whether that watchface was
 * installed when the row was bound.
 */
class WatchfaceListAdapter(private val context: Context, private val peerId: String,
                           private val list: List<WatchfaceMultiItem>,
                           private val onWatchfaceOperateClickListener: (String, WatchfaceListItem, Boolean) -> Unit,
                           private val onWatchfaceClickListener: (WatchfaceListItem) -> Unit,
                           private val onAdsClickListwatchfaceListener: (AdsEntity) -> Unit) :
        BaseMultiItemQuickAdapter<WatchfaceMultiItem, BaseViewHolder>(list) {

    /**
     * Each item's itemType must be one of these registered values. convert has a branch for
     * exactly these three types.
     */
    init {
        // Item types: 1 = watchface, 3 = single ad, 2 = ads banner
        addItemType(1, R.layout.watchface_list_item)
        addItemType(3, R.layout.watchface_ads_item)
        addItemType(2, R.layout.watchface_ads_banner_item)
    }

    /**
     * Called for each bind, including when a row view is reused. For this reason most branches set
     * both the shown and hidden states of optional views instead of only turning them on.
     */
    override fun convert(holder: BaseViewHolder, item: WatchfaceMultiItem) {
        when (item.itemType) {
            1 -> {
                // A type-1 item without watchfaceItem returns here, so none of the row's views are
                // updated.
                val it = item.watchfaceItem ?: return
                val watchfaceLogo = holder.getView<ImageView>(R.id.watchface_logo_image)
                watchfaceLogo.setOnClickListener { _ ->
                    onWatchfaceClickListener(it)
                }
                val labelText = holder.getView<TextView>(R.id.label_text)
                if (!TextUtils.isEmpty(it.labelName)) {
                    labelText.visibility = View.VISIBLE
                    labelText.text = it.labelName
                    if (!TextUtils.isEmpty(it.labelColor)) {
                        // mutate() comes before wrapping and tinting so the tint does not spread
                        // to other views that share this drawable resource. labelColor must be a
                        // string Color.parseColor accepts, such as "#RRGGBB", or the call throws.
                        val unwrappedDrawable = AppCompatResources.getDrawable(context,
                                R.drawable.watchface_action_label_bg)
                        if (unwrappedDrawable != null) {
                            val drawable = DrawableCompat.wrap(unwrappedDrawable.mutate())
                            DrawableCompat.setTint(drawable, Color.parseColor(it.labelColor))
                            labelText.background = drawable
                        }
                    }
                } else {
                    labelText.visibility = View.GONE
                }
                // The logo is loaded asynchronously and cropped to a circle. The click listener
                // above is attached to this same view.
                Glide.with(context)
                        .load(it.logoUrl)
                        .apply(RequestOptions
                                .bitmapTransform(CircleCrop()))
                        .into(watchfaceLogo)

                val watchfaceName = holder.getView<TextView>(R.id.watchface_name)
                watchfaceName.text = it.nameValue ?: ""

                val watchfacePriceLayout =
                        holder.getView<LinearLayoutCompat>(R.id.price_layout)
                val watchfacePriceImage = holder.getView<ImageView>(R.id.price_image)
                val wacthfacePriceText = holder.getView<TextView>(R.id.price_text)
                // Two separate lookups are made: whether the package is installed on the peer and
                // whether it is applied. Both go into the price label text.
                val isInstalled = WatchfaceInstallState.isInstalled(peerId, it.apkPkgName)

                val isInstall = WatchfaceInstallState.isApplied(peerId, it.apkPkgName)
                wacthfacePriceText.text =
                        it.getPriceShowStr(context, isInstalled, isInstall)
                // needPayValue is a nullable Boolean, so null is styled the same as false and gets
                // the border look.
                if (it.needPayValue == true) {
                    watchfacePriceLayout.background = ContextCompat.getDrawable(context,
                            R.drawable.watchface_action_pay_bg)
                    watchfacePriceImage.background = ContextCompat.getDrawable(context,
                            R.drawable.watchface_action_pay_img_bg)
                    wacthfacePriceText.setTextColor(ContextCompat.getColor(context,
                            R.color.watchface_action_pay_text_color))
                } else {
                    watchfacePriceLayout.background = ContextCompat.getDrawable(context,
                            R.drawable.watchface_action_border_bg)
                    watchfacePriceImage.background = ContextCompat.getDrawable(context,
                            R.drawable.watchface_action_border_img_bg)
                    wacthfacePriceText.setTextColor(ContextCompat.getColor(context,
                            R.color.watchface_action_border_text_color))
                }
                // An applied watchface gets no price-button action, and its listener is cleared so
                // a reused row does not keep an old one. Otherwise the isInstalled value captured
                // at bind time is passed on.
                if (!isInstall) {
                    watchfacePriceLayout.setOnClickListener { _ ->
                        onWatchfaceOperateClickListener(peerId, it, isInstalled)
                    }
                } else {
                    watchfacePriceLayout.setOnClickListener(null)
                }
                val watchfaceFeatureLayout =
                        holder.getView<LinearLayoutCompat>(R.id.watchface_feature_layout)
                val watchfaceFeatureText1 = holder.getView<TextView>(R.id.watchface_feature_1)
                val watchfaceFeatureText2 = holder.getView<TextView>(R.id.watchface_feature_2)
                val features = it.featureList
                // Only the first two features are shown. For example, a list of three fills both
                // texts and drops the third, and a list of one shows only the first text. Both
                // texts are hidden first so a reused row does not keep a second feature from
                // earlier.
                if (features != null && features.isNotEmpty()) {
                    watchfaceFeatureLayout.visibility = View.VISIBLE
                    watchfaceFeatureText1.visibility = View.GONE
                    watchfaceFeatureText2.visibility = View.GONE
                    if ((it.featureList?.size ?: 0) > 0) {
                        watchfaceFeatureText1.visibility = View.VISIBLE
                        watchfaceFeatureText1.text = it.featureList?.get(0)
                    }
                    if ((it.featureList?.size ?: 0) > 1) {
                        watchfaceFeatureText2.visibility = View.VISIBLE
                        watchfaceFeatureText2.text = it.featureList?.get(1)
                    }
                } else {
                    watchfaceFeatureLayout.visibility = View.GONE
                }
            }
            2 -> {
                // A banner item with a null adsEntity or null images is not bound.
                val ads = item.adsEntity?.images ?: return
                val autoViewPager = holder.getView<AutoScrollViewPager>(R.id.ads_view_pager)
                if (ads.isNotEmpty()) {
                    // With three images the offscreen limit is 4, which keeps every page attached.
                    // Paging starts at index 1 and not 0.
                    autoViewPager.setOffscreenPageLimit(ads.size + 1)
                    autoViewPager.setAdapter(AdsBannerPagerAdapter(context, ads))
                    autoViewPager.setCurrentItem(if (ads.size > 1) 1 else 0)
                }
                val indicator = holder.getView<DiscoveryPageIndicator>(R.id.ads_indicator)
                // The indicator is set up only when there are two or more images. Otherwise it is
                // hidden, as the line below sets.
                if (ads.size > 1) {
                    indicator.setIndicatorCount(ads.size)
                    indicator.setViewPager(autoViewPager)
                }
                indicator.visibility = if (ads.size > 1) View.VISIBLE else View.GONE
            }
            3 -> {
                // For a single ad, the whole row view is made clickable and reports the ad's
                // entity. The image is loaded without transformation.
                val ads = item.adsEntity ?: return
                Glide.with(context)
                        .load(ads.imageUrl)
                        .into(holder.getView<ImageView>(R.id.ads_image))
                val adsTitle = holder.getView<TextView>(R.id.ads_title)
                adsTitle.text = ads.title
                holder.itemView.setOnClickListener {
                    onAdsClickListwatchfaceListener(ads)
                }
            }
        }
    }
}
