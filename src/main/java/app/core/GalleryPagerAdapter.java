/*
 * Feeds a ViewPager from the photo list in the PhotoCache singleton, read afresh on every call
 * instead of held, so count and pages follow whatever the cache holds at that moment. Each page is
 * a new ImageView that Glide fills from the photo's URL.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.torsazo.tickids.proto.McloudContactProto;

import java.util.List;

/**
 * Pages of the album's full-screen viewer, one picture each, from PhotoCache.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    private List<McloudContactProto.UploadData> photos() {
        return PhotoCache.getInstance().getCachePhotos();
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return photos() == null ? 0 : photos().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(container.getContext()).load(photos().get(position).getUrl()).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page, so changed cache contents
        // show up.
        return POSITION_NONE;
    }
}
