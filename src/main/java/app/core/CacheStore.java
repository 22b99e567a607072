package app.core;

import java.io.File;

/**
 * UserConfig's file cache under the name it uses: a DiskCache in one folder, each value a
 * serialized object in a file named after its key.
 */
public class CacheStore extends DiskCache {

    private CacheStore(File dir) {
        super(dir);
    }

    public static CacheStore open(File dir, long maxSize, int maxCount) {
        dir.mkdirs();
        return new CacheStore(dir);
    }

    /**
     * The stored value, or null when the key has none.
     */
    public Object get(String key) {
        return getObject(key);
    }
}
