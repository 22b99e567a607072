package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder's answer to the end of a firmware push (51): CRC and status (0 done).
 */
public class OtaFinishResponse extends RecorderPacket {
    private final long crc;
    private final int status;

    public OtaFinishResponse(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        crc = (int) u.bytesToLong(data, 3);
        status = u.readUnsignedByte(data, 7);
    }

    @Override
    public int getType() {
        return 51;
    }

    public long getCrc() {
        return crc;
    }

    public int getStatus() {
        return status;
    }
}
