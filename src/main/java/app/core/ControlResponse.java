/*
 * Parses the recorder's reply to command 30 and keeps the sync state.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder's file sync state (30): 0 idle, otherwise still sending.
 */
public class ControlResponse extends RecorderPacket {
    private final int state;

    public ControlResponse(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        // The state is read as the unsigned byte at index 3, giving a value from 0 to 255.
        state = u.readUnsignedByte(data, 3);
    }

    @Override
    public int getType() {
        return 30;
    }

    public int getState() {
        return state;
    }
}
