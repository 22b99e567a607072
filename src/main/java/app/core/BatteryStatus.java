package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder's battery (9, asked for or sent on a change): level in percent and charging.
 */
public class BatteryStatus extends RecorderPacket {
    private final int level;
    private final boolean charging;

    public BatteryStatus(byte[] data) {
        super(data);
        TntBleCommUtils u = TntBleCommUtils.getInstance();
        level = u.readUnsignedByte(data, 3);
        charging = u.readUnsignedByte(data, 4) != 0;
    }

    @Override
    public int getType() {
        return 9;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCharging() {
        return charging;
    }
}
