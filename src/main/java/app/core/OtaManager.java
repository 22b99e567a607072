/*
 * Runs a recorder firmware update in two stages on one singleton. First an OkHttp download into
 * the app cache on a pool thread, then a push of that file through the BLE manager. Progress and
 * stage changes reach the screen as Handler messages and ProgressListener posts. setHandler and
 * setProgressListener must come before download for the screen to hear anything. release silences
 * both until either is set again, and a screen that sets its handler later takes over the
 * messages.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.torsatec.penblesdk.Constants.OtaPushError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Updates the recorder's firmware: downloads the file (progress to the listener; messages 105
 * downloading, 106 download failed) and pushes it to the recorder over BLE (107 preparing, 101 the
 * progress text, 102 a line of detail, 103 failed, 104 done) through the handler of the screen.
 */
public class OtaManager {

    public interface ProgressListener {
        void onProgress(long current, long length, boolean starting);
    }

    private static final OtaManager INSTANCE = new OtaManager();
    private final OkHttpClient client = new OkHttpClient();
    private Handler handler;
    private ProgressListener progressListener;
    /**
     * volatile because the pool thread and BLE callbacks read it while the screen thread writes
     * it.
     */
    private volatile boolean released;

    public static OtaManager getInstance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        // Setting either target clears released, so a new screen is heard again after an earlier
        // release.
        released = false;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
        released = false;
    }

    private void send(int what, Object obj) {
        // Read into a local once, so a concurrent release cannot null the handler between the
        // check and the send.
        Handler h = handler;
        if (h != null && !released) {
            h.sendMessage(Message.obtain(h, what, obj));
        }
    }

    public File getFirmwareFile(String version) {
        // One file per version in the cache directory; for example, version 1.2.3 gives
        // recorder_firmware_1.2.3.bin. Downloading the same version again overwrites that file.
        return new File(AppContext.getContext().getCacheDir(), "recorder_firmware_" + version + ".bin");
    }

    /**
     * Downloads the firmware at url, then pushes it.
     */
    public void download(String url, String version) {
        // Sent on the caller's thread, before the pool work starts.
        send(105, null);
        ThreadPool.execute(() -> {
            File file = getFirmwareFile(version);
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A status outside 2xx or a missing body takes the same path as a network
                    // error: message 106 and no push.
                    throw new IOException("download failed: " + response.code());
                }
                // OkHttp reports -1 when the server gives no length.
                long length = body.contentLength();
                long current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    boolean starting = true;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        current += n;
                        // With an unknown length, the total reported is the byte count so far;
                        // after 16384 bytes it reports 16384 of 16384. starting is true only for
                        // the first chunk.
                        notifyProgress(current, length > 0 ? length : current, starting);
                        starting = false;
                    }
                }
            } catch (IOException e) {
                Logger.error("OtaManager", "firmware download", e);
                send(106, null);
                // Returning here skips the push, so a failed download never reaches the recorder.
                return;
            }
            // Reached only after the whole file has been written and both streams closed.
            push(file, version);
        }, "recorderFirmwareDownload");
    }

    private void notifyProgress(long current, long length, boolean starting) {
        ProgressListener listener = progressListener;
        Handler h = handler;
        if (listener != null && h != null && !released) {
            // Posting runs the listener on the handler's thread; current and length are captured
            // per chunk.
            h.post(() -> listener.onProgress(current, length, starting));
        }
    }

    private void push(File file, String version) {
        send(107, null);
        // Hands the file path, the app's package name and the version to the BLE manager. The
        // listener below reports the push back as screen messages.
        TntAgent.getBleManager().notifyApp(file.getPath(), AppContext.getContext().getPackageName(), version,
                new OtaPushListener() {
                    @Override
                    public void onError(OtaPushError error) {
                        // The detail text (102) is sent before the failure (103), so the screen
                        // already has the reason when it handles the failure.
                        send(102, error.getErrMsg());
                        send(103, null);
                    }

                    @Override
                    public void onSpeed(double windowSpeedKBps, double totalSpeedKBps) {
                    }

                    @Override
                    public void onProgress(double progress) {
                        // Formatted with no decimals in the US locale; for example, 42.6 becomes
                        // "43%".
                        send(101, String.format(java.util.Locale.US, "%.0f%%", progress));
                    }

                    @Override
                    public void onSuccess() {
                        send(104, null);
                    }
                });
    }

    /**
     * The screen is gone: nothing more is sent to it.
     */
    public void release() {
        // released is set first, so pool and BLE threads stop sending even while the fields are
        // being cleared. The download or push already under way keeps running.
        released = true;
        handler = null;
        progressListener = null;
    }
}
