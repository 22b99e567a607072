/*
 * Builds the BLE command that ends a firmware push. It appends the file CRC and one status byte to
 * the common payload and expects a five-byte answer of type 51.
 */
package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * Ends a firmware push with a code (0 done, 1 interrupted, 255 range refused; answer 51).
 */
public class OtaFinishCommand extends BleCommand {
    public final long fileCrc;
    public final int code;

    public OtaFinishCommand(long fileCrc, int code) {
        this.fileCrc = fileCrc;
        this.code = code;
    }

    @Override
    public int getCommandType() {
        return 51;
    }

    @Override
    public int getResponseLength() {
        return 5;
    }

    @Override
    public byte[] encode() {
        // code is cut to one byte, so only values 0 to 255 come through unchanged. The CRC bytes
        // are produced by longToBytes.
        return appendFields(buildPayload(), TntBleCommUtils.getInstance().longToBytes(fileCrc), new byte[]{(byte) code});
    }
}
