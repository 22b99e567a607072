/*
 * Glide bitmap transformation that crops to a circle through TransformationUtils.circleCrop. Every
 * instance equals every other, all share one hash code, and each writes the same bytes into the
 * disk cache key, so Glide's caches treat them as one transformation.
 */
package app.core;

import java.nio.charset.StandardCharsets;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public class CircleCropTransformation extends BitmapTransformation {
    /**
     * These bytes form the disk cache key; changing them makes previously cached results
     * unreachable.
     */
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CircleCrop.1".getBytes(StandardCharsets.UTF_8);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropTransformation;
    }

    @Override
    public int hashCode() {
        return 1101716364;
    }
}
