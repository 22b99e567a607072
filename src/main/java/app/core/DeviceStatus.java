package app.core;

import com.torsatec.penblesdk.Constants;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The recorder's status report (notification type 3): its state code at offset 3, 0x01 idle or
 * 0x1003 recording (Constants.DeviceStatus).
 */
public class DeviceStatus extends RecorderPacket {
    public long code;

    public DeviceStatus(byte[] data) {
        super(data);
        code = TntBleCommUtils.getInstance().bytesToLong(data, 3);
    }

    /**
     * The known state, or null for a code this app does not know.
     */
    public Constants.DeviceStatus getStatus() {
        return Constants.DeviceStatus.find(code);
    }

    /**
     * An idle recorder can start a new session; a recording one cannot.
     */
    public boolean isSessionReady() {
        return getStatus() == Constants.DeviceStatus.NONE;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String toString() {
        return "DeviceStatus{code=" + code + ", status=" + getStatus() + '}';
    }
}
