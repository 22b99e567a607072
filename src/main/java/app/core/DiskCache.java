/*
 * Persists strings and serialized objects as one file per key in a directory. Each write replaces
 * the file whole. Write failures are logged and read failures come back as null, so callers never
 * see an IOException.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A cache in a directory: each key is one file holding a string or a serialized object. A
 * missing or unreadable entry reads as null.
 */
public class DiskCache {

    private final File dir;

    protected DiskCache(File dir) {
        this.dir = dir;
    }

    /**
     * Creates the directory if needed before handing out a cache over it.
     */
    public static DiskCache get(File dir) {
        dir.mkdirs();
        return new DiskCache(dir);
    }

    /**
     * The file name is the key's hashCode in decimal, which can be negative; two keys with the
     * same hash, such as "Aa" and "BB", share one file.
     */
    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void putString(String key, String value) {
        try {
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.w("DiskCache", "put " + key + ": " + e);
        }
    }

    public String getString(String key) {
        File f = file(key);
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public void putObject(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            Logger.w("DiskCache", "put " + key + ": " + e);
        }
    }

    public Object getObject(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A stored object whose class cannot be found when reading also reads as null.
            return null;
        }
    }
}
