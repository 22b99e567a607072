/*
 * Keeps one lazily created manager that wires the recorder SDK's callbacks to the app's listener
 * lists. init, run by the scan, connect, getConnection and getRecordDir calls, creates the agent
 * and registers bleEvents and wifiEvents. Those two handlers update connecting and currentDevice,
 * and they pass each event on, often under two listener method names. Queries use Wi-Fi when that
 * link is ready and BLE otherwise. Their answers return through the same notify helpers the SDK
 * pushes use, and recording lists get their upload states from the server before listeners see
 * them.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.torsatec.penblesdk.Constants;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.entity.BleFile;
import com.torsatec.penblesdk.entity.BluetoothStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.torsazo.companion.proto.SoundProto;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's side of the recorder pen: it starts the recorder SDK (TntAgent) with the app's
 * customer code, scans for and connects the pen, joins its hotspot when the pen switches to Wi-Fi,
 * and turns the SDK's events into the app's listeners: scan results, connection status, battery
 * and storage (ThreadMetricsListener: onStart/onBatteryChanged battery, onEnd/onConnectionChanged
 * status code, onRange storage as recording time in seconds, onStorageChanged storage in bytes),
 * the recordings on the pen (SyncListener), the Wi-Fi link (WifiEventListener) and failed
 * pairings. It also keeps what the screens share: the local recordings folder, the recordings
 * copied and their upload states.
 */
public class BleRecorderManager {
    private static final String TAG = "BleRecorderManager";
    /**
     * volatile, so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile BleRecorderManager instance;

    private Context context;
    private TntAgent agent;
    private BleAgent bleManager;
    private BleDevice currentDevice;
    /**
     * Set by connect, and cleared by a connect failure or by any status other than CONNECTING;
     * read by isConnecting.
     */
    private volatile boolean connecting;

    private final List<BleScanCallback> scanCallbacks = new CopyOnWriteArrayList<>();
    private final List<ScanListener> scanListeners = new CopyOnWriteArrayList<>();
    private final List<ThreadMetricsListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<SyncListener> fileListeners = new CopyOnWriteArrayList<>();
    private final List<WifiEventListener> wifiListeners = new CopyOnWriteArrayList<>();
    private final List<PairListener> pairListeners = new CopyOnWriteArrayList<>();

    /**
     * These lists are returned as they are by their getters, so every screen reads and changes the
     * same objects.
     */
    private final ArrayList<String> localFileNames = new ArrayList<>();
    private final ArrayList<String> syncedFileNames = new ArrayList<>();
    /**
     * Upload state per file id. notifyFiles fills it and onLogin clears it.
     */
    private final HashMap<String, String> fileStatusMap = new HashMap<>();
    private final ArrayList<String> nameList = new ArrayList<>();

    public static BleRecorderManager getInstance() {
        if (instance == null) {
            synchronized (BleRecorderManager.class) {
                if (instance == null) {
                    instance = new BleRecorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the SDK once, on the main thread (its timers use the caller's looper).
     */
    public synchronized void init() {
        // agent doubles as the started flag. synchronized keeps two threads from both creating it
        // and registering the handlers twice.
        if (agent != null) {
            return;
        }
        Application app = AppContext.getApplication();
        context = app;
        agent = TntAgent.getInstance(app, app.getPackageName());
        bleManager = TntAgent.getBleManager();
        agent.addDeviceListener(bleEvents);
        agent.addWifiListener(wifiEvents);
    }

    private final BleAgentCallback bleEvents = new BleAgentCallback() {
        @Override
        public void onScanDevice(BleDevice device) {
            // Scan results without a device id are dropped before any callback or listener sees
            // them.
            if (TextUtils.isEmpty(device.getDeviceId())) {
                return;
            }
            for (BleScanCallback c : scanCallbacks) {
                c.onDeviceFound(device);
            }
            for (ScanListener l : scanListeners) {
                l.onDeviceFound(device);
            }
        }

        @Override
        public void onBtStatusChange(BluetoothStatus status) {
            // On CONNECTED the device the agent reports becomes current and listeners hear the
            // status. Battery and storage are then requested, so first values follow soon after
            // connecting.
            if (status == BluetoothStatus.CONNECTED) {
                connecting = false;
                currentDevice = bleManager.getDevice();
                notifyStatus(status);
                requestBattery();
                requestStorageInfo();
            } else {
                // CONNECTING leaves the flag as it is; every other status clears it.
                if (status != BluetoothStatus.CONNECTING) {
                    connecting = false;
                }
                notifyStatus(status);
            }
        }

        @Override
        public void onBleConnectFail(Constants.ConnectBleFailed reason) {
            Logger.warn(TAG, "connect failed: " + reason);
            connecting = false;
            // execute takes no argument, so pair listeners learn only that an attempt failed.
            // Status listeners then see DISCONNECTED.
            for (PairListener t : pairListeners) {
                t.execute();
            }
            notifyStatus(BluetoothStatus.DISCONNECTED);
        }

        @Override
        public void onBatteryLevel(int level) {
            notifyBattery(level);
        }

        @Override
        public void onStorageResult(StorageRsp result) {
            notifyStorage(result);
        }

        @Override
        public void onWifiModeSwitch(WifiModeResult result) {
            BleDevice device = currentDevice;
            // Only a switch result with mode 1 while a device is known starts the hotspot join,
            // and the phone identifier goes with it.
            if (result.mode == 1 && device != null) {
                for (WifiEventListener l : wifiListeners) {
                    l.onConnecting();
                }
                TntAgent.getWifiManager().onDeviceFound(getIdentifier(), device);
            }
        }
    };

    private final WifiEventListener wifiEvents = new WifiEventListener() {
        @Override
        public void onClientConnected() {
            // Each Wi-Fi event is passed on under its own name and a generic one, so listeners
            // that use either name hear it.
            for (WifiEventListener l : wifiListeners) {
                l.onClientConnected();
                l.onConnected();
            }
        }

        @Override
        public void onClientDisconnect() {
            for (WifiEventListener l : wifiListeners) {
                l.onClientDisconnect();
                l.onDisconnected();
            }
        }

        @Override
        public void onWifiConnected() {
            for (WifiEventListener l : wifiListeners) {
                l.onWifiConnected();
            }
        }

        @Override
        public void onWifiDisconnected() {
            for (WifiEventListener l : wifiListeners) {
                l.onWifiDisconnected();
                l.onDisconnected();
            }
        }

        @Override
        public void onWifiConnectFail(Constants.ConnectWifiFailed reason) {
            for (WifiEventListener l : wifiListeners) {
                l.onWifiConnectFail(reason);
                l.onConnectFail();
            }
        }

        @Override
        public void onBtModeSwitch(BtModeResult result) {
            for (WifiEventListener l : wifiListeners) {
                l.onBtModeSwitch(result);
                l.onDisconnected();
            }
        }
    };

    private void notifyStatus(BluetoothStatus status) {
        for (ThreadMetricsListener l : statusListeners) {
            // Every status reaches both onEnd and onConnectionChanged with the same code.
            l.onEnd(status.getStatus());
            l.onConnectionChanged(status.getStatus());
        }
    }

    private void notifyBattery(int level) {
        for (ThreadMetricsListener l : statusListeners) {
            l.onStart(level);
            l.onBatteryChanged(level);
        }
    }

    private void notifyStorage(StorageRsp rsp) {
        long used = rsp.getTotal() - rsp.getFree();
        // The remaining recording time scaled to the whole storage gives the total time.
        long totalTime = rsp.getFree() > 0 ? rsp.getTotal() * rsp.getDuration() / rsp.getFree() : rsp.getDuration();
        // Example: total 1000, free 250 and duration 600 give totalTime 1000*600/250 = 2400, so
        // onRange gets 1800, 2400 and 600, and used storage is 750. With free 0, totalTime is the
        // duration alone.
        for (ThreadMetricsListener l : statusListeners) {
            l.onRange(totalTime - rsp.getDuration(), totalTime, rsp.getDuration());
            l.onStorageChanged(rsp.getFree(), rsp.getTotal(), used);
        }
    }

    /**
     * The recordings' upload states are fetched into the shared map first, so the screens that
     * read it find every listed recording there.
     */
    private void notifyFiles(ArrayList<BleFile> files, boolean refreshed) {
        String[] ids = new String[files.size()];
        for (int i = 0; i < ids.length; i++) {
            // Each file's id is formed from its create time by FileNameFormatter; the ids are sent
            // in the same order as the files.
            ids[i] = FileNameFormatter.INSTANCE.toFileId(files.get(i).getCreateTime());
        }
        // The status call runs on an io thread, and its result is handled on the main thread,
        // where fileStatusMap is written.
        SoundApi.getInstance().getUploadStatus(UserSession.getAccountId(), ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    for (SoundProto.FileStatusDto dto : resp.getFileStatusDtoList()) {
                        fileStatusMap.put(dto.getFileId(), dto.getFileStatus());
                    }
                    handOnFiles(files, refreshed);
                }, e -> {
                    Logger.warn(TAG, "upload states: " + e);
                    // A failed status call still hands the list on, with whatever states the map
                    // already held.
                    handOnFiles(files, refreshed);
                });
    }

    private void handOnFiles(ArrayList<BleFile> files, boolean refreshed) {
        for (SyncListener l : fileListeners) {
            // A refresh is announced under two names; a first listing only as onFileListReceived.
            if (refreshed) {
                l.onFileListRefreshed(files);
                l.onFileListUpdated(files);
            } else {
                l.onFileListReceived(files);
            }
        }
    }

    /**
     * The id this phone gives itself to the pen (handshake uuid, Wi-Fi token), kept once made.
     */
    public String getIdentifier() {
        // Read from the ticrecorder preferences. An empty value means none was made yet, so a
        // random UUID is created and saved, and later calls return the same id.
        String id = PrefsHelper.getString(context, "ticrecorder", "app_uuid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsHelper.putString(context, "ticrecorder", "app_uuid", id);
        }
        return id;
    }

    public void addScanCallback(BleScanCallback callback) {
        scanCallbacks.add(callback);
    }

    public void removeScanCallback(BleScanCallback callback) {
        scanCallbacks.remove(callback);
    }

    public void addScanListener(ScanListener listener) {
        scanListeners.add(listener);
    }

    public void removeScanListener(ScanListener listener) {
        scanListeners.remove(listener);
    }

    public void addBtStatusListener(ThreadMetricsListener listener) {
        statusListeners.add(listener);
    }

    public void removeBtStatusListener(ThreadMetricsListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Device listeners and status listeners are one list; this only forwards.
     */
    public void addDeviceListener(ThreadMetricsListener listener) {
        addBtStatusListener(listener);
    }

    public void removeDeviceListener(ThreadMetricsListener listener) {
        removeBtStatusListener(listener);
    }

    public void addFileListener(SyncListener listener) {
        fileListeners.add(listener);
    }

    public void removeFileListener(SyncListener listener) {
        fileListeners.remove(listener);
    }

    /**
     * Sync listeners and file listeners are one list; this only forwards.
     */
    public void addSyncListener(SyncListener listener) {
        addFileListener(listener);
    }

    public void removeSyncListener(SyncListener listener) {
        removeFileListener(listener);
    }

    public void addWifiListener(WifiEventListener listener) {
        wifiListeners.add(listener);
    }

    public void removeWifiListener(WifiEventListener listener) {
        wifiListeners.remove(listener);
    }

    public void addPairListener(PairListener listener) {
        pairListeners.add(listener);
    }

    public void removePairListener(PairListener listener) {
        pairListeners.remove(listener);
    }

    public boolean startScan() {
        init();
        // checkStatus(true) starts a scan, and false stops it.
        return bleManager.checkStatus(true);
    }

    public boolean stopScan() {
        init();
        return bleManager.checkStatus(false);
    }

    public boolean startScanBle() {
        return startScan();
    }

    public boolean stopScanBle() {
        return stopScan();
    }

    public void connect(BleDevice device) {
        init();
        // The flag is set before the call, so a status that arrives during connect can still clear
        // it.
        connecting = true;
        // The persisted identifier serves as the handshake uuid, and zero timeouts are passed to
        // the agent.
        bleManager.connect(device, getIdentifier(), 0, 0);
    }

    public void connectBle(BleDevice device) {
        connect(device);
    }

    public BleAgent getConnection() {
        init();
        return bleManager;
    }

    public BleAgent getBleManager() {
        return getConnection();
    }

    public BleAgent getTransport() {
        return getConnection();
    }

    public BleRecorderManager getFileTransport() {
        return this;
    }

    public BleDevice getBleDevice() {
        // The agent's device is used when there is one. currentDevice covers the time before a
        // connection or after it is lost.
        BleDevice connected = bleManager == null ? null : bleManager.getDevice();
        return connected != null ? connected : currentDevice;
    }

    public void setCurrentDevice(BleDevice device) {
        currentDevice = device;
    }

    public boolean isConnected() {
        return bleManager != null && bleManager.isReady();
    }

    public boolean isBleConnected() {
        return isConnected();
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isWifiConnected() {
        // A null agent means init never ran, so the Wi-Fi manager is not asked.
        return agent != null && TntAgent.getWifiManager().isReady() && TntAgent.getWifiManager().isWifiConnected();
    }

    public void syncBatteryLevel() {
        requestBattery();
    }

    public void requestBattery() {
        if (!isConnected()) {
            return;
        }
        // No send callback is given, so only the answer is used; a null answer is ignored.
        bleManager.queryBattery(null, status -> {
            if (status != null) {
                notifyBattery(status.getLevel());
            }
        });
    }

    public void requestStorageInfo() {
        if (!isConnected()) {
            return;
        }
        bleManager.queryStorage(null, rsp -> {
            if (rsp != null) {
                notifyStorage(rsp);
            }
        });
    }

    public void requestFileList() {
        loadFileList(false);
    }

    public void refreshFileList() {
        loadFileList(true);
    }

    private void loadFileList(boolean refreshed) {
        // Wi-Fi is used when ready. With neither link, nothing is requested and listeners hear
        // nothing.
        if (isWifiConnected()) {
            TntAgent.getWifiManager().getFileList(0, false, r -> {
                if (r != null) {
                    notifyFiles(r.getFiles(), refreshed);
                }
            });
        } else if (isConnected()) {
            // Session 0 with the three-argument syncFile asks for the recording list over BLE.
            bleManager.syncFile(0, null, r -> {
                if (r != null) {
                    notifyFiles(r.getFiles(), refreshed);
                }
            });
        }
    }

    /**
     * Deletes a recording on the pen; the result goes to onFileDeleted.
     */
    public void deleteFile(BleFile file) {
        if (isWifiConnected()) {
            // Over Wi-Fi, a zero status in the answer counts as deleted, and a null answer as not
            // deleted.
            TntAgent.getWifiManager().deleteFile(file.getCreateTime(), file.getChannel(), r -> notifyDeleted(file,
                    r != null && r.getStatus() == 0));
        } else if (isConnected()) {
            // Over BLE the delete rides on a list request with removeFile true. It counts as done
            // when the returned list no longer contains the file, and a request that could not be
            // sent reports false at once.
            bleManager.syncFileWithOptions(file.getCreateTime(), true, sent -> {
                if (!sent) {
                    notifyDeleted(file, false);
                }
            }, r -> notifyDeleted(file, r != null && !r.getFiles().contains(file)));
        } else {
            // With no link the delete is reported as failed straight away.
            notifyDeleted(file, false);
        }
    }

    private void notifyDeleted(BleFile file, boolean deleted) {
        for (SyncListener l : fileListeners) {
            l.onFileDeleted(file, deleted);
        }
    }

    /**
     * Pulls a recording over Wi-Fi: its status first, then its pieces.
     */
    public void startWifiTransport(long sessionId, int file, int offset, int size,
                                   WifiResponseCallback<FileStatusResponse> statusCallback,
                                   WifiResponseCallback<FileContentResponse> dataCallback) {
        TntAgent.getWifiManager().requestFile(sessionId, file, offset, size, statusCallback, dataCallback);
    }

    /**
     * Releases the pen: it is told to drop the link, then the link is closed. A pen out of reach
     * is released at once.
     */
    public void unpairDevice(BoolCallback callback) {
        // With no link there is nothing to tell the pen, so the device is forgotten and true is
        // reported at once.
        if (!isConnected()) {
            currentDevice = null;
            callback.onResult(true);
            return;
        }
        bleManager.disconnectSafe(result -> {
            // The link is closed and the device forgotten only when the pen accepted; a refusal
            // keeps both and is passed on as false.
            if (result) {
                bleManager.disconnect();
                currentDevice = null;
            }
            callback.onResult(result);
        });
    }

    /**
     * After a sign-in the pen's recordings are listed again, so their upload states follow the
     * new account.
     */
    public void onLogin() {
        // Old upload states belong to the previous account, so they are dropped before the list is
        // fetched again.
        fileStatusMap.clear();
        if (isConnected()) {
            refreshFileList();
        }
    }

    public String getRecordDir() {
        init();
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files folder is used then.
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "recorder");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public String getStoragePath() {
        return getRecordDir();
    }

    public ArrayList<String> getLocalFileNames() {
        // The live list is returned, so a change made by one caller is seen by all.
        return localFileNames;
    }

    public ArrayList<String> getSyncedFileNames() {
        return syncedFileNames;
    }

    public HashMap<String, String> getFileStatusMap() {
        return fileStatusMap;
    }

    public ArrayList<String> getNameList() {
        return nameList;
    }
}
