/*
 * Builds a Wi-Fi delete request of type 14 whose JSON carries the session id and file number under
 * "session" and "file".
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a recording over Wi-Fi (answer 14).
 */
public class FileDeleteRequest extends WifiFileRequest {
    public final long sessionId;
    public final int file;

    public FileDeleteRequest(long sessionId, int file) {
        this.sessionId = sessionId;
        this.file = file;
    }

    @Override
    int getType() {
        return 14;
    }

    @Override
    void fill(JSONObject json) throws JSONException {
        json.put("session", sessionId).put("file", file);
    }
}
