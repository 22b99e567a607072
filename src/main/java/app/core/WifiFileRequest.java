package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file command of the recorder's Wi-Fi protocol: its frame type and JSON fields.
 */
abstract class WifiFileRequest {
    abstract int getType();

    abstract void fill(JSONObject json) throws JSONException;

    public byte[] toBytes() {
        JSONObject json = new JSONObject();
        try {
            fill(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ProtocolUtil.frame(getType(), json);
    }
}
