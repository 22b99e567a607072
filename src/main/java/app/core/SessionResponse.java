/*
 * Wraps a recorder answer of type 2 and reads its serial number as text when the packet is built.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder's session answer (2): its serial number.
 */
public class SessionResponse extends RecorderPacket {
    private final String sn;

    public SessionResponse(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        // The serial number starts at byte offset 3 of the same array passed to the base packet.
        sn = ResponseText.read(data, 3);
    }

    /**
     * Must match SessionRequest's command type 2, the type of answer this class reads.
     */
    @Override
    public int getType() {
        return 2;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public String toString() {
        return "SessionResponse{sn='" + sn + "'}";
    }
}
