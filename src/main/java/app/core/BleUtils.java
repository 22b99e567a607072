package app.core;

/**
 * Hex text of BLE payloads for the logs.
 */
public class BleUtils {

    public static String toHexString(byte[] data) {
        return HexUtils.toHexString(data);
    }

    public static String toHexString(byte[] data, boolean addSpace) {
        return HexUtils.toHexString(data, addSpace);
    }

    /**
     * Hex, bytes separated by a space when addSpace is set.
     */
    public static String formatHexString(byte[] data, boolean addSpace) {
        return HexUtils.toHexString(data, addSpace);
    }
}
