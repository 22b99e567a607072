/*
 * Unpacks gzip data held in memory. It first checks the two gzip magic bytes, so plain data passes
 * through untouched.
 */
package com.torsazo.wear.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class GzipUtils {

    private GzipUtils() {
    }

    /** The gunzipped bytes; data that is not gzip comes back as it is. */
    public static byte[] ungzipToByte(byte[] data) {
        // Null input, input shorter than two bytes, or input without the gzip header comes back
        // unchanged, so null gives null.
        if (data == null || data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b) {
            return data;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // On a corrupt or truncated stream the whole input is returned, and any output read so
            // far is dropped.
            return data;
        }
    }
}
