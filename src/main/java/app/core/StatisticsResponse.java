package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Whether the recorder holds usage statistics to upload (4): their file count.
 */
public class StatisticsResponse extends RecorderPacket {
    private final int count;

    public StatisticsResponse(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        count = u.readUnsignedByte(data, 3);
    }

    @Override
    public int getType() {
        return 4;
    }

    public boolean hasData() {
        return count > 0;
    }
}
