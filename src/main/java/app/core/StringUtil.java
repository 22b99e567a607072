package app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text helpers of the recorder's Wi-Fi link. encode gives the form the recorder announces its
 * serial number in: the hex MD5 of it.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static String encode(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
