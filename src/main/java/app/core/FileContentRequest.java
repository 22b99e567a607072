package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a file over Wi-Fi from an offset (answers 12 with a status, then 13 with its pieces);
 * size 0 means to its end.
 */
public class FileContentRequest extends WifiFileRequest {
    public final long sessionId;
    public final int file;
    public final int offset;
    public final int size;

    public FileContentRequest(long sessionId, int file, int offset, int size) {
        this.sessionId = sessionId;
        this.file = file;
        this.offset = offset;
        this.size = size;
    }

    @Override
    int getType() {
        return 12;
    }

    @Override
    void fill(JSONObject json) throws JSONException {
        json.put("session", sessionId).put("file", file).put("offset", offset).put("size", size);
    }
}
