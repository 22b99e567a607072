package app.core;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public class CircleCropTransformation extends BaseTransformation {
    /**
     * Bytes fed into the disk cache key digest. Changing them makes results cached under the old
     * key unreachable.
     */
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CircleCrop.1".getBytes(Charsets.UTF_8);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * All instances are equal and share one fixed hash, matching the constant cache key, so any
     * instance can stand in for another in caches.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropTransformation;
    }

    @Override
    public int hashCode() {
        return 1101716364;
    }
}
