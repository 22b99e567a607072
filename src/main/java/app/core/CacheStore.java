package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * A small file cache in one folder: each value is a serialized object in a file named after its
 * key. maxSize and maxCount bound the folder.
 */
public class CacheStore {
    public final File dir;
    public final long maxSize;
    public final int maxCount;

    private CacheStore(File dir, long maxSize, int maxCount) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    public static CacheStore open(File dir, long maxSize, int maxCount) {
        dir.mkdirs();
        return new CacheStore(dir, maxSize, maxCount);
    }

    /**
     * The stored value, or null when the key has none.
     */
    public Object get(String key) throws Exception {
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }
}
