package app.core;

/**
 * The recorder's answer to a stop of a file transfer (15).
 */
public class FileStopResponse extends BaseResponse {
    private final int status;

    public FileStopResponse(byte[] data) {
        super(data);
        status = json == null ? 1 : json.optInt("status", 1);
    }

    @Override
    public int getType() {
        return 15;
    }

    public int getStatus() {
        return status;
    }
}
