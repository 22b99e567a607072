package app.core;

/**
 * Sizes of the first-generation upgrade transfer. A packet is one command byte and its payload;
 * a CRC packet follows every group of packets (one group per percent of the image, or fewer
 * groups when there are fewer packets).
 */
public class PacketSizeCalculator {

    /** Payload of a legacy packet: a 20-byte write less the command byte. */
    public static final int LEGACY_PAYLOAD = 19;

    /**
     * Payload of one packet on a link of mtu usable bytes; the legacy profile keeps 20-byte writes.
     */
    public static int getPacketPayload(int imageSize, int mtu, boolean newProfile) {
        return newProfile && mtu > 1 ? mtu - 1 : LEGACY_PAYLOAD;
    }

    /** Bytes of one percent of the image, at least 1. */
    public static int getOnePercentBytes(int imageSize) {
        return Math.max(1, (imageSize + 99) / 100);
    }

    public static int getLegacyPacketPayload(int imageSize) {
        return LEGACY_PAYLOAD;
    }

    public static int getLegacyPacketCount(int imageSize) {
        return (imageSize + LEGACY_PAYLOAD - 1) / LEGACY_PAYLOAD;
    }

    public static int getLegacyCrcCount(int imageSize) {
        return Math.max(1, Math.min(100, getLegacyPacketCount(imageSize)));
    }
}
