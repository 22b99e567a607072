package app.core;

/**
 * Bytes as text for logs and comparisons of APDUs: upper-case hex, "" for null.
 */
public final class Base64Util {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Base64Util() {
    }

    public static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
