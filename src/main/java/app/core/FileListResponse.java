package app.core;

import com.torsatec.penblesdk.entity.BleFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings on the recorder, as listed over Wi-Fi.
 */
public class FileListResponse {
    private final List<BleFile> files;

    public FileListResponse(List<BleFile> files) {
        this.files = files;
    }

    public ArrayList<BleFile> getFiles() {
        return new ArrayList<>(files);
    }
}
