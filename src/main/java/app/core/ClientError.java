package app.core;

/**
 * An error the recorder reports over Wi-Fi (6): its code and message.
 */
public class ClientError extends BaseResponse {
    public final int code;
    public final String message;

    public ClientError(byte[] data) {
        super(data);
        code = json == null ? -1 : json.optInt("code", -1);
        message = json == null ? "" : json.optString("msg");
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String toString() {
        return "ClientError{code=" + code + ", msg=" + message + '}';
    }
}
