/*
 * Wraps the recordings list SyncFileParser built; the constructor keeps the given list as is.
 */
package app.core;

import com.torsatec.penblesdk.entity.BleFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings on the recorder, as SyncFileParser collected them.
 */
public class SyncFileResponse {
    private final List<BleFile> files;

    public SyncFileResponse(List<BleFile> files) {
        this.files = files;
    }

    /**
     * Returns a new copy on each call, so callers can't change the held list.
     */
    public ArrayList<BleFile> getFiles() {
        return new ArrayList<>(files);
    }

    @Override
    public String toString() {
        return "SyncFileResponse{files=" + files + '}';
    }
}
