/*
 * Reads a version from the second byte of a header. Bytes 0 and 2 are read but discarded, and a
 * missing byte reads as zero.
 */
package app.core;

public class HeaderParser {

    public final int version;

    public HeaderParser(byte[] data) {
        readByteAt(data, 0);
        version = readByteAt(data, 1);
        readByteAt(data, 2);
    }

    public final int readByteAt(byte[] data, int index) {
        return data.length > index ? data[index] : 0;
    }

    public int getVersion() {
        return version;
    }
}
