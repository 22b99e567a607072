/*
 * Parses the packet closing a file transfer (type 29): a status byte at offset 3 and, when the
 * packet has at least 8 bytes, the count of bytes sent read from offset 4. Shorter packets leave
 * the count 0.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The end of a file transfer (29): status (0 complete) and the bytes sent.
 */
public class FileTailResponse extends RecorderPacket {
    private final int status;
    private final long size;

    public FileTailResponse(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        status = u.readUnsignedByte(data, 3);
        size = data.length >= 8 ? u.bytesToLong(data, 4) : 0;
    }

    @Override
    public int getType() {
        return 29;
    }

    public int getStatus() {
        return status;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "FileTailResponse{status=" + status + ", size=" + size + '}';
    }
}
