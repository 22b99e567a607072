package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorded length of a session in seconds (31): four bytes from protocol version 7 on, two
 * before.
 */
public class DurationResponse extends RecorderPacket {
    public final long sessionId;
    public final long duration;

    public DurationResponse(byte[] data, int protocolVersion) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        sessionId = u.bytesToLong(data, 3);
        duration = protocolVersion >= 7 ? u.bytesToLong(data, 7) : u.readUnsignedShort(data, 7);
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int getType() {
        return 31;
    }
}
