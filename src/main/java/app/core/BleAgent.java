package app.core;

import com.torsatec.penblesdk.entity.BleDevice;

/**
 * The recorder pen over BLE: scan, connect (with its handshake), the commands the app sends and the
 * firmware push. The defaults are the names some callers use for the same commands.
 */
public interface BleAgent {
    /**
     * Starts (true) or stops (false) a scan.
     */
    boolean checkStatus(boolean scan);

    boolean isBleOpen();

    boolean isNotifyEnabled();

    boolean isReady();

    BleDevice getDevice();

    int getBatteryLevel();

    void connect(BleDevice device, String uuid, long timeout, long handshakeTimeout);

    void disconnect();

    void disconnectSafe(BoolCallback callback);

    void setCallback(BleAgentCallback callback);

    void syncFile(long sessionId, BoolCallback boolCallback, ResultCallback10<SyncFileResponse> resultCallback);

    /**
     * Asks for the list of recordings; removeFile first drops the recording sessionId.
     */
    void syncFileWithOptions(long sessionId, boolean removeFile, BoolCallback boolCallback,
                             ResultCallback10<SyncFileResponse> resultCallback);

    void syncFileWithoutRetry(long sessionId, long lastPosition, long endPosition, BoolCallback result,
                              ResultCallback10<FileHeadResponse> start, ResultCallback10<FileTailResponse> end,
                              SyncDataCallback callback);

    void queryRecordInfo(long sessionId, BoolCallback boolCallback, ResultCallback10<DurationResponse> resultCallback);

    void queryStorage(BoolCallback boolCallback, ResultCallback10<StorageRsp> resultCallback);

    void queryBattery(BoolCallback boolCallback, ResultCallback10<BatteryStatus> resultCallback);

    void notifyApp(String jsonFileUrl, String gotWhatPath, String displayName, OtaPushListener listener);

    default void requestStorageInfo(BoolCallback boolCallback, ResultCallback10<StorageRsp> resultCallback) {
        queryStorage(boolCallback, resultCallback);
    }

    default void transferFile(long sessionId, long lastPosition, long endPosition, BoolCallback result,
                              ResultCallback10<FileHeadResponse> start, ResultCallback10<FileTailResponse> end,
                              SyncDataCallback callback) {
        syncFileWithoutRetry(sessionId, lastPosition, endPosition, result, start, end, callback);
    }

    default void syncFile(long sessionId, long lastPosition, long endPosition, BoolCallback result,
                          ResultCallback10<FileHeadResponse> start, ResultCallback10<FileTailResponse> end,
                          SyncDataCallback callback) {
        syncFileWithoutRetry(sessionId, lastPosition, endPosition, result, start, end, callback);
    }
}
