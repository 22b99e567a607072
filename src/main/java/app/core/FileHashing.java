/*
 * Computes a file's MD5 by streaming it in 8 KB blocks, and formats byte arrays as two lower-case
 * hex digits per byte.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of files and lower-case hex of byte arrays.
 */
public class FileHashing {

    public static String md5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return toHex(digest.digest());
    }

    public static String toHex(byte[] data) {
        // Null data gives an empty string instead of an exception.
        return data == null ? "" : toHexRange(data, 0, data.length);
    }

    /**
     * Hex of data[start, end); end is clipped to the array length.
     */
    public static String toHexRange(byte[] data, int start, int end) {
        StringBuilder sb = new StringBuilder();
        // Each byte is masked to 0-255 so negative bytes print as two digits; for example, -1
        // gives "ff". A start at or past the clipped end gives an empty string.
        for (int i = start; i < Math.min(end, data.length); i++) {
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }
}
