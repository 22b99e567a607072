package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder's answer to a firmware push (50): the CRC of the file it refers to and its
 * status (0 accepted). The CRC is read as the signed int OtaFileUtils gives.
 */
public class FotaResult extends RecorderPacket {
    private final long crc;
    private final int status;

    public FotaResult(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        crc = (int) u.bytesToLong(data, 3);
        status = u.readUnsignedByte(data, 7);
    }

    @Override
    public int getType() {
        return 50;
    }

    public long getCrc() {
        return crc;
    }

    public int getStatus() {
        return status;
    }
}
