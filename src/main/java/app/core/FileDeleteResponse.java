package app.core;

/**
 * The recorder's answer to a delete (14): status 0 deleted.
 */
public class FileDeleteResponse extends BaseResponse {
    private final int status;

    public FileDeleteResponse(byte[] data) {
        super(data);
        status = json == null ? 1 : json.optInt("status", 1);
    }

    @Override
    public int getType() {
        return 14;
    }

    public int getStatus() {
        return status;
    }
}
