/*
 * Mutable holder pairing a boolean flag with a byte array.
 */
package app.core;

public final class FlaggedBytes {
    public byte[] bytes;
    public boolean flag;

    public FlaggedBytes(boolean flag, byte[] bytes) {
        this.flag = flag;
        this.bytes = bytes;
    }
}
