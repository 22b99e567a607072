/*
 * Parses the packet that opens a file transfer (type 28): a status byte at offset 3, then the
 * creation time and size when the packet is long enough. getStatus, getResult and getErrCode
 * return the same status, and getTime and getTimestamp return the same time.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The head of a file transfer (28): status (0 sending; 1 no such file, 2 busy recording), the
 * file's creation time in seconds and its size.
 */
public class FileHeadResponse extends RecorderPacket {
    private final int status;
    private final long time;
    private final long size;

    public FileHeadResponse(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        status = u.readUnsignedByte(data, 3);
        // A packet shorter than 8 bytes leaves time 0, and one shorter than 12 bytes leaves size
        // 0.
        time = data.length >= 8 ? u.bytesToLong(data, 4) : 0;
        size = data.length >= 12 ? u.bytesToLong(data, 8) : 0;
    }

    @Override
    public int getType() {
        return 28;
    }

    public int getStatus() {
        return status;
    }

    public int getResult() {
        return status;
    }

    public int getErrCode() {
        return status;
    }

    public String getErrMsg() {
        // Any status other than 0 or 1 is reported as busy.
        return status == 0 ? "" : status == 1 ? "no such file" : "recorder busy";
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return time;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "FileHeadResponse{status=" + status + ", time=" + time + ", size=" + size + '}';
    }
}
