package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the recordings over Wi-Fi (answers 11, possibly in pages); the key tags the answers.
 */
public class FileListRequest extends WifiFileRequest {
    public final String sessionKey;
    public final long sessionId;
    public final boolean page;

    public FileListRequest(String sessionKey, long sessionId, boolean page) {
        this.sessionKey = sessionKey;
        this.sessionId = sessionId;
        this.page = page;
    }

    @Override
    int getType() {
        return 11;
    }

    @Override
    void fill(JSONObject json) throws JSONException {
        json.put("key", sessionKey).put("session", sessionId).put("page", page);
    }
}
