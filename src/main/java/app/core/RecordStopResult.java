/*
 * Parses the recorder's record-stop packet, type 23. The finished session id is read as a long
 * from byte 3 with the BLE SDK's helper.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder stopped recording (23): the finished session.
 */
public class RecordStopResult extends RecorderPacket {
    public final long sessionId;

    public RecordStopResult(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        sessionId = u.bytesToLong(data, 3);
    }

    @Override
    public int getType() {
        return 23;
    }
}
