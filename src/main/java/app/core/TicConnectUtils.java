package app.core;

import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyException;
import com.torsazo.wear.msgproxy.NodeInfo;

/**
 * Whether a watch is connected now.
 */
public final class TicConnectUtils {
    private TicConnectUtils() {
    }

    /** True while any watch is connected. */
    public static boolean isTicDeviceConnected() {
        try {
            return MessageProxyClient.getInstance().isConnected();
        } catch (MessageProxyException e) {
            return false;
        }
    }

    /** True when the watch with this node id is among the connected nodes. */
    public static boolean isTicDeviceConnected(String nodeId) {
        try {
            for (NodeInfo node : MessageProxyClient.getInstance().getConnectedNodes()) {
                if (node.getNodeId().equals(nodeId)) {
                    return true;
                }
            }
        } catch (MessageProxyException e) {
            return false;
        }
        return false;
    }
}
