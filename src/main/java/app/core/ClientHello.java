/*
 * Reads the recorder's hello packet from the JSON body parsed by BaseResponse and keeps the
 * protocol version and encoded serial number for the Wi-Fi handshake.
 */
package app.core;

/**
 * The recorder says hello over Wi-Fi (2): its protocol version and its serial number, encoded.
 */
public class ClientHello extends BaseResponse {
    private final int protocolVersion;
    private final String encodedSn;

    public ClientHello(byte[] data) {
        super(data);
        // Both a missing body and a missing "version" field give protocol version 1.
        protocolVersion = json == null ? 1 : json.optInt("version", 1);
        // A missing body gives an empty serial, so the serial is never null.
        encodedSn = json == null ? "" : json.optString("sn");
    }

    @Override
    public int getType() {
        return 2;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public String getEncodedSn() {
        return encodedSn;
    }

    @Override
    public String toString() {
        return "ClientHello{version=" + protocolVersion + ", sn=" + encodedSn + '}';
    }
}
