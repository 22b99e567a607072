/*
 * Runs the main screen for a recorder device. It shows the connection state, a percentage and
 * storage figures from BleRecorderManager callbacks, lists the device's recordings split by their
 * server upload status, and lists server-side sound files with their conversion progress. Listener
 * callbacks and network results are moved onto the main thread, through mainHandler or
 * AndroidSchedulers, before any view is touched; the local directory scan runs on a private
 * HandlerThread. Copying recordings off the device is serialized: clicks enqueue files into
 * pendingFiles, the syncing flag admits one transfer at a time, and each head, chunk and end
 * callback works through RecordWriter before the next file is pulled. Uploads send the local copy
 * with multipart metadata and, on success, mark the file id as finished and reload the server
 * list.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BleSyncActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.DeviceInfoActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.TicRecordListActivity;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.main.AudioDetailActivity;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.entity.BleFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * TicRecorder设备主界面，展示蓝牙连接状态、电量情况、本地录音和云端文件列表。
 * 提供从设备同步录音文件、上传录音到云端等功能。
 */
public class TicRecorderMainFragment extends Fragment {
    private static final String TAG = "TicRecorderMainFragment";

    /**
     * Bound to the main looper, so every Runnable posted here may touch views, whichever thread
     * the BLE listeners call from.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RecordListViewModel viewModel;

    public TextView statusText;
    public TextView batteryText;
    public TextView storageText;
    public CardView bleCard;
    public CardView recordCard;

    public RecordListAdapter localAdapter;
    public SoundFileListAdapter remoteAdapter;

    public final ArrayList<SoundProto.SoundFile> serverFiles = new ArrayList<>();
    /**
     * Holds the ids of recordings already copied to local storage; refreshUploadList uses it to
     * decide which unuploaded files still need pulling from the device.
     */
    public final ArrayList<String> localFileNames = BleRecorderManager.getInstance().getLocalFileNames();
    /**
     * Maps a file id to the upload status string from the server. The value "none" is read as not
     * uploaded and any other value as uploaded.
     */
    public final HashMap<String, String> fileStatusMap = BleRecorderManager.getInstance().getFileStatusMap();

    /**
     * Holds the files waiting to be copied from the device. Together with syncing, it lets only
     * one BLE transfer run while the others wait their turn here.
     */
    public final ConcurrentLinkedQueue<BleFile> pendingFiles = new ConcurrentLinkedQueue<>();
    /**
     * Set while a transfer is in progress. syncNextFile sets it with compareAndSet, and every
     * transfer outcome (head failure, end, or a failed start) clears it.
     */
    public final AtomicBoolean syncing = new AtomicBoolean(false);

    public BleDevice device;
    public Handler workHandler;
    public SwipeRefreshLayout refreshLayout;

    /**
     * 本地录音传输监听器，处理文件列表获取和同步结果，并转发到主线程更新UI。
     */
    public final SyncListener transportListener = new SyncListener() {
        @Override
        public void onFileListUpdated(ArrayList<BleFile> list) {
            // Both list callbacks take the same path: each delivered list triggers a server
            // upload-status query for those files.
            mainHandler.post(() -> onDeviceFilesSynced(list));
        }

        @Override
        public void onFileListReceived(ArrayList<BleFile> list) {
            mainHandler.post(() -> onDeviceFilesSynced(list));
        }

        @Override
        public void onFileStatusChanged(BleFile bleFile, boolean exist) {
        }
    };

    /**
     * BLE设备状态监听器，处理电量、连接状态变更和存储空间更新，并转发到主线程更新UI。
     */
    public final ThreadMetricsListener syncListener = new ThreadMetricsListener() {
        @Override
        public void onStart(int percent) {
            // The value is shown in batteryText as a percentage by setSyncPercent.
            mainHandler.post(() -> setSyncPercent(percent));
        }

        @Override
        public void onEnd(int status) {
            mainHandler.post(() -> updateConnectionStatus());
        }

        @Override
        public void onStorageChanged(long free, long total, long offset) {
            // The arguments are passed on as (offset, total). updateTransferProgress shows total
            // minus offset over total.
            mainHandler.post(() -> updateTransferProgress(offset, total));
        }
    };

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticrecorder_main, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a BleDevice under "params"; the device is later used for the
        // title, the upload metadata and the device-info screens.
        device = getArguments().getParcelable("params");
        viewModel = ViewModelProviderFactory.of(this).get(RecordListViewModel.class);
        if (getActivity() != null) {
            // Observed with the activity as lifecycle owner, so conversion results reach
            // onConvertResult for as long as the host activity lives.
            viewModel.convertResult.observe(getActivity(), this::onConvertResult);
        }
        BleRecorderManager.getInstance().addBtStatusListener(syncListener);
        BleRecorderManager.getInstance().addFileListener(transportListener);
        // A dedicated worker thread for the file-system scan, so listFiles does not run on the
        // main thread. onDestroy stops its looper.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        workHandler = new Handler(thread.getLooper());
        // The scan and the server list request start here, before the view exists; their results
        // come back later through handlers and schedulers.
        scheduleLocalScan();
        loadServerFileList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleRecorderManager.getInstance().removeBtStatusListener(syncListener);
        BleRecorderManager.getInstance().removeFileListener(transportListener);
        // quitSafely lets messages already due, such as a running scan, finish before the looper
        // stops.
        workHandler.getLooper().quitSafely();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusText = view.findViewById(R.id.status);
        // This id comes from a different R class than the other views in this layout.
        batteryText = view.findViewById(com.torsazo.companion.R.id.battery);
        storageText = view.findViewById(R.id.storage);
        bleCard = view.findViewById(R.id.card_ble);
        recordCard = view.findViewById(R.id.card_record);

        ((TextView) view.findViewById(R.id.device_name)).setText(device.getName());

        view.findViewById(R.id.back).setOnClickListener((v) -> onBackClicked(v));
        view.findViewById(R.id.iv_arrow).setOnClickListener((v) -> openDeviceInfo(v));
        view.findViewById(R.id.card_info).setOnClickListener((v) -> onCardInfoClicked(v));
        view.findViewById(R.id.tv_more).setOnClickListener((v) -> openBleSync(v));
        View.OnClickListener listener = (v) -> openRecordList(v);
        view.findViewById(R.id.tv_more_record).setOnClickListener(listener);

        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> refreshDevices());

        RecyclerView localRecordList = view.findViewById(R.id.local_file_list);
        localRecordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        localAdapter = new RecordListAdapter(getActivity(), false);
        localRecordList.setAdapter(localAdapter);
        localAdapter.setOnItemActionListener((item, share) -> onLocalFileClicked(item, share));

        RecyclerView remoteRecordList = view.findViewById(R.id.remote_file_list);
        remoteRecordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        remoteAdapter = new SoundFileListAdapter(getActivity());
        remoteRecordList.setAdapter(remoteAdapter);
        // Item clicks and retry clicks use request codes 101 and 100; onActivityResult reacts to
        // the result codes these screens return.
        remoteAdapter.setListener(new SoundFileListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(SoundProto.SoundFile f) {
                Intent intent = new Intent(getActivity(), AudioDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("file", f);
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
            }

            @Override
            public void onRetryClick(SoundProto.SoundFile f) {
                Intent intent = new Intent(getActivity(), ConvertDetailActivity.class);
                intent.putExtra("audioName", f.getFileName());
                intent.putExtra("duration", f.getDuration());
                intent.putExtra("fileId", f.getFileId());
                startActivityForResult(intent, 100);
            }
        });

        // Starts with the pull-to-refresh spinner on; it is cleared once the device file list has
        // been processed, or at once if no device is connected.
        refreshDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are answered asynchronously through syncListener; the connection label is
        // updated right away from the current state.
        BleRecorderManager.getInstance().syncBatteryLevel();
        BleRecorderManager.getInstance().requestStorageInfo();
        updateConnectionStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 102 comes from BleSyncActivity. An OK result reloads both the device list and the
        // server list and needs no data Intent.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            Logger.debug(TAG, "refresh record list from server.");
            refreshDevices();
            loadServerFileList();
            return;
        }

        if (data == null) {
            return;
        }
        // The other branches read a fileId extra, so without data nothing happens. 100/200 and
        // 101/202 request a conversion result; 101/201 reloads the server list.
        if (requestCode == 100 && resultCode == 200) {
            viewModel.requestConvertResult(data.getStringExtra("fileId"));
        } else if (requestCode == 101 && resultCode == 201) {
            Logger.debug(TAG, "onActivityResult: " + (data.getStringExtra("fileId")));
            loadServerFileList();
        } else if (requestCode == 101 && resultCode == 202) {
            viewModel.requestConvertResult(data.getStringExtra("fileId"));
        }
    }

    @SuppressLint("SetTextI18n")
    public final void setSyncPercent(int percent) {
        batteryText.setText(percent + "%");
    }

    public final void updateConnectionStatus() {
        // The connected branch shows bleCard and the disconnected branch hides it, so device
        // recordings are only listed while connected. refreshUploadList may hide the card again
        // when nothing is left to upload.
        if (BleRecorderManager.getInstance().isConnected()) {
            statusText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_bluetooth_connected), null, null);
            statusText.setTextColor(getResources().getColor(R.color.common_text_yes));
            statusText.setText(R.string.triton_connected);
            bleCard.setVisibility(View.VISIBLE);
        } else {
            statusText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_bluetooth_not_connected), null, null);
            statusText.setTextColor(getResources().getColor(R.color.common_text_no));
            statusText.setText(R.string.triton_disconnected);
            bleCard.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateTransferProgress(long offset, long total) {
        // The first figure is total minus offset. For example, with total 1000 and offset 250, the
        // text shows the formatted 750 over the formatted 1000.
        String avail = FileNameFormatter.INSTANCE.formatSize(total - offset);
        String size = FileNameFormatter.INSTANCE.formatSize(total);
        storageText.setText(avail + "/" + size);
    }

    /**
     * 启动本地录音扫描，遍历传输目录中的.opus文件并加载文件名。
     */
    public final void scheduleLocalScan() {
        workHandler.post(() -> scanLocalFiles());
    }

    /**
     * 加载服务器端录音列表，通过API获取当前账号下的云端文件记录。
     */
    public final void loadServerFileList() {
        Logger.debug(TAG, "loadServerFileList");
        String account = UserSession.getAccountId();
        // Runs the request on the io scheduler and delivers to onRecordListResponse or
        // onRecordListError on the main thread.
        SoundApi.getInstance().getSoundFile(account, 1, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecordListResponse, this::onRecordListError);
    }

    /**
     * 处理设备同步到的录音文件，查询服务器上传状态并更新UI列表。
     *
     * @param files 设备上的录音文件列表
     */
    public final void onDeviceFilesSynced(ArrayList<BleFile> files) {
        Logger.debug(TAG, "onDeviceFileSynced");
        // The names array has the same order as files; each entry is the file id built from that
        // file's createTime.
        String[] names = new String[files.size()];
        int i = 0;
        for (BleFile file : files) {
            names[i] = FileNameFormatter.INSTANCE.toFileId(file.getCreateTime());
            i++;
        }
        String account = UserSession.getAccountId();
        // subscribeOn still moves the request to io even though it comes after observeOn, and
        // results are delivered on the main thread.
        SoundApi.getInstance().getUploadStatus(account, names)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> onUploadStatusResponse(files, resp),
                        error -> onUploadStatusError(files, error));
    }

    /**
     * 在主线程处理录音文件上传结果。
     *
     * @param file    上传成功或失败的录音文件
     * @param success 是否上传成功
     */
    public final void notifyUploadResult(BleFile file, boolean success) {
        // Upload results can arrive from Rx callbacks, so they are posted to the main thread
        // before the adapter and Toast are used.
        mainHandler.post(() -> onServerUploadResult(success, file));
    }

    /**
     * 刷新本地录音列表，区分未上传和已上传的文件并更新卡片显示。
     *
     * @param files     从设备获取的录音文件列表
     * @param onSuccess 服务器状态查询是否成功
     */
    public final void refreshUploadList(ArrayList<BleFile> files, boolean onSuccess) {
        if (onSuccess) {
            ArrayList<BleFile> validFiles = new ArrayList<>();
            ArrayList<BleFile> unUploaded = new ArrayList<>();
            ArrayList<BleFile> uploaded = new ArrayList<>();
            for (BleFile file : files) {
                String filename = FileNameFormatter.INSTANCE.toFileId(file.getCreateTime());
                // The status lookup uses the map that onUploadStatusResponse has just filled for
                // this same set of file ids.
                if (!fileStatusMap.get(filename).equals("none")) {
                    uploaded.add(file);
                    continue;
                }
                unUploaded.add(file);
                // validFiles is the subset of unuploaded recordings that has no local copy yet,
                // meaning it still has to be copied from the device before it can be uploaded.
                if (!localFileNames.contains(filename)) {
                    validFiles.add(file);
                }
            }
            // When every recording is already uploaded, the card is hidden and the adapter keeps
            // its previous lists.
            if (unUploaded.isEmpty()) {
                bleCard.setVisibility(View.GONE);
            } else {
                bleCard.setVisibility(View.VISIBLE);
                if (localAdapter != null) {
                    localAdapter.setFiles(unUploaded, validFiles, uploaded);
                }
            }
        }
        // Runs whether or not the status query succeeded, so the refresh spinner always stops once
        // a device list has been processed.
        refreshLayout.setRefreshing(false);
    }

    /**
     * 刷新服务器录音列表UI，更新卡片可见性并通知适配器数据变更。
     */
    public final void refreshRecordCards() {
        recordCard.setVisibility(serverFiles.isEmpty() ? View.GONE : View.VISIBLE);
        remoteAdapter.setData(serverFiles);
    }

    public final RequestBody createTextBody(String text) {
        // Each metadata field is sent as a plain text part of the multipart upload.
        return RequestBody.create(MediaType.parse("multipart/form-data"), text);
    }

    public final void postFileProgress(BleFile file, int progress) {
        mainHandler.post(() -> updateLocalFileState(progress, file));
    }

    public final void postFileUploadStart(BleFile file) {
        mainHandler.post(() -> refreshFileItem(file));
    }

    /**
     * 从待同步队列中取出下一个文件并通过BLE传输开始同步。
     */
    public final void syncNextFile() {
        // Only the caller that flips syncing from false to true may start a transfer; a concurrent
        // call returns and leaves its file queued for later.
        if (!syncing.compareAndSet(false, true)) {
            Logger.debug(TAG, "has file syncing, waiting it finish.");
            return;
        }
        BleFile file = pendingFiles.poll();
        if (file != null) {
            startBleTransport(file);
        } else {
            syncing.set(false);
        }
    }

    /**
     * 处理录音上传状态响应，缓存服务器上每个文件的上传状态。
     *
     * @param files 本地检测到的录音文件列表
     * @param resp  服务器返回的上传状态响应
     */
    private void onUploadStatusResponse(ArrayList<BleFile> files, SoundProto.SoundFileUploadStatusResp resp) {
        Logger.info(TAG, "upload status result code = %d, msg = %s",
                resp.getErrCode(), resp.getErrMsg());
        // The map is replaced rather than merged, and this happens even when the error code is
        // nonzero; in that case refreshUploadList skips the partition.
        fileStatusMap.clear();
        for (SoundProto.FileStatusDto dto : resp.getFileStatusDtoList()) {
            fileStatusMap.put(dto.getFileId(), dto.getFileStatus());
        }
        refreshUploadList(files, resp.getErrCode() == 0);
    }

    /**
     * 处理上传状态查询错误，结束刷新状态。
     *
     * @param files 本地检测到的录音文件列表
     * @param e     查询错误异常
     */
    private void onUploadStatusError(ArrayList<BleFile> files, Throwable e) {
        Logger.error(TAG, "error get upload status", e);
        refreshUploadList(files, false);
    }

    /**
     * 上传成功后更新本地文件状态，标记为已上传并刷新服务器列表。
     *
     * @param success 是否上传成功
     * @param file    上传的录音文件
     */
    private void onServerUploadResult(boolean success, BleFile file) {
        if (success) {
            // Recording "finish" makes the next refreshUploadList count this file as uploaded,
            // because any status other than "none" is treated that way.
            fileStatusMap.put(FileNameFormatter.INSTANCE.toFileId(file.getCreateTime()), "finish");
            localAdapter.markUploaded(file);
            Toast.makeText(getActivity(), R.string.triton_success_upload_to_server,
                    Toast.LENGTH_SHORT).show();
            loadServerFileList();
        } else {
            Toast.makeText(getActivity(), R.string.triton_fail_upload_to_server,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 扫描本地已传输的录音文件列表，提取文件名并缓存。
     */
    private void scanLocalFiles() {
        File path = new File(BleRecorderManager.getInstance().getRecordDir());
        // Only .opus files count. listFiles returns null when the directory is missing, and then,
        // as with an empty directory, localFileNames keeps its earlier contents.
        File[] recordFiles = path.listFiles((dir, name) -> name.endsWith(".opus"));
        if (recordFiles != null && recordFiles.length > 0) {
            mainHandler.post(() -> loadLocalFileNames(recordFiles));
        }
    }

    /**
     * 加载服务器录音文件列表，更新卡片显示和服务器文件缓存。
     *
     * @param resp 服务器返回的录音列表响应
     */
    private void onRecordListResponse(SoundProto.SoundFileResp resp) {
        if (resp.getErrCode() == 0) {
            Logger.debug(TAG, "success request record list");
            // Replaces the cached server list wholesale before the adapter is given it.
            serverFiles.clear();
            serverFiles.addAll(resp.getSoundFilesList());
            refreshRecordCards();
        } else {
            Logger.debug(TAG, "Error get record file list");
            recordCard.setVisibility(View.GONE);
        }
    }

    private void onRecordListError(Throwable e) {
        Logger.error(TAG, "Error get record file list", e);
        recordCard.setVisibility(View.GONE);
    }

    private void loadLocalFileNames(File[] recordFiles) {
        // Runs on the main thread via mainHandler and replaces the whole set with ids parsed back
        // from the file names.
        localFileNames.clear();
        for (File file : recordFiles) {
            localFileNames.add(FileNameFormatter.INSTANCE.fileIdFromName(file.getName()));
        }
    }

    /**
     * 处理转写结果回调，更新对应录音的转写进度和文本。
     *
     * @param data 转写结果响应
     */
    private void onConvertResult(SoundProto.SoundConvertResultResp data) {
        // Text is taken from the first data entry only when conversion has reached 100 and data
        // exists. For example, a 60% update passes an empty string with the percentage.
        if (data.getPercentage() < 100 || data.getDataList().isEmpty()) {
            remoteAdapter.updateProgress(data.getFileId(), data.getPercentage(), "");
        } else {
            remoteAdapter.updateProgress(data.getFileId(), data.getPercentage(),
                    data.getDataList().get(0).getText());
        }
    }

    /**
     * 处理录音点击事件，区分从设备同步到本地和上传到云端两种操作。
     *
     * @param file           点击的录音文件
     * @param syncFromDevice 是否从设备同步到本地，false则上传到云端
     */
    private void onLocalFileClicked(BleFile file, boolean syncFromDevice) {
        if (syncFromDevice) {
            // The queue is unbounded, so offer succeeds. The file is queued only while connected,
            // and its row shows 0% before the queue is advanced.
            if (BleRecorderManager.getInstance().isConnected() && pendingFiles.offer(file)) {
                postFileProgress(file, 0);
                syncNextFile();
            }
        } else {
            File target = new File(BleRecorderManager.getInstance().getRecordDir(),
                    FileNameFormatter.INSTANCE.toLocalFileName(file.getCreateTime() * 1000L));
            uploadFile(file, target);
        }
    }

    /**
     * 更新本地录音列表中指定文件的同步进度和状态。
     *
     * @param progress 同步进度百分比，0-100
     * @param file     对应的录音文件
     */
    private void updateLocalFileState(int progress, BleFile file) {
        // Once a file reaches 100%, its id joins localFileNames, so later refreshes no longer list
        // it as still needing a copy from the device.
        if (progress >= 100) {
            localFileNames.add(FileNameFormatter.INSTANCE.toFileId(file.getCreateTime()));
        }
        localAdapter.updateProgress(file, progress);
    }

    /**
     * 刷新录音列表中指定文件条目，通知适配器数据变更。
     *
     * @param item 需要刷新的录音文件
     */
    private void refreshFileItem(BleFile item) {
        localAdapter.refreshItem(item);
    }

    /**
     * 处理上传结果回调，记录日志并通知上传成功或失败。
     *
     * @param file 上传的录音文件
     * @param resp 服务器返回的上传响应
     */
    private void onUploadResult(BleFile file, SoundProto.SoundFileResp resp) {
        Logger.info(TAG, "upload file result, code = %d, msg = %s",
                resp.getErrCode(), resp.getErrMsg());
        // An error code of 0 counts as success; any other code reports failure.
        notifyUploadResult(file, resp.getErrCode() == 0);
    }

    /**
     * 处理上传过程中的异常，记录错误日志并通知上传失败。
     *
     * @param file  上传的录音文件
     * @param error 上传异常对象
     */
    private void onUploadError(BleFile file, Throwable error) {
        Logger.error(TAG, "Error upload file.", error);
        notifyUploadResult(file, false);
    }

    /**
     * 刷新设备信息，通过BLE请求设备文件列表。
     */
    public final void refreshDevices() {
        refreshLayout.setRefreshing(true);
        // While connected or connecting, the file list request is answered through
        // transportListener, which leads to refreshUploadList and stops the spinner there.
        if (BleRecorderManager.getInstance().isConnected() || BleRecorderManager.getInstance().isConnecting()) {
            BleRecorderManager.getInstance().refreshFileList();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 启动BLE文件传输，发送文件头请求，并设置文件头、文件片段和传输结束监听回调。
     *
     * @param file 待传输的BLE文件
     */
    public final void startBleTransport(BleFile file) {
        Logger.info(TAG, "start bleTransport %s", String.valueOf(file.getCreateTime()));
        // The head callback opens the output file, each data chunk is appended, and the end
        // callback closes it and advances the queue. If the transfer fails to start, only the flag
        // is reset and the queue is not advanced.
        BleRecorderManager.getInstance().getBleManager().transferFile(file.getCreateTime(), 0, 0,
                isSucc -> {
                    if (!isSucc) {
                        syncing.set(false);
                    }
                }, fileHead ->
                {
                    onFileHeadResponse(fileHead);
                }, fileTail -> {
                    Logger.info(TAG, "sync file tail response: %s", fileTail);
                }, TransferCallbackBuilder.create().onData((buff, offset) -> {
                    onFileChunk(file, buff, offset);
                }).onEnd(state -> {
                    onFileEnd(file, state);
                }));
    }

    /**
     * 处理文件头响应，成功时创建本地文件并开始写入，失败时同步下一个文件。
     *
     * @param fileHead 文件头响应对象
     */
    private void onFileHeadResponse(FileHeadResponse fileHead) {
        Logger.info(TAG, "sync file head response: %s", fileHead);
        // A null head or a nonzero result skips this file and moves straight on to the next queued
        // one.
        if (fileHead != null && fileHead.getResult() == 0) {
            File output = new File(BleRecorderManager.getInstance().getRecordDir(),
                    FileNameFormatter.INSTANCE.toLocalFileName(fileHead.getTime() * 1000L));
            Logger.info(TAG, "save record file %s", output.getPath());
            // Chunks that arrive later are written into this opened RecordWriter; onFileEnd closes
            // it.
            RecordWriter.getInstance().open(output.getPath());
            syncing.set(true);
        } else {
            syncing.set(false);
            syncNextFile();
        }
    }

    /**
     * 处理文件数据片段回调，写入录音缓冲区并更新传输进度。
     *
     * @param file       传输的BLE文件
     * @param buff       文件数据片段
     * @param startIndex 数据片段的起始偏移量
     */
    private void onFileChunk(BleFile file, byte[] buff, long startIndex) {
        RecordWriter.getInstance().write(buff);
        long index = startIndex + buff.length;
        // The arithmetic is done in long before dividing. For example, startIndex 4096 with 1024
        // bytes and size 10240 gives 5120 * 100 / 10240 = 50.
        int progress = (int) (index * 100 / file.getSize());
        postFileProgress(file, progress);
    }

    /**
     * 处理文件传输结束回调，关闭录音缓冲区并继续同步队列中的下一个文件。
     *
     * @param file  传输的BLE文件
     * @param state 传输结束状态码
     */
    private void onFileEnd(BleFile file, int state) {
        Logger.debug(TAG, "end");
        // Closed before the state is checked, so the writer is released whether the transfer
        // completed or not.
        RecordWriter.getInstance().close();
        // 0 ends a whole file; any other state drops the partial copy and leaves it unsynced.
        if (state == 0) {
            postFileProgress(file, 100);
        } else {
            new File(BleRecorderManager.getInstance().getRecordDir(),
                    FileNameFormatter.INSTANCE.toLocalFileName(file.getCreateTime() * 1000L)).delete();
        }
        // The flag is released before syncNextFile so the next compareAndSet can succeed and pull
        // the next queued file.
        syncing.set(false);
        syncNextFile();
    }

    /**
     * 上传录音文件到服务器，构造包含文件ID、设备信息等元数据的请求，并设置成功/失败回调。
     *
     * @param fileInfo 录音文件信息
     * @param source   本地录音文件
     */
    public final void uploadFile(BleFile fileInfo, File source) {
        if (!source.exists()) {
            Logger.debug(TAG, "file not exist, abort upload.");
            notifyUploadResult(fileInfo, false);
            return;
        }
        // A size mismatch is only logged; the upload still goes ahead with the actual local length
        // reported as file_size.
        if (source.length() != fileInfo.getSize()) {
            Logger.warn(TAG, "file size not valid, abort upload.");
        }
        Logger.info(TAG, "upload file %s", source);
        // Posts the row refresh to the main thread before the request starts.
        postFileUploadStart(fileInfo);
        String account = UserSession.getAccountId();
        String fileId = FileNameFormatter.INSTANCE.toFileId(fileInfo.getCreateTime());
        String fileName = FileNameFormatter.INSTANCE.toDisplayName(fileInfo.getCreateTime() * 1000L);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("file_id", createTextBody(fileId));
        params.put("device_id", createTextBody(device.getDeviceId()));
        params.put("file_name", createTextBody(fileName));
        params.put("file_size", createTextBody(String.valueOf(source.length())));
        // The timestamp is the current time at upload, while file_id and file_name are derived
        // from the recording's createTime.
        params.put("timestamp", createTextBody(String.valueOf(System.currentTimeMillis())));
        params.put("type", createTextBody("opus"));
        params.put("device_type", createTextBody(
                String.valueOf(ConstantProto.DeviceType.TORSAZO_AIRECORDER)));
        params.put("channel", createTextBody(
                String.valueOf(fileInfo.getChannel() > 0 ? fileInfo.getChannel() : 1)));

        // The result arrives on the main thread and then passes through notifyUploadResult, which
        // posts once more through mainHandler.
        SoundApi.getInstance().uploadFile(account, params, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> onUploadResult(fileInfo, resp),
                        e -> onUploadError(fileInfo, e));
    }

    private void openDeviceInfo(View v) {
        Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
        intent.putExtra("params", device);
        startActivity(intent);
    }

    private void openBleSync(View v) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), BleSyncActivity.class);
            intent.putExtra("params", device);
            // Request code 102 makes onActivityResult reload both lists when this screen returns
            // OK.
            startActivityForResult(intent, 102);
        }
    }

    private void openRecordList(View v) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), TicRecordListActivity.class);
            startActivity(intent);
        }
    }

    private void onBackClicked(View v) {
        // Finishes the host activity rather than popping the fragment.
        getActivity().finish();
    }

    private void onCardInfoClicked(View v) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
            intent.putExtra("params", device);
            // Opens the same screen as openDeviceInfo but starts it through the activity, and only
            // while the fragment is attached.
            getActivity().startActivity(intent);
        }
    }

}
