package app.core;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The handshake with the recorder. Over BLE (answers 1, or 2 when the recorder first wants its
 * serial number checked): the packet size the phone asks for, the step (0 first, 1 second), the
 * recorder's protocol generation and the app's identifier for this pairing. Over Wi-Fi: the token
 * that identifies the phone to the recorder.
 */
public class HandshakeRequest extends BleCommand {
    public int packetSize;
    public int step;
    public String uuid;
    public int version;
    public String token;

    public HandshakeRequest(int packetSize, int step, String uuid, int version) {
        this.packetSize = packetSize;
        this.step = step;
        this.uuid = uuid;
        this.version = version;
    }

    public HandshakeRequest(String token) {
        this.token = token;
    }

    @Override
    public int getCommandType() {
        return 0;
    }

    @Override
    public int getResponseLength() {
        return 10;
    }

    @Override
    public byte[] encode() {
        return appendFields(buildPayload(), TntBleCommUtils.getInstance().shortToBytes(packetSize),
                new byte[]{(byte) step, (byte) version}, text(uuid));
    }

    /**
     * The Wi-Fi frame of the handshake.
     */
    public byte[] toBytes() {
        try {
            return ProtocolUtil.frame(1, new JSONObject().put("token", token));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A text field: its UTF-8 length in one byte, then its bytes (at most 255).
     */
    public static byte[] text(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(bytes.length, 255);
        byte[] out = new byte[length + 1];
        out[0] = (byte) length;
        System.arraycopy(bytes, 0, out, 1, length);
        return out;
    }
}
