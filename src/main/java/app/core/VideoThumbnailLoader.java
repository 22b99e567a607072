package app.core;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows the first frame of a video of the album as its thumbnail.
 */
public final class VideoThumbnailLoader {

    private VideoThumbnailLoader() {
    }

    public static void load(Context context, String url, ImageView target, long id) {
        Glide.with(context).asBitmap().load(url)
                .apply(new RequestOptions().frame(0).placeholder(R.drawable.thumbnail_loader).centerCrop())
                .into(target);
    }
}
