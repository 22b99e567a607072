package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the earbuds' firmware packages, one file at a time on a background thread; callbacks
 * come on the main thread.
 */
public class DownloadManager {

    private static DownloadManager instance;

    public final Context context;
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public DownloadTask newTask(String url) {
        return new DownloadTask(this, url);
    }
}
