package app.core;

import com.torsazo.companion.wear.WearPairingPool;

/**
 * One paired watch as the pairing pool knows it.
 */
public class WearNode {
    public String nodeId;
    public String nodeName;
    public String deviceId;
    public WearPairingPool.ConnectionState connectionState = WearPairingPool.ConnectionState.Disconnected;
    /** Percent, or -1 while unknown. */
    public int batteryLevel = -1;
    /** True once the watch is kept across runs (see WearPairingPool.persistNode). */
    public boolean persisted;

    @Override
    public String toString() {
        return "WearNode{nodeId=" + nodeId + ", nodeName=" + nodeName + ", deviceId=" + deviceId
                + ", connectionState=" + connectionState + ", batteryLevel=" + batteryLevel + '}';
    }
}
