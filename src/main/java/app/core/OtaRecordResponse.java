package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The byte range of the firmware file the recorder asks for (52): CRC of the file, start
 * and end (0 for the end of the file).
 */
public class OtaRecordResponse extends RecorderPacket {
    private final long crc;
    private final long start;
    private final long end;

    public OtaRecordResponse(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        crc = (int) u.bytesToLong(data, 3);
        start = u.bytesToLong(data, 7);
        end = u.bytesToLong(data, 11);
    }

    @Override
    public int getType() {
        return 52;
    }

    public long getCrc() {
        return crc;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
