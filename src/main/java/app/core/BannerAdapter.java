/*
 * Supplies the pages of a ViewPager banner: each page is an inflated image view that shows either
 * a remote banner image with rounded corners or, when there is no data, a default image. When more
 * than one banner exists it reports one extra page. Pages map to data by position modulo the real
 * count, so that extra page shows the first banner again. A tap on a banner page goes through
 * handleBannerClick to openLink, which either opens a forum post screen by intent or hands the
 * link to LinkRouter, and then records tracking events.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torsazo.companion.WearableUiUtils;
import com.torsazo.companion.base.ui.view.RatioImageView;
import com.torsazo.log.Properties;

import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class BannerAdapter extends PagerAdapter {

    /**
     * Holds the caller's list as given, not a copy; null or empty makes the adapter show one
     * default page. Since getItemPosition reports every item as changed, a data set change
     * rebuilds all pages from the current list.
     */
    public List<BannerItem> banners;

    /**
     * Built once from the cornerRadius dimension and reused by every Glide load in
     * instantiateItem.
     */
    public RoundedCorners cornerTransformation;

    public BannerAdapter(Context context, List<BannerItem> data) {
        final int cornerRadius = context.getResources()
                .getDimensionPixelSize(BannerDimens.cornerRadius);
        cornerTransformation = new RoundedCorners(cornerRadius);
        banners = data;
    }

    /**
     * A link containing the forum index path becomes a post detail deep link built from its id
     * query parameter; if that parameter is missing or empty, nothing is opened. Any other link
     * goes to LinkRouter together with the title.
     */
    public final void openLink(Context context, String title, LinkAction target) {
        String link = target.link;
        Logger.log("BannerAdapter", "jump to link: %s", link);
        if (link.contains("h5.example/forum/index")) {
            String postId = Uri.parse(link).getQueryParameter("id");
            if (!TextUtils.isEmpty(postId)) {
                Logger.log("BannerAdapter", "jump to PostDetail page, and id is: %s", postId);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The extracted id goes unchanged into the custom scheme URI that the ACTION_VIEW
                // intent targets.
                Uri uri = Uri.parse(String.format("exampleapp://vpa/forum/post_detail?postId=%s", postId));
                intent.setData(uri);
                context.startActivity(intent);
            }
        } else {
            LinkRouter.open(context, title, target);
        }
    }

    /**
     * Counts the default page as one when there is no data, so the result is never zero and the
     * modulo in instantiateItem never divides by zero.
     */
    public final int getRealCount() {
        if (banners == null || banners.isEmpty()) {
            return 1;
        }
        return banners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With three banners this returns 4, and page 3 maps back to banner 0; with a real count
        // of 1 no extra page is added.
        return getRealCount() > 1 ? getRealCount() + 1 : getRealCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 reports every item as changed, so the pager recreates it.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        // Maps pager positions onto list indexes; with no data the real count is 1, so every
        // position maps to 0.
        final int actualPos = position % getRealCount();

        View itemView = LayoutInflater.from(context).inflate(
                BannerLayouts.item, container, false);
        RatioImageView imageView = itemView.findViewById(BannerIds.imageView);

        if (banners == null || banners.isEmpty()) {
            // The default page opens the app store on tap and logs banner_default.
            imageView.setImageResource(BannerDrawables.defaultImage);
            if (actualPos == 0) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WearableUiUtils.startActivityForAppstore(v.getContext());
                        EventLogger.getInstance().trackEvent("banner_default");
                    }
                });
            }
        } else {
            final BannerItem item = banners.get(actualPos);
            final String imageUrl = item.imageUrl;
            final String link = item.link;

            final LinkAction action = new LinkAction();
            action.target = 1;
            action.link = link;
            final String title = item.title;

            // With an empty URL no image is requested, so the view keeps whatever its layout gives
            // it.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(context)
                        .load(imageUrl)
                        .transform(cornerTransformation)
                        .placeholder(BannerDrawables.placeholder)
                        .into(imageView);
            }

            // The listener captures the item, title and action built for this page, so a tap acts
            // on the banner that was current when the page was inflated, even if banners changes
            // later.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBannerClick(BannerAdapter.this, context, title, action);
                    EventLogger.getInstance().trackEvent("banner_image");
                    Properties properties = new Properties();
                    properties.put("banner_click_event", item.id);
                    CompanionTracker.getInstance().channel("companion").simple()
                            .key("banner_pop_event")
                            .extras(properties)
                            .track();
                }
            });
        }


        // The view is added to the container here and returned as the page key, which
        // isViewFromObject compares by identity and destroyItem removes.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Static entry used by the page click listeners; it only forwards to the given adapter's
     * openLink.
     */
    public static void handleBannerClick(BannerAdapter adapter, Context context, String title,
                                          LinkAction action) {
        adapter.openLink(context, title, action);
    }
}
