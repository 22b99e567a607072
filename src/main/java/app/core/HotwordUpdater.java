/*
 * Checks a server for a newer hotword model of one update type, downloads it into the cache
 * directory, verifies its MD5 and announces the file with a local broadcast. checkUpdate sends a
 * GET built from the hotword config. The JSON reply becomes an UpdateInfo, and processUpdateInfo
 * compares its md5 with the installed model before downloadUpdate fetches the file.
 * onDownloadFinished then checks the hash and broadcasts the path. The volatile call field holds
 * the request in flight and acts as a busy flag: it is set before each enqueue, cleared through
 * posts to the main-thread handler from the OkHttp callbacks, and cleared directly by cancel.
 */
package app.core;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torsazo.android.common.ota.UpdateInfo;
import com.torsazo.log.CommonTrack;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class HotwordUpdater implements UpdateWorker
{
    /**
     * Written from the caller's thread and from OkHttp callback threads, because downloadUpdate
     * runs from inside the check response; while it is non-null, checkUpdate refuses to start.
     */
    public volatile Call call;
    public Context context;
    /**
     * Main-looper handler; every clear of call except the one in cancel is posted here, so those
     * clears run in order on one thread.
     */
    public Handler handler;
    public final String updateType;
    
    public HotwordUpdater(final Context context, final String updateType) {
        // Keeping the application context stops this long-lived updater from holding on to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        this.updateType = updateType;
        this.handler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Tag inserted into log lines; an updateType of "main" gives " [main] ".
     */
    public final String buildLogPrefix() {
        return " [" + this.updateType + "] ";
    }
    
    /**
     * Takes host, model, version and channel from the config and adds this updater's type;
     * HotwordUrlBuilder assembles the actual URL.
     */
    public final HttpUrl buildUrl(final Context context, final HotwordConfig hotwordConfig) {
        return HotwordUrlBuilder.build(context, hotwordConfig.host, this.updateType, hotwordConfig.model, hotwordConfig.version, hotwordConfig.channel);
    }
    
    /**
     * Nulls call unconditionally on the main thread; used where the current flow ends normally, as
     * with an empty URL, a matching md5 or unparsable JSON.
     */
    public final void clearCall() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                HotwordUpdater.this.call = null;
            }
        });
    }
    
    /**
     * Clears call only while it still refers to the given request, so a late callback from an
     * older request cannot wipe out a newer one stored since.
     */
    private void clearCallIf(final Call expected) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (HotwordUpdater.this.call == expected) {
                    HotwordUpdater.this.call = null;
                }
            }
        });
    }
    
    /**
     * A null config, a disabled one, or one with an empty host or channel is rejected, so a check
     * needs all of them present.
     */
    public final boolean isConfigValid(final HotwordConfig hotwordConfig) {
        return hotwordConfig != null && hotwordConfig.enabled && !TextUtils.isEmpty(hotwordConfig.host) && !TextUtils.isEmpty(hotwordConfig.channel);
    }
    
    /**
     * Runs on the check request's callback thread, with call still pointing at that request until
     * it is cleared here or replaced by the download.
     */
    public final void processUpdateInfo(final UpdateInfo updateInfo) {
        Logger.debug("HotwordUpdateWkr", this.buildLogPrefix() + "onUpdateInfo : " + updateInfo);
        // With no download URL there is nothing to fetch, so the flow ends and the busy flag is
        // released.
        if (TextUtils.isEmpty(updateInfo.url)) {
            this.clearCall();
            return;
        }
        // If hashing the installed model fails, for example because the file is absent, md5 stays
        // null and the update goes ahead as if the models differed.
        String md5 = null;
        try {
            md5 = FileHashing.md5(new File(HotwordModelManager.getInstance().getModelPath(this.context, this.updateType)));
        }
        catch (NoSuchAlgorithmException | IOException ex) {
            Logger.errorWithCause("HotwordUpdateWkr", "Cal md5 failed ", ex);
        }
        // The installed model already matches the offered one.
        if (!TextUtils.isEmpty(md5) && md5.equals(updateInfo.md5)) {
            this.clearCall();
            Logger.debugFormat("HotwordUpdateWkr", this.buildLogPrefix() + "Same version %s, abort to update", md5);
            return;
        }
        // Tracking is optional: when no factory is registered the event is skipped.
        final CommonTrack.BuilderFactory trackFactory = TrackerHolder.getFactory();
        if (trackFactory != null) {
            trackFactory.simple().key("update_receive").track();
        }
        // The offered md5 travels with the download so the received file can be checked against
        // it.
        this.downloadUpdate(updateInfo.url, updateInfo.md5, updateInfo.number);
    }
    
    @Override
    public void cancel() {
        Logger.debug("HotwordUpdateWkr", this.buildLogPrefix() + "cancelJob");
        // The field is cleared at once rather than through the handler, so a checkUpdate made
        // right after cancel is not turned away as busy.
        if (this.call != null) {
            this.call.cancel();
            this.call = null;
        }
    }
    
    @Override
    public void checkUpdate() {
        Logger.debug("HotwordUpdateWkr", "startCheckUpdate " + this.buildLogPrefix());
        // Only one check or download runs at a time; a stored call means one is already in flight.
        if (this.call != null) {
            Logger.debug("HotwordUpdateWkr", this.buildLogPrefix() + "Has a task running, abort update");
            return;
        }
        final HotwordConfig config = SpeechConfig.getHotwordConfig();
        if (!this.isConfigValid(config)) {
            Logger.debugFormat("HotwordUpdateWkr", this.buildLogPrefix() + "updateConfig is not valid, abort check. %s", config);
            return;
        }
        final Call checkCall = HttpClientProvider.getInstance().newCall(new Request.Builder().url(this.buildUrl(this.context, config)).get().build());
        // Stored before enqueue, so a check that arrives meanwhile already sees the updater as
        // busy.
        this.call = checkCall;
        checkCall.enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException ex) {
                Logger.warn("HotwordUpdateWkr", HotwordUpdater.this.buildLogPrefix() + "check update failed, request = " + request, ex);
                final CommonTrack.BuilderFactory trackFactory = TrackerHolder.getFactory();
                if (trackFactory != null) {
                    trackFactory.simple().key("update_receive_failed").category("failed_on_network_job").track();
                }
                // Clears only if this check request is still the current call.
                HotwordUpdater.this.clearCallIf(checkCall);
            }
            
            @Override
            public void onResponse(final Response response) throws IOException {
                Logger.debug("HotwordUpdateWkr", "CheckUpdate" + HotwordUpdater.this.buildLogPrefix() + " on response: " + response);
                if (response.body() != null) {
                    // string() reads the whole body into memory before the JSON parse.
                    final String bodyText = response.body().string();
                    Logger.debug("HotwordUpdateWkr", HotwordUpdater.this.buildLogPrefix() + "body " + bodyText);
                    try {
                        // On success processUpdateInfo either clears call or replaces it with the
                        // download request, so call is cleared here only on a parse failure.
                        HotwordUpdater.this.processUpdateInfo(UpdateInfo.parseFromJSONObject(new JSONObject(bodyText)));
                    }
                    catch (JSONException ex) {
                        Logger.error("HotwordUpdateWkr", HotwordUpdater.this.buildLogPrefix() + "parse update info failed");
                        final CommonTrack.BuilderFactory trackFactory = TrackerHolder.getFactory();
                        if (trackFactory != null) {
                            trackFactory.simple().key("update_receive_failed").category("failed_on_json").track();
                        }
                        HotwordUpdater.this.clearCall();
                    }
                    // The body is closed whether or not the JSON was valid.
                    response.body().close();
                }
            }
        });
    }
    
    public void downloadUpdate(final String url, final String md5, final long version) {
        Logger.debugFormat("HotwordUpdateWkr", this.buildLogPrefix() + "downloadUpdate : %s ,%s ,%d ", url, md5, version);
        // md5 is required as well as url, because onDownloadFinished compares the file's hash
        // against it.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            this.clearCall();
            return;
        }
        final HttpUrl downloadUrl = HttpUrl.parse(url);
        final Call downloadCall = HttpClientProvider.getInstance().newCall(new Request.Builder().url(downloadUrl).get().build());
        // Replaces the check call, so the busy flag stays set through the download.
        this.call = downloadCall;
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException ex) {
                Logger.errorWithCause("HotwordUpdateWkr", HotwordUpdater.this.buildLogPrefix() + " downloadUpdate failed " + request, ex);
                final CommonTrack.BuilderFactory trackFactory = TrackerHolder.getFactory();
                if (trackFactory != null) {
                    trackFactory.simple().key("update_failed").category("failed_on_network_job").track();
                }
                HotwordUpdater.this.clearCallIf(downloadCall);
            }
            
            @Override
            public void onResponse(final Response response) throws IOException {
                Logger.debug("HotwordUpdateWkr", "Download" + HotwordUpdater.this.buildLogPrefix() + " request onResponse : " + response);
                // Labelled block: a successful copy breaks out after handing off the file, while
                // copy failures and non-success responses fall through, and every path ends by
                // clearing call.
                handled: {
                    if (response.isSuccessful()) {
                        final ResponseBody body = response.body();
                        if (body != null) {
                            final File cacheDir = HotwordUpdater.this.context.getCacheDir();
                            // Each download gets its own name; type main at millis 123 gives
                            // hot_update_hotword_main_123 in the cache directory.
                            final File file = new File(cacheDir, "hot_update_hotword_" + HotwordUpdater.this.updateType + "_" + System.currentTimeMillis());
                            FileOutputStream fileOutputStream = null;
                            Throwable failure;
                            try {
                                try {
                                    fileOutputStream = new FileOutputStream(file);
                                    // Copies in 1 KB chunks until read returns -1 at the end of
                                    // the stream.
                                    final byte[] b = new byte[1024];
                                    final InputStream byteStream = body.byteStream();
                                    while (true) {
                                        final int read = byteStream.read(b);
                                        if (read == -1) {
                                            break;
                                        }
                                        fileOutputStream.write(b, 0, read);
                                    }
                                }
                                catch (Throwable t) {
                                    // On a copy failure the stream and body are closed and the
                                    // error is rethrown to the outer catch, which deletes the
                                    // partial file.
                                    if (fileOutputStream != null) {
                                        fileOutputStream.close();
                                    }
                                    body.close();
                                    throw t;
                                }
                                // The stream is closed before verification, so the file is
                                // complete on disk when it is hashed.
                                fileOutputStream.close();
                                body.close();
                                // The hash check and broadcast run on this callback thread;
                                // hashing and I/O errors are handled inside onDownloadFinished.
                                HotwordUpdater.this.onDownloadFinished(file, md5, version);
                                break handled;
                            }
                            catch (Throwable t) {
                                failure = t;
                                file.delete();
                            }
                            // Reached only after a failed copy, once the partial file has been
                            // deleted.
                            Logger.errorWithCause("HotwordUpdateWkr", HotwordUpdater.this.buildLogPrefix() + "Download file failed ", failure);
                            final CommonTrack.BuilderFactory trackFactory = TrackerHolder.getFactory();
                            if (trackFactory != null) {
                                trackFactory.simple().key("update_failed").category("failed_on_network_job").track();
                            }
                        }
                    } else if (response.body() != null) {
                        // On an unsuccessful HTTP status the body is just closed and nothing is
                        // written.
                        response.body().close();
                    }
                }
                HotwordUpdater.this.clearCallIf(downloadCall);
            }
        });
    }
    
    public void onDownloadFinished(final File file, final String md5, final long version) {
        // md5 is non-null here because downloadUpdate rejects an empty one before downloading.
        Logger.debugFormat("HotwordUpdateWkr", this.buildLogPrefix() + "onDownloadFinished, file = %s, md5 = %s, version = %d", file, md5, version);
        try {
            if (!md5.equals(FileHashing.md5(file))) {
                // A hash mismatch is raised as FileNotFoundException so it shares the catch below
                // with hashing errors: the file is deleted and the failure is tracked.
                throw new FileNotFoundException(this.buildLogPrefix() + "download file is not match origin ");
            }
            // Receivers get the update type and the absolute path of the verified file; on success
            // the file is left in place.
            final Intent intent = new Intent("com.torsazo.update.HOTWORD_MODEL");
            intent.putExtra("extra_update_type", this.updateType);
            intent.putExtra("extra_from_dir", file.getAbsolutePath());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LocalBroadcastManager.getInstance(this.context.getApplicationContext()).sendBroadcast(intent);
        }
        catch (NoSuchAlgorithmException | IOException ex) {
            file.delete();
            final CommonTrack.BuilderFactory trackFactory = TrackerHolder.getFactory();
            if (trackFactory != null) {
                trackFactory.simple().key("update_failed").category("failed_on_copy_file_to_place").track();
            }
            Logger.errorWithCause("HotwordUpdateWkr", this.buildLogPrefix() + "Handle download file failed", ex);
        }
    }
}
