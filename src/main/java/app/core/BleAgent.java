/*
 * Declares the operations on the recorder pen's BLE link: status queries, connecting with a
 * handshake uuid and timeouts, and the firmware push. The request methods report whether the
 * request was sent through a BoolCallback, and deliver the answer through a typed
 * BleResponseCallback. The three default methods add no behaviour of their own: each passes its
 * arguments unchanged to queryStorage or syncFileWithoutRetry.
 */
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

    /**
     * BleRecorderManager calls this with its persisted phone identifier as uuid and 0 for both
     * timeouts.
     */
    void connect(BleDevice device, String uuid, long timeout, long handshakeTimeout);

    void disconnect();

    /**
     * The callback reports whether the pen accepted the request to drop the link.
     * BleRecorderManager calls disconnect only after a true result.
     */
    void disconnectSafe(BoolCallback callback);

    void setCallback(BleAgentCallback callback);

    void syncFile(long sessionId, BoolCallback boolCallback, BleResponseCallback<SyncFileResponse> resultCallback);

    /**
     * Asks for the list of recordings; removeFile first drops the recording sessionId.
     */
    void syncFileWithOptions(long sessionId, boolean removeFile, BoolCallback boolCallback,
                             BleResponseCallback<SyncFileResponse> resultCallback);

    /**
     * start receives a FileHeadResponse, end a FileTailResponse, and callback the SyncDataCallback
     * events of the range from lastPosition to endPosition.
     */
    void syncFileWithoutRetry(long sessionId, long lastPosition, long endPosition, BoolCallback result,
                              BleResponseCallback<FileHeadResponse> start, BleResponseCallback<FileTailResponse> end,
                              SyncDataCallback callback);

    void queryRecordInfo(long sessionId, BoolCallback boolCallback, BleResponseCallback<DurationResponse> resultCallback);

    void queryStorage(BoolCallback boolCallback, BleResponseCallback<StorageRsp> resultCallback);

    void queryBattery(BoolCallback boolCallback, BleResponseCallback<BatteryStatus> resultCallback);

    void notifyApp(String jsonFileUrl, String gotWhatPath, String displayName, OtaPushListener listener);

    default void requestStorageInfo(BoolCallback boolCallback, BleResponseCallback<StorageRsp> resultCallback) {
        queryStorage(boolCallback, resultCallback);
    }

    default void transferFile(long sessionId, long lastPosition, long endPosition, BoolCallback result,
                              BleResponseCallback<FileHeadResponse> start, BleResponseCallback<FileTailResponse> end,
                              SyncDataCallback callback) {
        syncFileWithoutRetry(sessionId, lastPosition, endPosition, result, start, end, callback);
    }

    /**
     * Differs from the three-argument syncFile only by its parameters. It goes to
     * syncFileWithoutRetry for a range, not to the list request.
     */
    default void syncFile(long sessionId, long lastPosition, long endPosition, BoolCallback result,
                          BleResponseCallback<FileHeadResponse> start, BleResponseCallback<FileTailResponse> end,
                          SyncDataCallback callback) {
        syncFileWithoutRetry(sessionId, lastPosition, endPosition, result, start, end, callback);
    }
}
