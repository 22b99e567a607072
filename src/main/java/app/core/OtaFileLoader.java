/*
 * Downloads an update package with DownloadManager, checks and unpacks it, and reports either a
 * .bin file or onError to FileLoadListener. A missing response or URL fails at once; otherwise the
 * download callbacks decide the outcome. An MD5 mismatch, a failure while hashing or unzipping, or
 * a package without a .bin image all end in onError. release only detaches the listener.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.torsazo.companion.aw.network.model.CheckUpdateResponse;

import java.io.File;

/**
 * Fetches the upgrade image of an update: downloads its package into the OTA directory of the
 * earbuds' type, checks it against the update's MD5 (when given), unpacks a zip, and hands over
 * the .bin image inside; any failure is an error.
 */
public class OtaFileLoader {

    public interface FileLoadListener {
        void onFileLoaded(File binFile);

        void onError();
    }

    public interface UpdateResponseListener {
        void onUpdateResponse(CheckUpdateResponse response);
    }

    private final Context context;
    private final UpdateResponseListener responseListener;
    private FileLoadListener listener;

    public OtaFileLoader(Context context, UpdateResponseListener responseListener, FileLoadListener listener) {
        // Keeps the application context, so the loader holds no screen.
        this.context = context.getApplicationContext();
        this.responseListener = responseListener;
        this.listener = listener;
    }

    public void download(CheckUpdateResponse response, String type, BluetoothDevice device) {
        // Without a URL there is nothing to fetch. The listener hears onError at once, on the
        // caller's thread.
        if (response == null || response.url == null) {
            fail();
            return;
        }
        DownloadManager.init(context);
        DownloadTask task = DownloadManager.getInstance().newTask(response.url);
        // One directory per earbud type keeps packages of different types apart.
        task.setTarget(FileUtils.OTA_DIRECTORY + type, true);
        task.addCallback(new DownloadCallbackBase() {
            @Override
            public void onCompleted(DownloadTask task) {
                File file = new File(task.filePath);
                File bin = null;
                try {
                    // An absent or empty MD5 skips the check. The comparison ignores case, and a
                    // mismatch leaves bin null, which leads to onError.
                    if (response.md5 != null && !response.md5.isEmpty()
                            && !response.md5.equalsIgnoreCase(FileHashing.md5(file))) {
                        Logger.w("OtaFileLoader", "md5 mismatch: " + file);
                    } else if (file.getName().endsWith(".bin")) {
                        bin = file;
                    } else {
                        // Anything else is treated as a zip, unpacked into the task's directory,
                        // and that directory is then searched for the image.
                        FileUtils.unzip(file, new File(task.path));
                        bin = findBin(new File(task.path));
                    }
                } catch (Exception e) {
                    // Any failure while hashing or unzipping leaves bin null. It therefore ends in
                    // onError instead of escaping the download callback.
                    Logger.w("OtaFileLoader", "load " + file + ": " + e);
                }
                if (bin == null) {
                    fail();
                } else if (listener != null) {
                    listener.onFileLoaded(bin);
                }
            }

            @Override
            public void onFailed(DownloadTask task, Exception error) {
                fail();
            }
        });
        task.start();
    }

    /**
     * Depth-first search in listing order: the first .bin found wins, and a directory that cannot
     * be listed counts as holding none.
     */
    private static File findBin(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            File found = file.isDirectory() ? findBin(file) : file.getName().endsWith(".bin") ? file : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void fail() {
        if (listener != null) {
            listener.onError();
        }
    }

    public void release() {
        // After release, neither outcome reaches the old listener; the download itself is not
        // cancelled.
        listener = null;
    }
}
