package app.core;

/**
 * A frame the recorder sends: kind in byte 0, its type in bytes 1 and 2, its fields from byte 3.
 * Subclasses read the fields in their constructor.
 */
public abstract class RecorderPacket {
    public final String tag = getClass().getSimpleName();
    public final byte[] data;

    public RecorderPacket(byte[] data) {
        if (data == null || data.length < 3) {
            throw new IllegalArgumentException("short packet");
        }
        this.data = data;
    }

    public abstract int getType();

    @Override
    public String toString() {
        return tag + "{type=" + getType() + '}';
    }
}
