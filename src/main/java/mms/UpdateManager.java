/*
 * Keeps app-update state in the private preferences file app_update: one skip flag per update
 * number, and the id of the last download queued with the system DownloadManager. startDownload
 * queues the package and stores its id. installUpdate later reads that id back, asks the download
 * manager for the finished file and opens it with the package installer, so it does nothing until
 * a download has been queued. One shared instance, built on the application context, serves all
 * callers.
 */
package mms;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.torsazo.companion.ota.UpdateResponse;

/**
 * Keeps the app-update state: which update numbers the user chose to skip, and the package being
 * downloaded through the system download manager, which it hands to the installer when asked.
 */
public class UpdateManager {
    private static final String PREFS = "app_update";
    /**
     * Skip flags use one key per number, the prefix plus the number: skip_ and "42" give skip_42.
     * A key that is absent reads as not skipped.
     */
    private static final String KEY_SKIP = "skip_";
    private static final String KEY_DOWNLOAD_ID = "download_id";
    private static UpdateManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public boolean isSkipped(String number) {
        return prefs.getBoolean(KEY_SKIP + number, false);
    }

    public void setSkipped(String number, boolean skipped) {
        prefs.edit().putBoolean(KEY_SKIP + number, skipped).apply();
    }

    public void startDownload(UpdateResponse info) {
        if (info == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url));
        request.setMimeType("application/vnd.android.package-archive");
        // The new id overwrites any earlier one, so installUpdate only looks at the latest
        // download.
        prefs.edit().putLong(KEY_DOWNLOAD_ID, manager.enqueue(request)).apply();
    }

    public void installUpdate() {
        // -1 is the default when no download id was ever stored, and the method then returns
        // without acting.
        long id = prefs.getLong(KEY_DOWNLOAD_ID, -1);
        if (id < 0) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download manager returns null here while the download is unfinished or has failed,
        // so nothing is opened in that case.
        Uri uri = manager.getUriForDownloadedFile(id);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
