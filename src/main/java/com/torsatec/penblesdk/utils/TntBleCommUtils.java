/*
 * Decodes and encodes the big-endian unsigned numbers of pen frames through one shared instance.
 * Readers build wider values from narrower ones: a short from two bytes, four bytes from two
 * shorts, eight bytes from two four-byte values. None checks the array length, so a short array
 * throws ArrayIndexOutOfBoundsException.
 */
package com.torsatec.penblesdk.utils;

/**
 * Byte helpers of the recorder-pen protocol. Numbers are big-endian and unsigned.
 */
public class TntBleCommUtils {
    private static final TntBleCommUtils INSTANCE = new TntBleCommUtils();

    public static TntBleCommUtils getInstance() {
        return INSTANCE;
    }

    public int readUnsignedByte(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    public int readUnsignedShort(byte[] data, int offset) {
        // For the bytes 0x12 0xFF at offset, the result is 0x12FF, which is 4863; the mask keeps
        // 0xFF from turning into -1.
        return (readUnsignedByte(data, offset) << 8) | readUnsignedByte(data, offset + 1);
    }

    public long bytesToLong(byte[] data, int offset) {
        return ((long) readUnsignedShort(data, offset) << 16) | readUnsignedShort(data, offset + 2);
    }

    public long readLong(byte[] data, int offset) {
        // The result is a signed long, so a first byte of 0x80 or more gives a negative value.
        return (bytesToLong(data, offset) << 32) | bytesToLong(data, offset + 4);
    }

    public int byteToInt(byte[] data, int offset) {
        return readUnsignedByte(data, offset);
    }

    /**
     * The low four bytes of value.
     */
    public byte[] longToBytes(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public byte[] shortToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public String formatBytes(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }

    public byte[] byteToBytes(int value) {
        return new byte[]{(byte) value};
    }
}
