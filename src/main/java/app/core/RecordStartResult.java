/*
 * Parses the recorder's record-start packet, type 20. The new session id is read as a long from
 * byte 3 with the BLE SDK's helper.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder started recording (20): the new session.
 */
public class RecordStartResult extends RecorderPacket {
    public final long sessionId;

    public RecordStartResult(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        sessionId = u.bytesToLong(data, 3);
    }

    @Override
    public int getType() {
        return 20;
    }
}
