/*
 * Fetches one file over HTTP and reports the outcome to its callbacks. Configure the task with
 * setTarget and addCallback, then call start. The work runs on the manager's single background
 * thread, so tasks run one after another, and every callback is posted to the main thread.
 * filePath is set before onCompleted runs.
 */
package app.core;

import com.torsazo.companion.aw.base.ServerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One download: the file of url goes into the target directory (path) under the URL's last
 * segment; filePath is that file once complete.
 */
public class DownloadTask {

    private final DownloadManager manager;
    public final String url;
    public String path;
    public String filePath;
    private boolean clean;
    private final List<DownloadCallbackBase> callbacks = new ArrayList<>();

    DownloadTask(DownloadManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    /**
     * clean empties the directory before the new file lands.
     */
    public DownloadTask setTarget(String directory, boolean clean) {
        this.path = directory;
        this.clean = clean;
        return this;
    }

    public DownloadTask addCallback(DownloadCallbackBase callback) {
        callbacks.add(callback);
        return this;
    }

    /**
     * Any IOException or RuntimeException ends in onFailed with that exception. This includes the
     * NullPointerException thrown when setTarget never set a path.
     */
    public void start() {
        manager.executor.execute(() -> {
            try {
                File file = download();
                filePath = file.getAbsolutePath();
                manager.mainHandler.post(() -> {
                    for (DownloadCallbackBase callback : callbacks) {
                        callback.onCompleted(this);
                    }
                });
            } catch (IOException | RuntimeException e) {
                Logger.warn("DownloadTask", "download " + url + ": " + e);
                manager.mainHandler.post(() -> {
                    for (DownloadCallbackBase callback : callbacks) {
                        callback.onFailed(this, e);
                    }
                });
            }
        });
    }

    private File download() throws IOException {
        File dir = new File(path);
        if (clean) {
            // With clean set, the whole directory is removed and then recreated below.
            FileUtils.delete(dir);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The request goes to the address that ServerSettings.url derives, while the file name
        // comes from the URL as given.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerSettings.url(url)).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            String name = new URL(url).getPath();
            // The name is the text after the last slash: "/fw/buds.bin" gives "buds.bin". An
            // existing file of that name is overwritten.
            File file = new File(dir, name.substring(name.lastIndexOf('/') + 1));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } finally {
            // The connection is released whether the copy succeeded or threw.
            connection.disconnect();
        }
    }
}
