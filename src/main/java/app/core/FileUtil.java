/*
 * File helpers that delete recursively, copy a file, and read or write a whole file as bytes.
 * readBytes and writeBytes report failure by returning null or false and logging through
 * SpeechLogger instead of throwing. copy lets IOException through to the caller.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the speech SDK. */
public final class FileUtil {

    private FileUtil() {
    }

    /** Deletes a file or a directory with its contents. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only directories recurse. Children's results are
        // ignored, and a directory with an undeletable child then fails its own delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result reflects only the top-level file or directory.
        return file.delete();
    }

    public static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        // The array is sized from file.length() before opening. A missing file has length 0 and
        // then fails to open, so the method returns null.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                // If the file shrinks while it is read, the loop stops early and the rest of the
                // array stays zero.
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return data;
        } catch (IOException e) {
            SpeechLogger.warn("[SpeechSDK]FileUtil", "read " + path + " failed: " + e);
            return null;
        }
    }

    /** Writes the bytes over the file; false when that fails or data is null. */
    public static boolean writeBytes(byte[] data, String path) {
        if (data == null) {
            return false;
        }
        // FileOutputStream truncates an existing file, so the data replaces the whole content.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            SpeechLogger.warn("[SpeechSDK]FileUtil", "write " + path + " failed: " + e);
            return false;
        }
    }
}
