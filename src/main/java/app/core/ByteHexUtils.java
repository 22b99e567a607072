package app.core;

import java.util.Locale;

/**
 * Byte helpers of the band protocol: unsigned values, little-endian integers, the 7-byte BLE date
 * time (year LE, month, day, hour, minute, second) and hex text.
 */
public final class ByteHexUtils {

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** Little-endian, up to 4 bytes. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /** "yyyy-MM-dd HH:mm:ss" of a BLE date time. */
    public static String toTimestampString(byte[] time) {
        int year = (time[0] & 0xFF) | ((time[1] & 0xFF) << 8);
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, time[2] & 0xFF, time[3] & 0xFF,
                time[4] & 0xFF, time[5] & 0xFF, time[6] & 0xFF);
    }

    /** Upper-case hex without separators; "" for null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String toHex(byte[] bytes) {
        return toHexString(bytes);
    }

    /** The length and the hex of the bytes, for logs. */
    public static String describeBytes(byte[] bytes) {
        return bytes == null ? "null" : "[" + bytes.length + "] " + toHexString(bytes);
    }
}
