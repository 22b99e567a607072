package app.core;

import android.webkit.MimeTypeMap;

/**
 * The MIME type of a file name from its extension; null when unknown.
 */
public final class FileTypeUtils {

    private FileTypeUtils() {
    }

    public static String getMimeType(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
