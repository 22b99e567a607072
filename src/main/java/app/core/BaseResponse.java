package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A Wi-Fi frame from the recorder whose body is a JSON object (null when the body is not one).
 */
public abstract class BaseResponse extends RecorderPacket {
    public JSONObject json;

    public BaseResponse(byte[] data) {
        super(data);
        try {
            json = new JSONObject(new String(data, 3, data.length - 3, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            json = null;
        }
    }

    @Override
    public String toString() {
        return "BaseResponse{type=" + getType() + ", json=" + json + '}';
    }
}
