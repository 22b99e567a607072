package app.core;

import java.io.File;

/**
 * Makes sure a folder exists: its path, or "" when it can't be made.
 */
public final class PathUtils {
    public static String ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? path : "";
    }
}
