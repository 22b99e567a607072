package app.core;

import org.json.JSONObject;

/**
 * The phone's answer to the recorder's heartbeat over Wi-Fi (4).
 */
public class HeartbeatPong {
    public byte[] toBytes() {
        return ProtocolUtil.frame(4, new JSONObject());
    }
}
