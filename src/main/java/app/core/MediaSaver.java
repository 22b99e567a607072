/*
 * Downloads album items over HTTP into the shared pictures folder on a background thread,
 * registers each saved file with the media scanner, and toasts how many were saved on the main
 * thread. download needs the context set by init first.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.torsazo.tickids.proto.McloudContactProto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Saves album items of the watch (photos and videos) from the cloud to the phone's pictures
 * folder, then says how many were saved.
 */
public class MediaSaver {
    private static final MediaSaver INSTANCE = new MediaSaver();

    public Context context;
    public final OkHttpClient client = new OkHttpClient();

    public static MediaSaver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void save(List<McloudContactProto.UploadData> items, Activity activity) {
        // Copies the items so later changes to the caller's list do not reach the background work.
        List<McloudContactProto.UploadData> list = new ArrayList<>(items);
        // Items that fail to download map to null and are dropped before counting, so the toast
        // reports only files written; a stream error is logged instead.
        Observable.from(list)
                .map(this::download)
                .filter(file -> file != null)
                .count()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> Toast.makeText(activity, activity.getString(R.string.gallery_saved, count),
                        Toast.LENGTH_SHORT).show(), e -> Logger.error("MediaSaver", "save failed", e));
    }

    public File download(McloudContactProto.UploadData item) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // When the pictures folder is missing and can't be made, the file goes to the app's
        // private files folder instead.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = context.getFilesDir();
        }
        // An empty file name falls back to the item's id, so id 42 gives a file named 42; an
        // existing file of that name is overwritten.
        String name = item.getFileName().isEmpty() ? item.getId() + "" : item.getFileName();
        File file = new File(dir, name);
        try (Response response = client.newCall(new Request.Builder().url(item.getUrl()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            return file;
        } catch (IOException | IllegalArgumentException e) {
            Logger.error("MediaSaver", "download " + item.getUrl() + " failed", e);
            return null;
        }
    }
}
