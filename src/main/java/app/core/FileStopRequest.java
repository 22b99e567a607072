/*
 * Builds a Wi-Fi request of type 15 that stops a transfer, putting the session id and file number
 * into its JSON as "session" and "file".
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stops a file transfer over Wi-Fi (answer 15).
 */
public class FileStopRequest extends WifiFileRequest {
    public final long sessionId;
    public final int file;

    public FileStopRequest(long sessionId, int file) {
        this.sessionId = sessionId;
        this.file = file;
    }

    @Override
    int getType() {
        return 15;
    }

    @Override
    void fill(JSONObject json) throws JSONException {
        json.put("session", sessionId).put("file", file);
    }
}
