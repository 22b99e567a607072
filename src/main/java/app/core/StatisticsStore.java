package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the usage statistics files pulled from the recorder (one file per statistics file,
 * appended packet by packet, under files/recorder_statistics) and the serial numbers of the
 * recorders whose statistics wait for upload.
 */
public class StatisticsStore {
    private static final StatisticsStore INSTANCE = new StatisticsStore();
    private final Set<String> pendingUploads = new LinkedHashSet<>();

    public static StatisticsStore getInstance() {
        return INSTANCE;
    }

    public File getDirectory() {
        return new File(AppContext.getContext().getFilesDir(), "recorder_statistics");
    }

    /**
     * Appends the packet's data to its file. False when the packet carries no data (an end
     * reason) or the file cannot be written.
     */
    public synchronized boolean storeStatistics(SyncStatFileResponse result) {
        if (result.getDatas() == null) {
            return false;
        }
        File dir = getDirectory();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, result.getFileIndex() + ".stat"), true)) {
            out.write(result.getDatas());
            return true;
        } catch (IOException e) {
            Logger.logError("StatisticsStore", e);
            return false;
        }
    }

    public synchronized void requestUpload(String sn) {
        if (sn != null) {
            pendingUploads.add(sn);
        }
    }

    public synchronized Set<String> getPendingUploads() {
        return new LinkedHashSet<>(pendingUploads);
    }
}
