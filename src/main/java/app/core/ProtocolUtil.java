package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Frames of the recorder's Wi-Fi protocol. A frame has the same head as a BLE frame (kind 1, type
 * in two bytes); most carry a JSON object after it. Types: 1 handshake, 2 hello, 3 ping, 4 pong,
 * 5 tips, 6 error, 7 back to Bluetooth mode, 11 file list, 12 file status, 13 file content,
 * 14 delete, 15 stop.
 */
public final class ProtocolUtil {
    private ProtocolUtil() {
    }

    public static int getType(byte[] data) {
        return TntBleCommUtils.getInstance().readUnsignedShort(data, 1);
    }

    public static byte[] frame(int type, JSONObject body) {
        byte[] head = new byte[]{1, (byte) (type >> 8), (byte) type};
        return BleCommand.appendFields(head, body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
