package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Asks for the statistics file after the given one (0 for the first; answers 61).
 */
public class SyncStatRequest extends BleCommand {
    public final long counts;

    public SyncStatRequest(long counts) {
        this.counts = counts;
    }

    @Override
    public int getCommandType() {
        return 61;
    }

    @Override
    public int getResponseLength() {
        return 0;
    }

    @Override
    public byte[] encode() {
        return appendFields(buildPayload(), TntBleCommUtils.getInstance().longToBytes(counts));
    }
}
