package app.core;

/**
 * The recorder's answer to a file request (12): status 0 sending, above 0 failed.
 */
public class FileStatusResponse extends BaseResponse {
    private final int status;

    public FileStatusResponse(byte[] data) {
        super(data);
        status = json == null ? 1 : json.optInt("status", 1);
    }

    @Override
    public int getType() {
        return 12;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return status;
    }
}
