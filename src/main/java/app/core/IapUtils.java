package app.core;

/**
 * Framing of the iAP link: each packet is MAGIC, its length as 4 big-endian bytes, then the bytes.
 */
public final class IapUtils {
    public static final byte[] MAGIC = {(byte) 0xA5, (byte) 0x5A, (byte) 0xC3, (byte) 0x3C};

    private IapUtils() {
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }
}
