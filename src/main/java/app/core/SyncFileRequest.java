package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Asks for the list of recordings (answers 26, in as many packets as the list needs). The payload
 * tags the answers of this request; removeFile asks the recorder to drop the session afterwards.
 */
public class SyncFileRequest extends BleCommand {
    public final byte[] payload;
    public final long sessionId;
    public final boolean removeFile;

    public SyncFileRequest(byte[] payload, long sessionId, boolean removeFile) {
        this.payload = payload;
        this.sessionId = sessionId;
        this.removeFile = removeFile;
    }

    @Override
    public int getCommandType() {
        return 26;
    }

    @Override
    public int getResponseLength() {
        return 0;
    }

    @Override
    public byte[] encode() {
        return appendFields(buildPayload(), payload, TntBleCommUtils.getInstance().longToBytes(sessionId),
                new byte[]{(byte) (removeFile ? 1 : 0)});
    }
}
