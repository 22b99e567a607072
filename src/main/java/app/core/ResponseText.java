package app.core;

import java.nio.charset.StandardCharsets;

/**
 * Reads a text field of a recorder frame: its length in one byte, then its UTF-8 bytes.
 */
final class ResponseText {
    private ResponseText() {
    }

    static String read(byte[] data, int offset) {
        int length = Math.min(data[offset] & 0xFF, data.length - offset - 1);
        return new String(data, offset + 1, length, StandardCharsets.UTF_8);
    }
}
