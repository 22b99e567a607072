/*
 * Parses a Wi-Fi file-content packet (type 13) into session id, file offset, last-packet flag and
 * payload. getOffset and getFileOffset return the same value.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * A piece of a file over Wi-Fi (13): session id, file offset (four bytes each), last-packet flag,
 * then the bytes.
 */
public class FileContentResponse extends RecorderPacket {
    private final long sessionId;
    private final int fileOffset;
    private final boolean lastPacket;
    private final byte[] content;

    public FileContentResponse(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        // The session id is read from offset 3 and the offset from offset 7, four bytes each. The
        // flag is the byte at 11, and any non-zero value means last.
        sessionId = u.bytesToLong(data, 3);
        fileOffset = (int) u.bytesToLong(data, 7);
        lastPacket = u.readUnsignedByte(data, 11) != 0;
        // Everything from byte 12 is payload. A 12-byte packet gives an empty array, and a shorter
        // one makes the array length negative, so construction throws.
        content = new byte[data.length - 12];
        System.arraycopy(data, 12, content, 0, content.length);
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public int getOffset() {
        return fileOffset;
    }

    public boolean isLastPacket() {
        return lastPacket;
    }

    public byte[] getData() {
        return content;
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public String toString() {
        return "FileContentResponse{sessionId=" + sessionId + ", offset=" + fileOffset + ", last=" + lastPacket
                + ", length=" + content.length + '}';
    }
}
