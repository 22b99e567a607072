/*
 * Lists the recordings held on a connected BLE recorder, copies chosen ones to local files one at
 * a time, and uploads local copies to the server. The file list arrives through syncListener,
 * which onCreate registers with BleRecorderManager before asking for the list, and
 * updateRecordList sorts it using the manager's shared status map and synced-name list. Picking a
 * row either queues the file for BLE transfer or uploads its local copy as multipart form fields.
 * A transfer runs syncNextFile, startTransport, onFileHeadResponse, onChunkReceived and
 * onTransferEnd in turn, and the end step polls the next queued file. UI changes are posted
 * through the main-looper handler, and finish() returns RESULT_OK once any upload has succeeded.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.SoundProto;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.entity.BleFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.BleRecorderManager;
import app.core.TransferCallbackBuilder;
import app.core.FileHeadResponse;
import app.core.FileNameFormatter;
import app.core.Logger;
import app.core.RecordListAdapter;
import app.core.RecordWriter;
import app.core.SoundApi;
import app.core.SyncListener;
import app.core.UserSession;
import androidx.appcompat.app.AppCompatActivity;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import okhttp3.MediaType;

public class BleSyncActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public BleDevice device;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RecordListAdapter adapter;
    public View wifiTipView;
    public View emptyView;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both collections come from the BleRecorderManager singleton when the activity is built; this
     * screen adds synced ids to the list and "finish" statuses to the map.
     */
    public final ArrayList<String> syncedFileNames = BleRecorderManager.getInstance().getSyncedFileNames();
    public final HashMap<String, String> fileStatusMap = BleRecorderManager.getInstance().getFileStatusMap();
    /**
     * Once the tip is closed it stays hidden for this activity's lifetime, even when later
     * refreshes still list pending records.
     */
    public boolean wifiTipDismissed = false;
    /**
     * Set by a successful upload and read by finish() to pick the activity result.
     */
    public boolean uploadSucceeded = false;
    /**
     * Files picked for BLE sync, drained in arrival order by syncNextFile; the queue is unbounded,
     * so picking the same file twice queues it twice.
     */
    public final ConcurrentLinkedQueue<BleFile> pendingQueue = new ConcurrentLinkedQueue<>();
    // Only one file is transferred over BLE at a time; queued files wait until this is cleared.
    public final AtomicBoolean syncing = new AtomicBoolean(false);

    /**
     * Received and refreshed lists are handled the same way: both hop to the UI thread, because
     * updateRecordList touches views. Deletion results are ignored.
     */
    public final SyncListener syncListener = new SyncListener() {

        @Override
        public void onFileDeleted(BleFile info, boolean isDeleteOK) {
        }

        @Override
        public void onFileListReceived(ArrayList<BleFile> fileInfos) {
            runOnUiThread(() -> updateRecordsOnUi(fileInfos));
        }

        @Override
        public void onFileListRefreshed(ArrayList<BleFile> fileInfos) {
            runOnUiThread(() -> refreshRecordList(fileInfos));
        }

        private void updateRecordsOnUi(ArrayList<BleFile> fileInfos) {
            updateRecordList(fileInfos);
        }

        private void refreshRecordList(ArrayList<BleFile> records) {
            updateRecordList(records);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_sync);
        initData();
        initView();

        // The listener is registered before the list is requested so the reply is observed; the
        // spinner keeps running until updateRecordList stops it.
        BleRecorderManager.getInstance().addSyncListener(syncListener);
        refreshLayout.setRefreshing(true);
        BleRecorderManager.getInstance().requestFileList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops list callbacks from reaching this activity's views after it is
        // destroyed.
        BleRecorderManager.getInstance().removeSyncListener(syncListener);
    }

    public final void initData() {
        // The device comes from the "params" extra; uploadFile reads its device id, so the extra
        // has to be present.
        device = getIntent().getParcelableExtra("params");
    }
    public final void initView() {
        emptyView = findViewById(R.id.empty);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);

        //返回
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);

        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordListAdapter(this, true);
        recyclerView.setAdapter(adapter);
        // The adapter's boolean picks the action: true queues a BLE sync and false uploads the
        // local copy.
        adapter.setOnItemSyncListener(this::onFileSelected);

        wifiTipView = findViewById(R.id.layout_wifi_tip);
        findViewById(R.id.close).setOnClickListener(this::onWifiTipClose);
        wifiTipView.setOnClickListener(this::openWifiStatus);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * A sync request while disconnected is dropped without feedback. When connected, the row is
     * shown at 0% and syncNextFile starts it at once unless another transfer holds the flag.
     */
    private void onFileSelected(BleFile info, boolean isSyncOk) {
        if (isSyncOk) {
            if (!BleRecorderManager.getInstance().isConnected()) {
                return;
            }

            if (pendingQueue.offer(info)) {
                notifyProgress(info, 0);
                syncNextFile();
            }
        } else {
            // The local file is looked up by the formatted name of info.getCreateTime() * 1000 under the
            // record directory.
            uploadFile(info, new File(BleRecorderManager.getInstance().getRecordDir(),
                    FileNameFormatter.INSTANCE.formatRecordFileName(info.getCreateTime() * 1000L)));
        }
    }

    /**
     * compareAndSet lets only one caller past while a transfer runs. For example, if A is
     * transferring and B is picked, B's call returns here; onTransferEnd later clears the flag and
     * calls again, which polls B.
     */
    public final void syncNextFile() {
        if (!syncing.compareAndSet(false, true)) {
            Logger.debug("BleSyncActivity", "has file syncing, waiting it finish.");
            return;
        }

        BleFile info = pendingQueue.poll();
        // With nothing queued, the flag is released so that a later pick can start a transfer.
        if (info == null) {
            syncing.set(false);
            return;
        }

        startTransport(info);
    }

    public final void startTransport(BleFile info) {
        Logger.info("BleSyncActivity", "start bleTransport %s", String.valueOf(info.getCreateTime()));
        // The transport finds the file by its createTime; the two zero arguments are passed
        // unchanged on every call.
        BleRecorderManager.getInstance().getTransport().syncFile(
                info.getCreateTime(),
                0L,
                0L,
                result -> {
                    // A rejected request releases the flag without polling the queue, so any
                    // remaining files wait for the next syncNextFile call.
                    if (!result) {
                        syncing.set(false);
                    }
                },
                this::onFileHeadResponse,
                tail -> Logger.info("BleSyncActivity", "sync file tail response: %s", tail),
                TransferCallbackBuilder.create()
                        .setDataCallback((data, offset) -> onChunkReceived(info, data, offset))
                        .setEndCallback(percent -> onTransferEnd(info, percent))
        );
    }

    /**
     * On a null response or a nonzero status the file is skipped and the next queued one starts.
     * Syncing is cleared in that case.
     */
    private void onFileHeadResponse(FileHeadResponse response) {
        Logger.info("BleSyncActivity", "sync file head response: %s", response);
        if (response == null || response.getStatus() != 0) {
            syncing.set(false);
            syncNextFile();
            return;
        }

        // The name is built from the response timestamp converted from seconds to milliseconds
        // with the same formatter that onFileSelected and onTransferEnd use, so upload and cleanup
        // find this file whenever the timestamp equals info.getCreateTime().
        File outputFile = new File(BleRecorderManager.getInstance().getRecordDir(),
                FileNameFormatter.INSTANCE.formatRecordFileName(response.getTimestamp() * 1000L));
        Logger.info("BleSyncActivity", "save record file %s", outputFile.getPath());
        // The writer is opened here, so the data callbacks that follow have an open target.
        RecordWriter.getInstance().open(outputFile.getPath());
        syncing.set(true);
    }

    /**
     * Progress is (offset + chunk length) * 100 / file size, computed in long before the int cast.
     * For example, size 2000 with a 500-byte chunk at offset 1000 gives 1500 * 100 / 2000 = 75.
     */
    private void onChunkReceived(BleFile info, byte[] data, long offset) {
        RecordWriter.getInstance().write(data);

        int currentSize = data.length;
        long totalWritten = offset + currentSize;
        long totalSize = info.getSize();
        int progress = (int) ((totalWritten * 100) / totalSize);
        notifyProgress(info, progress);
    }

    private void onTransferEnd(BleFile info, int percent) {
        Logger.debug("BleSyncActivity", "end");
        RecordWriter.getInstance().close();
        // percent is the end state: 0 ends a whole file; any other drops the partial copy and
        // leaves it unsynced.
        if (percent == 0) {
            notifyProgress(info, 100);
        } else {
            new File(BleRecorderManager.getInstance().getRecordDir(),
                    FileNameFormatter.INSTANCE.formatRecordFileName(info.getCreateTime() * 1000L)).delete();
        }
        // The flag must be cleared before syncNextFile, or its compareAndSet would fail and the
        // queue would stall.
        syncing.set(false);
        syncNextFile();
    }

    private void onWifiTipClose(View view) {
        wifiTipDismissed = true;
        wifiTipView.setVisibility(View.GONE);
    }

    private void openWifiStatus(View view) {
        startActivity(new Intent(this, WifiStatusActivity.class));
    }

    /**
     * A missing local file is reported as a failed upload without any request being sent.
     */
    public final void uploadFile(BleFile info, File file) {
        if (!file.exists()) {
            Logger.debug("BleSyncActivity", "file not exist, abort upload.");
            notifyUploadResult(info, false);
            return;
        }

        // A local length that differs from the size the device reported only logs a warning; the
        // upload goes ahead.
        if (file.length() != info.getSize()) {
            Logger.warn("BleSyncActivity", "file size not valid, abort upload.");
        }

        Logger.info("BleSyncActivity", "upload file %s", file);

        notifyUploadStart(info);
        // file_id comes from the create time as is, the display name from create time in
        // milliseconds, file_size from the local file, and timestamp from the current clock.
        String token = UserSession.getToken();
        String fileId = FileNameFormatter.INSTANCE.formatFileId(info.getCreateTime());
        String fileName = FileNameFormatter.INSTANCE.formatDisplayName(info.getCreateTime() * 1000L);
        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("file_id", createTextPart(fileId));
        bodyMap.put("device_id", createTextPart(device.getDeviceId()));
        bodyMap.put("file_name", createTextPart(fileName));
        bodyMap.put("file_size", createTextPart(String.valueOf(file.length())));
        bodyMap.put("timestamp", createTextPart(String.valueOf(System.currentTimeMillis())));
        bodyMap.put("type", createTextPart("opus"));
        bodyMap.put("device_type", createTextPart(String.valueOf(ConstantProto.DeviceType.TORSAZO_AIRECORDER)));
        // The device channel is sent when positive and 1 otherwise; for example, 0 sends "1" and 2
        // sends "2".
        bodyMap.put("channel", createTextPart(String.valueOf(info.getChannel() > 0 ? info.getChannel() : 1)));
        // The request runs on the io scheduler and its result is observed on the main thread;
        // success and error both end in notifyUploadResult.
        SoundApi.getInstance()
                .uploadFile(token, bodyMap, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> onUploadResponse(info, resp), error -> onUploadError(info, error));
    }

    private void onUploadResponse(BleFile info, SoundProto.SoundFileResp response) {
        Logger.info("BleSyncActivity", "upload file result, code = %d, msg = %s", response.getErrCode(), response.getErrMsg());
        // Only errCode 0 counts as success; any other code shows the failure toast.
        boolean success = response.getErrCode() == 0;
        notifyUploadResult(info, success);
    }

    private void onUploadError(BleFile info, Throwable error) {
        Logger.error("BleSyncActivity", "Error upload file.", error);
        notifyUploadResult(info, false);
    }

    /**
     * At 100% the file id joins syncedFileNames, so the next updateRecordList stops counting the
     * record as new.
     */
    private void onSyncProgress(int progress, BleFile info) {
        if (progress >= 100) {
            syncedFileNames.add(FileNameFormatter.INSTANCE.formatFileId(info.getCreateTime()));
        }
        adapter.updateProgress(info, progress);
    }

    private void onUploadStart(BleFile info) {
        adapter.markUploading(info);
    }

    /**
     * Success stores "finish" for the file id, which moves the record to the done list on the next
     * refresh, and sets the flag that finish() reports.
     */
    private void onUploadResult(boolean success, BleFile info) {
        if (success) {
            String fileId = FileNameFormatter.INSTANCE.formatFileId(info.getCreateTime());
            fileStatusMap.put(fileId, "finish");
            adapter.markUploaded(info);
            Toast.makeText(this, R.string.triton_success_upload_to_server, Toast.LENGTH_SHORT)
                    .show();
            uploadSucceeded = true;
        } else {
            Toast.makeText(this, R.string.triton_fail_upload_to_server, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onRefresh() {
        // The reply arrives through syncListener, whose list update stops the refresh spinner.
        BleRecorderManager.getInstance().requestFileList();
    }

    /**
     * Every text field is sent as a RequestBody with media type multipart/form-data.
     */
    public final RequestBody createTextPart(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * A record whose stored status is anything other than "none" goes only to doneRecords. The
     * rest go to undoRecords, and those not yet in syncedFileNames also go to newRecords, so a new
     * record sits in both lists. An empty undo list shows the empty view instead of the list.
     */
    public final void updateRecordList(ArrayList<BleFile> records) {
        ArrayList<BleFile> undoRecords = new ArrayList<>();
        ArrayList<BleFile> newRecords = new ArrayList<>();
        ArrayList<BleFile> doneRecords = new ArrayList<>();
        for (BleFile record : records) {
            String fileNumber = FileNameFormatter.INSTANCE.formatFileId(record.getCreateTime());
            String status = fileStatusMap.get(fileNumber);
            if (!status.equals("none")) {
                doneRecords.add(record);
                continue;
            }

            undoRecords.add(record);
            if (!syncedFileNames.contains(fileNumber)) {
                newRecords.add(record);
            }
        }

        if (adapter != null) {
            adapter.setRecords(undoRecords, newRecords, doneRecords);
        }

        if (undoRecords.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The Wi-Fi tip shows only while there are pending records and the user has not closed it.
        if (!undoRecords.isEmpty() && !wifiTipDismissed) {
            wifiTipView.setVisibility(View.VISIBLE);
        } else {
            wifiTipView.setVisibility(View.GONE);
        }

        refreshLayout.setRefreshing(false);
    }

    @Override
    public void finish() {
        // Without a successful upload, the result is left at the default that Activity supplies.
        if (uploadSucceeded) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * The notify methods post to the main-looper handler, so transfer and network callbacks reach
     * the adapter and Toasts on the main thread.
     */
    public final void notifyUploadResult(BleFile info, boolean success) {
        handler.post(() -> onUploadResult(success, info));
    }

    public final void notifyProgress(BleFile info, int progress) {
        handler.post(() -> onSyncProgress(progress, info));
    }

    public final void notifyUploadStart(BleFile info) {
        handler.post(() -> onUploadStart(info));
    }
}
