/*
 * Builds one full-size, center-cropped image view per ad, loads its picture with Glide and adds it
 * to the pager. The view itself is the page key, which is why isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import model.AdsImage

/**
 * The pages of an ad banner: one picture per image.
 */
class AdsBannerPagerAdapter(private val context: Context, private val images: List<AdsImage>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // The ad's title doubles as the page's accessibility text.
        image.contentDescription = images[position].title
        Glide.with(context).load(images[position].imageUrl).into(image)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
