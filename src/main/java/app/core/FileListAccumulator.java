/*
 * Gathers the pages of a Wi-Fi file list into one FileListResponse. init starts a new request with
 * a random key and clears earlier results. append parses a page's JSON after the 3-byte header,
 * rejects a page whose key differs, adds its files, and marks the list complete once index reaches
 * total. getResult copies the files gathered so far.
 */
package app.core;

import com.torsatec.penblesdk.entity.BleFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Collects the pages of a Wi-Fi file list (11): {key, total, index, files: [{time, size,
 * channel}]}. Pages of another request (other key) are refused; the list is complete with the
 * last page.
 */
public class FileListAccumulator {
    private String sessionKey;
    private int protocolVersion;
    private final List<BleFile> files = new ArrayList<>();
    private boolean complete;

    public static FileListAccumulator create() {
        return new FileListAccumulator();
    }

    /**
     * Must run before append: sessionKey stays null until then, and append would throw.
     */
    public void init(long sessionId, int protocolVersion) {
        this.protocolVersion = protocolVersion;
        sessionKey = UUID.randomUUID().toString();
        files.clear();
        complete = false;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void append(byte[] data) throws JSONException {
        JSONObject json = new JSONObject(new String(data, 3, data.length - 3, StandardCharsets.UTF_8));
        if (!sessionKey.equals(json.optString("key"))) {
            throw new JSONException("file list of another request");
        }
        JSONArray list = json.getJSONArray("files");
        for (int i = 0; i < list.length(); i++) {
            JSONObject f = list.getJSONObject(i);
            // channel defaults to 1 when an entry omits it. time and size are required, and a
            // missing one throws after the page's earlier files were already added.
            files.add(new BleFile(f.getLong("time"), f.getLong("size"), f.optInt("channel", 1)));
        }
        // For example, index 3 with total 3 completes the list, and index 2 with total 3 does not.
        complete = json.getInt("index") >= json.getInt("total");
    }

    public boolean isComplete() {
        return complete;
    }

    public FileListResponse getResult() {
        return new FileListResponse(new ArrayList<>(files));
    }
}
