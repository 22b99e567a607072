package app.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * The CRC-32 of a firmware file (0 when it cannot be read), as the recorder checks it.
 */
public final class OtaFileUtils {
    private OtaFileUtils() {
    }

    public static int getCrc32(String path) {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                crc.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return 0;
        }
        return (int) crc.getValue();
    }
}
