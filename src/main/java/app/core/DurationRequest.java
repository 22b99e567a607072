/*
 * Command type 31, carrying one session id. encode appends the id's bytes from
 * TntBleCommUtils.longToBytes to the shared buildPayload() header, and DurationResponse decodes
 * the reply of the same type.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Asks for the recorded length of one session (answer 31).
 */
public class DurationRequest extends BleCommand {
    public final long sessionId;

    public DurationRequest(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int getCommandType() {
        return 31;
    }

    @Override
    public int getResponseLength() {
        return 8;
    }

    @Override
    public byte[] encode() {
        return appendFields(buildPayload(), TntBleCommUtils.getInstance().longToBytes(sessionId));
    }
}
