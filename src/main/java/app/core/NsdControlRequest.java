package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * A power command sent straight to a plug on the local network; payload is a DevicePayload as
 * JSON.
 */
public class NsdControlRequest {
    public String payload;
    @SerializedName("client_id")
    public String clientId;

    @Override
    public String toString() {
        return "NsdControlRequest{payload=" + payload + ", clientId=" + clientId + '}';
    }
}
