package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder switched to Wi-Fi mode (10): 1 when its hotspot is up.
 */
public class WifiModeResult extends RecorderPacket {
    public final int mode;

    public WifiModeResult(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        mode = u.readUnsignedByte(data, 3);
    }

    @Override
    public int getType() {
        return 10;
    }
}
