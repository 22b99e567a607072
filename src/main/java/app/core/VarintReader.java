/*
 * Reads variable-length integers whose first byte gives the total length by its highest set bit:
 * 0x80 means one byte, 0x40 two, down to 0x01 for eight. readVarint reads that byte, reads the
 * remaining bytes, and decodeVarint joins them big-endian.
 */
package app.core;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

public final class VarintReader {
    public static final long[] LENGTH_MASKS = new long[]{128L, 64L, 32L, 16L, 8L, 4L, 2L, 1L};
    public final byte[] buffer = new byte[8];
    public int readState;
    public int length;

    public static long decodeVarint(byte[] varintBytes, int length, boolean removeLengthMask) {
        long varint = (long) (varintBytes[0] & 255);
        if (removeLengthMask) {
            // Example: bytes 0x42 0x85 have length 2; clearing 0x40 leaves 0x02, which gives
            // 0x0285, or 645.
            varint &= ~LENGTH_MASKS[length - 1];
        }

        for (int i = 1; i < length; ++i) {
            varint <<= 8;
            varint |= (long) (varintBytes[i] & 255);
        }

        return varint;
    }

    public static int lengthFromMask(int mask) {
        int value = -1;

        for (int i = 0; i < LENGTH_MASKS.length; ++i) {
            if ((LENGTH_MASKS[i] & (long) mask) != 0L) {
                value = i + 1;
                break;
            }
        }

        return value;
    }

    public int getLength() {
        return this.length;
    }

    public long readVarint(ExtractorInput inputStream, boolean allowEndOfInput, boolean removeLengthMask, int maxLength) throws
            IOException, InterruptedException {
        if (this.readState == 0) {
            // With allowEndOfInput set, an input already at its end returns -1.
            if (!inputStream.readFully(this.buffer, 0, 1, allowEndOfInput)) {
                return -1L;
            }

            this.length = lengthFromMask(this.buffer[0] & 255);
            if (this.length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }

            // State 1 records that the first byte and the length are already held, so if reading
            // the remaining bytes throws, a later call continues from that point.
            this.readState = 1;
        }

        // A varint longer than maxLength returns -2, with its remaining bytes left unread and the
        // state reset.
        if (this.length > maxLength) {
            this.readState = 0;
            return -2L;
        } else {
            if (this.length != 1) {
                inputStream.readFully(this.buffer, 1, this.length - 1);
            }

            long result = decodeVarint(this.buffer, this.length, removeLengthMask);
            this.readState = 0;
            return result;
        }
    }

    public void reset() {
        this.readState = 0;
        this.length = 0;
    }
}
