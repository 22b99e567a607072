/*
 * Pools bitmaps in buckets that need an exact match on width, height and config. put and get each
 * take a Key from keyPool, fill it with those three attributes and use it to index groupedMap. Key
 * equality compares the three values, so a freshly obtained lookup key finds a bucket stored under
 * a different Key object. Each Key holds its pool, so release hands it back for reuse.
 */
package app.core;

import android.graphics.Bitmap;

/**
 * A strategy for pooling {@link Bitmap}s that uses the {@link
 * Bitmap#getWidth()}, {@link Bitmap#getHeight()} and {@link android.graphics.Bitmap.Config} of the
 * {@link Bitmap} to determine buckets for {@link Bitmap}s.
 */
public class AttributeStrategy implements PoolStrategy {
    public final KeyPool keyPool = new KeyPool();
    public final GroupedMap<Key, Bitmap> groupedMap = new GroupedMap<>();

    public static String buildKey(int width, int height, Bitmap.Config config) {
        // Example: 100, 50 and ARGB_8888 give "[100x50], ARGB_8888". A null config prints as
        // "null".
        return "[" + width + "x" + height + "], " + config;
    }

    public static String bitmapKey(Bitmap bitmap) {
        return buildKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override
    public String describe(Bitmap bitmap) {
        return bitmapKey(bitmap);
    }

    @Override
    public String describe(int width, int height, Bitmap.Config config) {
        return buildKey(width, height, config);
    }

    @Override
    public void put(Bitmap bitmap) {
        // Whether this key is kept as a bucket key or released afterwards is left to GroupedMap.
        Key key = keyPool.get(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        groupedMap.put(key, bitmap);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        Key key = keyPool.get(width, height, config);

        // Only a bitmap with the same width, height and config can come back; a larger bitmap in
        // another bucket is never a candidate.
        return groupedMap.get(key);
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return BitmapUtil.getByteSize(bitmap);
    }

    @Override
    public Bitmap removeLast() {
        return groupedMap.removeLast();
    }

    @Override
    public String toString() {
        return "AttributeStrategy:\n  " + groupedMap;
    }

    public static class KeyPool extends KeyPoolBase<Key> {
        public Key get(int width, int height, Bitmap.Config config) {
            // obtain may hand back a recycled key, so init overwrites all three fields before the
            // key is used.
            Key result = obtain();
            result.init(width, height, config);
            return result;
        }

        @Override
        public Key create() {
            return new Key(this);
        }
    }

    public static class Key implements PooledKey {
        public final KeyPool pool;
        public int width;
        public int height;
        public Bitmap.Config config;

        public Key(KeyPool pool) {
            this.pool = pool;
        }

        public void init(int width, int height, Bitmap.Config config) {
            this.width = width;
            this.height = height;
            this.config = config;
        }

        @Override
        public void release() {
            pool.release(this);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;
                // config is compared by reference, which matches for enum constants.
                return width == other.width && height == other.height && config == other.config;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier combination of the same three fields that equals
            // compares, so equal keys hash alike. A null config adds 0.
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return buildKey(width, height, config);
        }
    }
}
