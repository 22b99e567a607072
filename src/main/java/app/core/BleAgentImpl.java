/*
 * Manages one BLE device connection through the shared BluetoothLeOperation. connect() checks the
 * app key on a single-use worker thread, arms a deadline message on timeoutHandler and opens the
 * link. The CONNECTED status then drives a chain of asynchronous steps: setupBatteryNotify,
 * startHandshake (plus runTwoHandshake when the device answers with response id 2),
 * readBatteryLevel and syncTime. A successful statistics reply in syncTime removes the deadline
 * and reports CONNECTED, and every failure along the chain goes through onConnectFailed.
 * Unsolicited notifications reach callback through the listener built in the constructor, while
 * the query and sync methods each pair a write-result listener with a data listener in sendData.
 */
package app.core;

import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH;
import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_BLE_CONNECT_FAIL;
import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL;
import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL;
import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING;
import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE;
import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_SN_NOT_MATCH;
import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_SYNC_TIME_FAIL;
import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_TIMEOUT;
import static com.torsatec.penblesdk.Constants.ConnectBleFailed.CONNECT_BLE_FAILED_UUID_IS_EMPTY;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torsatec.penblesdk.Constants;
import com.torsatec.penblesdk.Constants.ConnectBleFailed;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.entity.BluetoothStatus;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BleAgentImpl implements BleAgent {
    /**
     * Checked for null before each use. Nearly every event is posted to ThreadPool, so an
     * exception thrown by the callback is logged there instead of propagating into the listener
     * that received the event.
     */
    public BleAgentCallback callback;
    public final Context context;
    /**
     * Filled from the handshake response and copied into TntAgent.version. TntAgent.defaultPort
     * becomes this value times 80, so an audioChannel of 2 gives 160.
     */
    public int audioChannel;

    /**
     * Set by connect() and cleared by resetState(). It has to be non-null while the connection
     * chain runs, because startHandshake, runTwoHandshake and syncStatistics call methods on it
     * directly.
     */
    public BleDevice device;
    public boolean charging = false;
    /**
     * Holds -1 until a level has been read, and again after resetState(). The notify path and
     * onBatteryLevel fire onBatteryLevelChanged only when a new value differs from the stored one.
     */
    public int batteryLevel = -1;
    /**
     * Set to true once a handshake response has been parsed. isReady() needs it together with a
     * live link, and onConnectFailed keeps a connected session open while it is set and
     * isLicensed() is true.
     */
    public boolean handshakeOk = false;
    /**
     * Updated from type 3 device-status notifications.
     */
    public boolean sessionReady;
    /**
     * Sent in both handshake requests. startHandshake fails with UUID_IS_EMPTY when it is null or
     * empty.
     */
    public String uuid;
    public BluetoothLeOperation bleManager;
    public int codecType;
    /**
     * Carries the connection deadline as message what 1. connect() and changeHandshakeTimeout post
     * that message, and each step that finishes or abandons the attempt removes it.
     */
    public TimeoutHandler timeoutHandler;
    /**
     * Set after the first-phase handshake response and cleared by resetState(). When isLicensed()
     * is false, onConnectFailed uses it to choose disconnectSafe over a plain
     * bleManager.disconnect().
     */
    public boolean reconnectOnFail = false;
    /**
     * This field and the handshake fields below hold the values from the last parsed handshake
     * response. resetState() does not clear them, so they keep their old values across reconnects
     * until a new handshake overwrites them.
     */
    public int packetSize;
    /**
     * The negotiated version, which can differ from device.getProtocolVersion(). Sync file
     * parsing, DurationResponse and SyncFileCallback read this value; SyncFileCallback expects a
     * session id prefix from 7 on.
     */
    public int protocolVersion;
    public boolean supportWifi = false;
    public boolean noNsAgc = false;
    /**
     * -1 disables the deadline extension in changeHandshakeTimeout. connect() sets a positive
     * value only when device.getModel() is 702.
     */
    public long handshakeTimeout = -1;
    /**
     * Set by disconnect() and cleared by connect(). While it is true, a link drop before the
     * handshake is forwarded as a plain status change instead of being reported as a connect
     * failure.
     */
    public boolean disconnecting = false;
    public String appKey;
    /**
     * Prevents overlapping connect() calls. It stays true until the worker task finishes, so a
     * second call made during that time is logged and dropped.
     */
    public boolean connecting = false;
    /**
     * Failure count for readBatteryLevel. The count must exceed 3 before the attempt is abandoned,
     * so the fourth consecutive failure reports HANDSHAKE_CMD_SEND_FAIL.
     */
    public int batteryRetryCount = 0;
    /**
     * Same scheme for syncTime: one attempt plus three retries, and the fourth consecutive failure
     * reports SYNC_TIME_FAIL.
     */
    public int syncTimeCount = 0;
    /**
     * Raised by ResendTask after it requests the file sync state, and cleared by startSyncFile and
     * requestFileSyncState. While it is set, SyncFileCallback drops chunks at unexpected offsets
     * and turns a tail reply or an empty packet into a restart.
     */
    public boolean packetLossStopSync = false;
    /**
     * Counts consecutive failed startSyncFile writes when sendFailRetry is set. Any successful
     * write resets it, and so does a failed write without sendFailRetry.
     */
    public int handshakeRetryCount = 0;


    /**
     * Only message what 1 is acted on; any other message does nothing beyond the base Handler
     * handling.
     */
    @SuppressLint("HandlerLeak")
    public class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {// 蓝牙连接超时
                removeMessages(1);
                onConnectFailed(CONNECT_BLE_FAILED_TIMEOUT);
            }
        }
    }

    /**
     * Builds the listener that turns BluetoothLeOperation events into callback calls and registers
     * it on the instance getInstance returns. The listener reads this object's fields when an
     * event arrives, not when the listener is built.
     */
    public BleAgentImpl(Context context, String appKey) {
        BluetoothLeOperation.OperationCallback listener = new BluetoothLeOperation.OperationCallback() {
            @Override
            public void onNotify(byte[] value) {
                // Only packets whose first byte is 1 are handled, and the two bytes after it
                // selects the parser. A packet whose parse throws leaves its result null and is
                // dropped without a callback.
                if (TntBleCommUtils.getInstance().readUnsignedByte(value, 0) == 1) {
                    // The unsigned short at bytes 1 and 2 selects the response type. Types without
                    // a case here are ignored.
                    final int callbackType = TntBleCommUtils.getInstance().readUnsignedShort(value, 1);
                    switch (callbackType) {
                        case 3:
                            DeviceStatus parsedDeviceStatus = null;
                            try {
                                parsedDeviceStatus = new DeviceStatus(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (callback != null && parsedDeviceStatus != null) {
                                // sessionReady is refreshed only inside this check, so while no
                                // callback is set it keeps its last value.
                                sessionReady = parsedDeviceStatus.isSessionReady();
                                final DeviceStatus deviceStatus = parsedDeviceStatus;
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onDeviceStatus(deviceStatus);
                                        } catch (Exception e) {
                                            Logger.error("BleAgentImpl", "deviceStatusRsp-" + deviceStatus, e);
                                        }
                                    }
                                }, "deviceStatusRsp");
                            }
                            break;
                        // Cases 20, 23, 6, 10 and 50 follow the same pattern as case 3: parse the
                        // packet, drop it if parsing fails, and post the result to the matching
                        // callback method.
                        case 20:
                            RecordStartResult parsedRecordStart = null;
                            try {
                                // For cases 20, 23, 6 and 50 a parse failure is swallowed without
                                // logging. Cases 3, 9 and 10 at least print the stack trace.
                                parsedRecordStart = new RecordStartResult(value);
                            } catch (Exception e) {
                            }
                            if (callback != null && parsedRecordStart != null) {
                                final RecordStartResult recordStartResult = parsedRecordStart;
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onRecordStarted(recordStartResult);
                                        } catch (Exception e) {
                                            Logger.error("BleAgentImpl", "deviceOpRecordStart-" + recordStartResult, e);
                                        }
                                    }
                                }, "deviceOpRecordStart");
                            }
                            break;
                        case 23:
                            RecordStopResult parsedRecordStop = null;
                            try {
                                parsedRecordStop = new RecordStopResult(value);
                            } catch (Exception e) {
                            }
                            if (callback != null && parsedRecordStop != null) {
                                final RecordStopResult recordStopResult = parsedRecordStop;
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onRecordStopped(recordStopResult);
                                        } catch (Exception e) {
                                            Logger.error("BleAgentImpl", "deviceOpRecordStop-" + recordStopResult, e);
                                        }
                                    }
                                }, "deviceOpRecordStop");
                            }
                            break;
                        case 6:
                            StorageRsp parsedStorageRsp = null;
                            try {
                                parsedStorageRsp = new StorageRsp(value);
                            } catch (Exception e) {
                            }
                            if (callback != null && parsedStorageRsp != null) {
                                final StorageRsp storageRsp = parsedStorageRsp;
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onStorageResult(storageRsp);
                                        } catch (Exception e) {
                                            Logger.error("BleAgentImpl", "deviceOpStorageRsp-" + storageRsp, e);
                                        }
                                    }
                                }, "deviceOpStorageRsp");
                            }
                            break;
                        case 9:
                            BatteryStatus batteryStatus = null;
                            try {
                                batteryStatus = new BatteryStatus(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (batteryStatus != null) {
                                // Level and charging are compared separately, so one packet can
                                // produce zero, one or two callbacks.
                                if (batteryLevel != batteryStatus.getLevel()) {
                                    batteryLevel = batteryStatus.getLevel();
                                    if (callback != null) {
                                        ThreadPool.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The Runnable reads the batteryLevel field when it
                                                    // runs, not the value assigned just above, so a
                                                    // newer level may already be in the field by then.
                                                    callback.onBatteryLevelChanged(batteryLevel);
                                                } catch (Exception e) {
                                                    Logger.error("BleAgentImpl", "batteryLevelUpdate", e);
                                                }
                                            }
                                        }, "batteryLevelUpdate");
                                    }
                                }

                                if (charging != batteryStatus.isCharging()) {
                                    charging = batteryStatus.isCharging();
                                    if (callback != null) {
                                        ThreadPool.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    callback.onChargingChanged(charging);
                                                } catch (Exception e) {
                                                    Logger.error("BleAgentImpl", "chargingStatusChange", e);
                                                }
                                            }
                                        }, "chargingStatusChange");
                                    }
                                }
                            }
                            break;
                        case 10:
                            WifiModeResult parsedWifiMode = null;
                            try {
                                parsedWifiMode = new WifiModeResult(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (callback != null && parsedWifiMode != null) {
                                final WifiModeResult wifiModeResult = parsedWifiMode;
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onWifiModeChanged(wifiModeResult);
                                        } catch (Exception e) {
                                            Logger.error("BleAgentImpl", "deviceSwitchWifiMode-" + wifiModeResult, e);
                                        }
                                    }
                                }, "deviceSwitchWifiMode");
                            }
                            break;
                        case 50:
                            FotaResult parsedFota = null;
                            try {
                                parsedFota = new FotaResult(value);
                            } catch (Exception e) {
                            }
                            if (callback != null && parsedFota != null) {
                                final FotaResult udResult = parsedFota;
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onFotaResult(udResult);
                                        } catch (Exception e) {
                                            Logger.error("BleAgentImpl", "deviceFotaResult-" + udResult, e);
                                        }
                                    }
                                }, "deviceFotaResult");
                            }
                            break;
                    }
                }
            }

            @Override
            public void onScanResult(ScanResult scanResult) {
                final BleDevice foundDevice = PacketParser.parseScanResult(scanResult);
                // Results where getName() or getAddress() is empty are dropped. getAddress() is the value connect() later
                // passes to bleManager.connect.
                if (!TextUtils.isEmpty(foundDevice.getName())
                        && !TextUtils.isEmpty(foundDevice.getAddress())) {
                    if (callback != null) {
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.onDeviceScanned(foundDevice);
                                } catch (Exception e) {
                                    Logger.error("BleAgentImpl", "scanBtDevice-" + foundDevice, e);
                                }
                            }
                        }, "scanBaleDeviceReceiver");
                    }
                }
            }

            @Override
            public void onStatusChanged(final BluetoothStatus status) {
                // CONNECTED is not forwarded here. It starts setupBatteryNotify, and callback only
                // sees CONNECTED later, from syncTime.
                switch (status) {
                    case CONNECTED:
                        setupBatteryNotify();
                        return;
                    case DISCONNECTED:
                    case OFF:
                    case TURNING_OFF:
                        // Any link loss removes the connection deadline and interrupts an OTA push
                        // that is still running, before the connection state is examined.
                        timeoutHandler.removeMessages(1);
                        if (getPendingState()) {
                            clearPendingSync();
                        }

                        // A drop that happens before the handshake completes, and was not
                        // requested through disconnect(), is reported as BLE_CONNECT_FAIL instead
                        // of as a status change. When no device is recorded, the switch breaks and
                        // the status is forwarded without resetState().
                        if (!handshakeOk && !disconnecting) {
                            if (device == null) break;
                            resetState();
                            if (callback != null) {
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.onConnectFailed(CONNECT_BLE_FAILED_BLE_CONNECT_FAIL);
                                        } catch (Exception e) {
                                            Logger.error("BleAgentImpl", "bleConnectFail-" + CONNECT_BLE_FAILED_BLE_CONNECT_FAIL, e);
                                        }
                                    }
                                }, "bleConnectFail");
                            }
                            return;
                        }
                        // After a completed handshake or a requested disconnect, the state is
                        // cleared and the status is forwarded below.
                        resetState();
                        break;
                }

                // Reached for every status except CONNECTED and the connect-failure branch,
                // including BluetoothStatus values the switch does not list.
                if (callback != null) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onStatusChanged(status);
                            } catch (Exception e) {
                                Logger.error("BleAgentImpl", "btStatusChange-" + status, e);
                            }
                        }
                    }, "btStatusChange");
                }

            }

            @Override
            public void onRssiRead(final int rssi, final int status) {
                if (callback != null) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onRssiChanged(rssi);
                            } catch (Exception e) {
                                Logger.error("BleAgentImpl", "rssiChange-" + rssi, e);
                            }
                        }
                    }, "rssiChange");
                }
            }

            @Override
            public void onMtuChanged(final int mtu, final int status) {
                if (callback != null) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The boolean tells whether the MTU change completed with
                                // GATT_SUCCESS.
                                callback.onMtuChanged(mtu, status == BluetoothGatt.GATT_SUCCESS);
                            } catch (Exception e) {
                                Logger.error("BleAgentImpl", "mtuChange-" + mtu, e);
                            }
                        }
                    }, "mtuChange");
                }
            }

            @Override
            public void onBatteryLevel(final int level) {
                // Unlike the other events, this one calls onBatteryLevelChanged directly on the
                // calling thread instead of posting it to ThreadPool.
                if (batteryLevel != level) {
                    batteryLevel = level;
                    if (callback != null) {
                        try {
                            callback.onBatteryLevelChanged(batteryLevel);
                        } catch (Exception e) {
                            Logger.error("BleAgentImpl", "batteryLevelUpdate-" + level, e);
                        }
                    }
                }
            }

            @Override
            public void onConnectionLost() {
                logError("--- sendMoreFailDisconnect ---");
                if (callback != null) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onSendMoreFailDisconnect();
                            } catch (Exception e) {
                                Logger.error("BleAgentImpl", "sendMoreFailDisconnect-", e);
                            }
                        }
                    }, "sendMoreFailDisconnect");
                }
            }

            @Override
            public void onScanFailed(final int errorCode) {
                if (callback != null) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The raw error code is mapped through Constants.ScanFailed.find
                                // before it is delivered.
                                callback.onScanFailed(Constants.ScanFailed.find(errorCode));
                            } catch (Exception e) {
                                Logger.error("BleAgentImpl", "scanFailed-" + errorCode, e);
                            }
                        }
                    }, "scanFail");
                }
            }
        };
        logInfo("--- create ---");
        this.context = context;
        this.appKey = appKey;
        // The Handler is created with the no-argument constructor, so it binds to the Looper of
        // the thread running this constructor, and that thread must have one.
        timeoutHandler = new TimeoutHandler();
        bleManager = BluetoothLeOperation.getInstance(context.getApplicationContext());
        bleManager.setListener(listener);
    }

    public final void logInfo(String info) {
        Logger.info("BleAgentImpl", info);
    }

    public final void logError(String info) {
        Logger.error("BleAgentImpl", info);
    }

    /**
     * Clears the per-connection state and resets bleManager. Negotiated values such as
     * protocolVersion and codecType are kept, and connecting and disconnecting are left as they
     * are.
     */
    public final void resetState() {
        batteryLevel = -1;
        charging = false;
        handshakeOk = false;
        reconnectOnFail = false;
        uuid = null;
        device = null;
        bleManager.reset();
    }

    /**
     * Runs once the link reports CONNECTED. Devices with protocol version 5 or higher go straight
     * to enabling data notifications. Older ones first enable battery notifications and read the
     * battery characteristic. Each step starts only from the previous step's success listener, and
     * the chain ends in startHandshake. A false return means the request was not issued, and a
     * non-zero reason means it failed; both report HANDSHAKE_CMD_SEND_FAIL.
     */
    public final void setupBatteryNotify() {
        if (supportsNewBattery()) {
            logInfo("New Battery Service");
            final boolean result = bleManager.enableNotify(new OnCommandResultListener() {
                @Override
                public void onResult(byte[] response, int reason) {
                    if (reason != 0) {
                        logError("setDataNotify:error-" + reason);
                        onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                    } else {
                        startHandshake();
                    }
                }
            });
            if (!result) {
                logError("setDataNotify:fail");
                onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
            }
        } else {
            boolean result = bleManager.setNotification(true,
                    new OnCommandResultListener() {
                        @Override
                        public void onResult(byte[] response, int reason) {
                            if (reason != 0) {
                                logError("setBatteryLevelNotify:error-" + reason);
                                onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                                return;
                            }
                            boolean result = bleManager.readCharacteristicData(new OnCommandResultListener() {
                                @Override
                                public void onResult(byte[] data, int reason) {
                                    if (reason != 0) {
                                        logError("readBatteryLevel:error-" + reason);
                                        onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                                        return;
                                    }
                                    if (data != null && data.length > 0) {
                                        // The first byte of the read becomes the initial level. An
                                        // empty read leaves batteryLevel unchanged, and the chain
                                        // still goes on to enableNotify.
                                        batteryLevel = data[0];
                                    }
                                    boolean result = bleManager.enableNotify(new OnCommandResultListener() {
                                        @Override
                                        public void onResult(byte[] response, int reason) {
                                            if (reason != 0) {
                                                logError("setDataNotify:error-" + reason);
                                                onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                                            } else {
                                                startHandshake();
                                            }
                                        }
                                    });
                                    if (!result) {
                                        logError("setDataNotify:fail");
                                        onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                                    }
                                }
                            });
                            if (!result) {
                                logError("readBatteryLevel:fail");
                                onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                            }


                        }
                    });
            if (!result) {
                logError("setBatteryLevelNotify:fail");
                onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
            }
        }
    }

    /**
     * Passing true starts a scan and false stops it; the method returns whatever bleManager
     * returns.
     */
    @Override
    public boolean checkStatus(boolean scan) {
        return scan ? bleManager.startScan()
                : bleManager.stopScan();
    }

    @Override
    public boolean isBleOpen() {
        return bleManager.isScannerReady();
    }

    @Override
    public boolean isNotifyEnabled() {
        return bleManager.hasBleFeature();
    }

    /**
     * Needs both a live link and a parsed handshake response, so it stays false during the battery
     * and statistics steps of the second handshake phase.
     */
    @Override
    public boolean isReady() {
        return bleManager.isConnected() && handshakeOk;
    }

    /**
     * Returns null before connect() and after resetState().
     */
    @Override
    public BleDevice getDevice() {
        return device;
    }

    @Override
    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Records the device and uuid, then hands the app-key check and the actual link request to a
     * worker thread so the caller is not blocked.
     */
    @Override
    public void connect(BleDevice foundDevice, String uuid, long timeout, long handshakeTimeout) {
        if (connecting){
            logError("frequently connectionBLE ignore!!!");
            return;
        }
        connecting = true;
        disconnecting = false;
        this.uuid = uuid;
        device = foundDevice;

        timeoutHandler.removeMessages(1);
        // A non-positive timeout falls back to 10000 ms. For example, connect(device, uuid, 0, 0)
        // on model 702 gets a 10000 ms connect deadline and a 30000 ms handshake deadline.
        if (timeout <= 0) {
            timeout = 10000;
        }
        final long finalTimeout = timeout;
        // Reset on every connect. Only device.getModel() == 702 gets an extended handshake deadline,
        // which defaults to 30000 ms when the argument is non-positive.
        this.handshakeTimeout = -1;
        if (device.getModel() == 702L) {
            this.handshakeTimeout = handshakeTimeout <= 0 ? 30000 : handshakeTimeout;
        }

        // Uses a single thread, a queue of one and AbortPolicy. The executor receives exactly one
        // task and is shut down right after, so its thread ends when that task ends.
        ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder();
        threadFactoryBuilder.setNameFormat("tnt-connectionBLE-pool-%d");
        ThreadFactory threadFactory = threadFactoryBuilder.build();
        ThreadPoolExecutor connectExecutor = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1), threadFactory, new ThreadPoolExecutor.AbortPolicy());
        connectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                logInfo("start validCustomer");
                if (CustomerValidator.getInstance().validateAppKey(context, appKey)) {
                    logInfo("validCustomer result: Pass");
                } else {
                    logError("validCustomer result: Fail");
                    onConnectFailed(CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH);
                }
                // The link is attempted only when isAuthorized() returns true. The deadline is
                // armed just before, so a connect that never gets an answer ends in TIMEOUT.
                if (CustomerValidator.getInstance().isAuthorized()) {
                    timeoutHandler.sendEmptyMessageDelayed(1, finalTimeout);
                    try {
                        // Exceptions from bleManager.connect are only logged, so the deadline is
                        // what ends such an attempt.
                        bleManager.connect(device.getAddress());
                    } catch (Exception e) {
                        Logger.exception("BleAgentImpl", e);
                    }
                }

                // Cleared on every path through the task, including a failed app-key check.
                connecting = false;
            }
        });
        connectExecutor.shutdown();
    }

    @Override
    public void disconnect() {
        disconnecting = true;
        bleManager.disconnect();
    }

    /**
     * Sends PowerModeRequest(false). The callback learns only whether that write succeeded, or
     * gets false when the write could not be issued.
     */
    @Override
    public void disconnectSafe(final BoolCallback callback) {
        sendPowerMode(false, callback);
    }

    /**
     * Replaces the callback for all later events. Runnables already posted to ThreadPool read this
     * field when they run, so they also use the new callback.
     */
    @Override
    public void setCallback(BleAgentCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends a SessionRequest and waits for response id 2. boolCallback learns whether the write
     * succeeded, and resultCallback receives the parsed SessionResponse, or null when parsing
     * fails. When sendData returns false, boolCallback is told false directly.
     */
    public void requestHandshake(final BoolCallback boolCallback, final BleResponseCallback<SessionResponse> resultCallback) {
        boolean result = bleManager.sendData(new int[]{2},
                new SessionRequest().encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] data, int errorCode) {
                        if (boolCallback != null) {
                            boolCallback.onResult(errorCode == BluetoothGatt.GATT_SUCCESS);
                        }
                    }
                },
                new OnDataCallbackListener() {
                    @Override
                    public void onData(byte[] data) {
                        SessionResponse response;
                        try {
                            response = new SessionResponse(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(response);
                        }
                    }
                });

        if (!result && boolCallback != null) {
            boolCallback.onResult(false);
        }
    }

    /**
     * First handshake phase. Sends a HandshakeRequest carrying the current packet size, 0, uuid
     * and the device's protocol version, and waits for response ids 1 and 2. A type 1 reply
     * carries the full handshake result and is completed through requestHandshake. A type 2 reply
     * carries the session response and leads to runTwoHandshake.
     */
    public final void startHandshake() {
        if (TextUtils.isEmpty(uuid)) {
            onConnectFailed(CONNECT_BLE_FAILED_UUID_IS_EMPTY);
            return;
        }
        boolean result = bleManager.sendData(new int[]{1, 2},
                new HandshakeRequest(bleManager.getPacketSize(), 0, uuid, device.getProtocolVersion()).encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] response, int reason) {
                        if (reason != 0) {
                            logError("HandShakeReq:error-" + reason);
                            onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                        }
                        // When device.getProtocolVersion() is below 3, the longer deadline starts once the request
                        // is written; for the others runTwoHandshake starts it.
                        if (device.getProtocolVersion() < 3) {
                            changeHandshakeTimeout(handshakeTimeout);
                        }
                    }
                },
                new OnDataCallbackListener() {
                    @Override
                    public void onData(byte[] data) {
                        // Only replies whose first byte is 1 are examined; any other reply is
                        // ignored.
                        if (TntBleCommUtils.getInstance().readUnsignedByte(data, 0) == 1) {
                            final int callbackType = TntBleCommUtils.getInstance().readUnsignedShort(data, 1);
                            switch (callbackType) {
                                case 1:
                                    final HandshakeResponse handShakeRsp;
                                    try {
                                        // A reply that fails to parse ends the attempt with
                                        // HANDSHAKE_FAIL.
                                        handShakeRsp = new HandshakeResponse(data);
                                    } catch (Exception e) {
                                        Logger.exception("BleAgentImpl", e);
                                        onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                                        break;
                                    }

                                    // The negotiated values are stored before the result code is
                                    // read, so they are kept even when the device refuses the
                                    // handshake.
                                    protocolVersion = handShakeRsp.getProtocolVersion();
                                    packetSize = handShakeRsp.getPacketSize();
                                    codecType = handShakeRsp.getCodecType();
                                    audioChannel = handShakeRsp.getAudioChannel();
                                    supportWifi = handShakeRsp.isSupportWifi();
                                    noNsAgc = handShakeRsp.isNoNsAgc();
                                    logInfo("audioChannel:" + audioChannel);
                                    logInfo("supportWifi:" + supportWifi);
                                    logInfo("noNsAgc:" + noNsAgc);
                                    // TntAgent's fields are static, so every successful parse
                                    // overwrites values that all agents share.
                                    TntAgent.version = audioChannel;
                                    TntAgent.defaultPort = audioChannel * 80;
                                    TntAgent.enabled = noNsAgc;

                                    // Both flags are set before the result switch, so the failure
                                    // cases below run onConnectFailed with handshakeOk already
                                    // true. onConnectFailed treats that as a completed handshake.
                                    reconnectOnFail = true;
                                    handshakeOk = true;
                                    logInfo("old HandShakeRsp: " + handShakeRsp.toString());
                                    switch (handShakeRsp.getResult()) {
                                        // Result 0 continues with the session request. Results 1,
                                        // 2 and 3 map to their own failure codes, and any other
                                        // value maps to HANDSHAKE_FAIL.
                                        case 0:
                                            requestHandshake(new BoolCallback() {
                                                @Override
                                                public void onResult(boolean result) {
                                                    if (!result) {
                                                        onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                                                    }
                                                }
                                            }, new BleResponseCallback<SessionResponse>() {
                                                @Override
                                                public void onResult(SessionResponse response) {
                                                    // A session response that fails to parse arrives
                                                    // here as null and ends the attempt.
                                                    if (response == null) {
                                                        onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                                                        return;
                                                    }
                                                    // After the serial check, the battery step starts
                                                    // only when isLicensed() is true, with its retry
                                                    // count reset to 0.
                                                    checkSn(response.getSn());
                                                    if (CustomerValidator.getInstance().isLicensed()) {
                                                        batteryRetryCount = 0;
                                                        readBatteryLevel();
                                                    }
                                                }
                                            });
                                            break;
                                        case 1: {
                                            onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                                            break;
                                        }
                                        case 2: {
                                            onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING);
                                            break;
                                        }
                                        case 3: {
                                            onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE);
                                            break;
                                        }
                                        default:
                                            onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                                            break;
                                    }
                                    break;
                                // Java matches case labels regardless of the order they are
                                // written in, so this default, placed before case 2, still applies
                                // only to other values.
                                default:
                                    logError("HandShakeReq:fail-callbackType:" + callbackType);
                                    onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                                    break;
                                case 2:
                                    // The session response shows the device is answering, so the
                                    // deadline is removed. It returns only if
                                    // changeHandshakeTimeout re-arms it after the second request
                                    // is written.
                                    timeoutHandler.removeMessages(1);
                                    final SessionResponse getSsnRsp;
                                    try {
                                        getSsnRsp = new SessionResponse(data);
                                    } catch (Exception e) {
                                        Logger.exceptionWithMessage("BleAgentImpl", e, "GetSsnRsp:fail");
                                        onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                                        break;
                                    }

                                    logInfo("getSsnRsp:" + getSsnRsp);

                                    checkSn(getSsnRsp.getSn());
                                    runTwoHandshake();

                                    break;
                            }
                        }
                    }
                });

        // A false return from sendData is reported as a send failure.
        if (!result) {
            logError("HandShakeReq:one--sendFail");
            onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
        }
    }

    /**
     * sn验证
     */
    public final void checkSn(String sn) {
        // Fails with SN_NOT_MATCH when no device is recorded or when CustomerValidator rejects sn
        // for this device.
        logInfo("start checkSn");
        if (device != null && CustomerValidator.getInstance().validateSn(context, device.h(), sn, device.i())) {
            logInfo("checkSn result: Pass");
        } else {
            logError("checkSn result: Fail");
            onConnectFailed(CONNECT_BLE_FAILED_SN_NOT_MATCH);
        }
    }

    /**
     * Second handshake phase, run only when isLicensed() is true. It sends a HandshakeRequest with
     * 1 in place of 0 and waits for response id 1. On result 0 it stores the negotiated values,
     * sets handshakeOk and moves on to readBatteryLevel; unlike the first phase it leaves
     * reconnectOnFail unchanged. The other result codes map to failures the same way as in
     * startHandshake.
     */
    public final void runTwoHandshake() {
        logInfo("twoHandshake");
        if (CustomerValidator.getInstance().isLicensed()) {
            boolean result = bleManager.sendData(new int[]{1},
                    new HandshakeRequest(bleManager.getPacketSize(), 1, uuid, device.getProtocolVersion()).encode(),
                    new OnCommandResultListener() {
                        @Override
                        public void onResult(byte[] response, int reason) {
                            if (reason != 0) {
                                logError("HandShakeReq:error-" + reason);
                                onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                            }
                            // Runs after the write whatever its result. Because
                            // changeHandshakeTimeout ignores values of 0 or less, devices other
                            // than model 702 have no deadline from this point on.
                            changeHandshakeTimeout(handshakeTimeout);
                        }
                    },
                    new OnDataCallbackListener() {
                        @Override
                        public void onData(byte[] data) {
                            final HandshakeResponse handShakeRsp;
                            try {
                                handShakeRsp = new HandshakeResponse(data);
                            } catch (Exception e) {
                                Logger.exception("BleAgentImpl", e);
                                onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                                return;
                            }

                            logInfo("twoHandshakeRsp: " + handShakeRsp.toString());
                            switch (handShakeRsp.getResult()) {
                                case 0:
                                    protocolVersion = handShakeRsp.getProtocolVersion();
                                    packetSize = handShakeRsp.getPacketSize();
                                    codecType = handShakeRsp.getCodecType();
                                    audioChannel = handShakeRsp.getAudioChannel();
                                    supportWifi = handShakeRsp.isSupportWifi();
                                    noNsAgc = handShakeRsp.isNoNsAgc();
                                    logInfo("audioChannel:" + audioChannel);
                                    logInfo("supportWifi:" + supportWifi);
                                    logInfo("noNsAgc:" + noNsAgc);
                                    TntAgent.version = audioChannel;
                                    TntAgent.defaultPort = audioChannel * 80;
                                    TntAgent.enabled = noNsAgc;
                                    handshakeOk = true;
                                    batteryRetryCount = 0;
                                    readBatteryLevel();

                                    break;
                                case 1: {
                                    onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                                    break;
                                }
                                case 2: {
                                    onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING);
                                    break;
                                }
                                case 3: {
                                    onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE);
                                    break;
                                }
                                default:
                                    onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                                    break;
                            }
                        }
                    });
            if (!result) {
                logError("HandShakeReq:two--sendFail");
                onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
            }
        }
    }

    /**
     * Starts or restarts a file transfer from lastPosition. It sends a TimeSettingCommand and
     * routes response ids 28 and 29, plus the data packets, to a new SyncFileCallback. That
     * callback may call this method again with sendFailRetry true to resume after a gap or a
     * stall. Returns without any callback when packetCallback is null.
     */
    public final void startSyncFile(final long sessionId, final long lastPosition, final long endPosition, final boolean sendFailRetry,
                               final BoolCallback boolCallback,
                               final BleResponseCallback<FileHeadResponse> headCallback,
                               final BleResponseCallback<FileTailResponse> tailCallback,
                               final SyncDataCallback packetCallback) {
        if (packetCallback == null) return;
        // Clears the packet-loss mode left by an earlier resend, so the new SyncFileCallback
        // handles data normally.
        packetLossStopSync = false;

        boolean result = bleManager.sendData(new int[]{28, 29},
                new TimeSettingCommand(sessionId, lastPosition, endPosition).encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] response, int reason) {
                        // With sendFailRetry set, failed writes are retried at once. Counts 1 and
                        // 2 trigger a retry, and the third failure falls through and reports false
                        // to boolCallback.
                        if (reason != 0 && sendFailRetry) {
                            handshakeRetryCount++;
                            if (handshakeRetryCount < 3) {
                                startSyncFile(sessionId, lastPosition, endPosition, true, boolCallback,
                                        headCallback, tailCallback, packetCallback);
                                return;
                            }
                        } else {
                            handshakeRetryCount = 0;
                        }
                        if (boolCallback != null) {
                            boolCallback.onResult(reason == 0);
                        }
                    }
                },
                new SyncFileCallback(this, lastPosition, sendFailRetry, sessionId, endPosition,
                        boolCallback, headCallback, tailCallback, packetCallback));
        if (!result) {
            if (boolCallback != null) {
                boolCallback.onResult(false);
            }
        }
    }

    /**
     * Equivalent to calling syncFileWithOptions with removeFile false.
     */
    @Override
    public void syncFile(long sessionId, final BoolCallback boolCallback, final BleResponseCallback<SyncFileResponse> resultCallback) {
        syncFileWithOptions(sessionId, false, boolCallback, resultCallback);
    }

    /**
     * Calls startSyncFile with sendFailRetry false, so write failures are not retried and the
     * SyncFileCallback starts outside resend mode.
     */
    @Override
    public void syncFileWithoutRetry(long sessionId, long lastPosition, long endPosition, BoolCallback result, BleResponseCallback<FileHeadResponse> start, BleResponseCallback<FileTailResponse> end, SyncDataCallback callback) {
        startSyncFile(sessionId, lastPosition, endPosition, false, result, start, end, callback);
    }

    /**
     * Requests the file information for sessionId and waits for response id 26. The reply can span
     * several packets, and each one is fed to the parser. Once the parser is complete, or a packet
     * fails to parse, id 26 is removed and resultCallback receives the result, or null on error.
     */
    public void syncFileWithOptions(long sessionId, boolean removeFile, final BoolCallback boolCallback,
                                    final BleResponseCallback<SyncFileResponse> resultCallback) {
        // Each request gets a fresh parser, so packets from an earlier request are never mixed
        // into this one.
        final SyncFileParser syncFileParser = SyncFileParser.create();
        // Uses the negotiated protocolVersion, which is still 0 if no handshake has completed on
        // this instance.
        syncFileParser.init(sessionId, protocolVersion);
        boolean result = bleManager.sendData(new int[]{26},
                new SyncFileRequest(syncFileParser.getPayload(), sessionId, removeFile).encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] response, int reason) {
                        if (boolCallback != null) {
                            boolCallback.onResult(reason == 0);
                        }
                    }
                },
                new OnDataCallbackListener() {
                    @Override
                    public void onData(byte[] data) {
                        try {
                            syncFileParser.feed(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bleManager.removeResponses(26);
                            if (resultCallback != null) {
                                resultCallback.onResult(null);
                            }
                            return;
                        }
                        if (resultCallback != null && syncFileParser.isComplete()) {
                            bleManager.removeResponses(26);
                            resultCallback.onResult(syncFileParser.getResult());
                        }
                    }
                });
        if (!result && boolCallback != null) {
            boolCallback.onResult(false);
        }
    }

    /**
     * Requests a BatteryStatus with response id 9. Unlike the unsolicited case 9 notification,
     * this method hands the result over as is and does not update batteryLevel or charging.
     */
    public void queryBattery(final BoolCallback boolCallback, final BleResponseCallback<BatteryStatus> resultCallback) {
        boolean result = bleManager.sendData(new int[]{9},
                new BatteryLevelRequest().encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] response, int reason) {
                        if (boolCallback != null) {
                            boolCallback.onResult(reason == 0);
                        }
                    }
                },
                new OnDataCallbackListener() {
                    @Override
                    public void onData(byte[] data) {
                        BatteryStatus status;
                        try {
                            status = new BatteryStatus(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = null;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(status);
                        }
                    }
                });
        if (!result && boolCallback != null) {
            boolCallback.onResult(false);
        }
    }

    /**
     * Uses response ids {-1} and passes no data listener, so only the write result is reported.
     */
    public void sendPowerMode(boolean power, final BoolCallback boolCallback) {
        boolean result = bleManager.sendData(new int[]{-1},
                new PowerModeRequest(power).encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] response, int reason) {
                        if (boolCallback != null) {
                            boolCallback.onResult(reason == 0);
                        }
                    }
                },
                null);
        if (!result && boolCallback != null) {
            boolCallback.onResult(false);
        }
    }

    /**
     * Asks for the duration of sessionId with response id 31. DurationResponse is parsed with the
     * negotiated protocolVersion.
     */
    @Override
    public void queryRecordInfo(long sessionId, final BoolCallback boolCallback, final BleResponseCallback<DurationResponse> resultCallback) {
        boolean result = bleManager.sendData(new int[]{31},
                new DurationRequest(sessionId).encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] response, int reason) {
                        if (boolCallback != null) {
                            boolCallback.onResult(reason == 0);
                        }
                    }
                },
                new OnDataCallbackListener() {
                    @Override
                    public void onData(byte[] data) {
                        DurationResponse response;
                        try {
                            response = new DurationResponse(data, protocolVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(response);
                        }
                    }
                });
        if (!result && boolCallback != null) {
            boolCallback.onResult(false);
        }
    }

    /**
     * Requests storage information with response id 6. The same StorageRsp can also arrive
     * unsolicited through case 6 of onNotify.
     */
    @Override
    public void queryStorage(final BoolCallback boolCallback, final BleResponseCallback<StorageRsp> resultCallback) {
        boolean result = bleManager.sendData(new int[]{6},
                new StorageRequest().encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] response, int reason) {
                        if (boolCallback != null) {
                            boolCallback.onResult(reason == 0);
                        }
                    }
                },
                new OnDataCallbackListener() {
                    @Override
                    public void onData(byte[] data) {
                        StorageRsp response;
                        try {
                            response = new StorageRsp(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(response);
                        }
                    }
                });
        if (!result && boolCallback != null) {
            boolCallback.onResult(false);
        }
    }

    /**
     * Requests statistics with response id 4. syncTime uses this method, so a reply that hasData()
     * can start a statistics download with syncStatistics(0) during a connect.
     */
    public void queryStatistics(final BoolCallback boolCallback, final BleResponseCallback<StatisticsResponse> resultCallback) {
        boolean result = bleManager.sendData(new int[]{4},
                new StatisticsRequest().encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] response, int reason) {
                        if (boolCallback != null) {
                            boolCallback.onResult(reason == 0);
                        }
                    }
                },
                new OnDataCallbackListener() {
                    @Override
                    public void onData(byte[] data) {
                        StatisticsResponse response;
                        try {
                            response = new StatisticsResponse(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(response);
                        }
                        // The download starts after resultCallback has run, and it starts whether
                        // or not resultCallback was set.
                        if (null != response) {
                            if (response.hasData()) {
                                Logger.info(BleAgentImpl.class.getSimpleName(), "start sync Statistics data");
                                syncStatistics(0);
                            } else {
                                Logger.info(BleAgentImpl.class.getSimpleName(), "not Statistics data");
                            }
                        }
                    }
                });
        if (!result && boolCallback != null) {
            boolCallback.onResult(false);
        }
    }

    /**
     * Clears packet-loss mode before sending. This is why ResendTask raises the flag only after
     * calling this method.
     */
    public void requestFileSyncState(final BoolCallback boolCallback, final BleResponseCallback<ControlResponse> resultCallback) {
        packetLossStopSync = false;
        boolean result = bleManager.sendData(new int[]{30},
                new ControlRequest().encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] response, int reason) {
                        if (boolCallback != null) {
                            boolCallback.onResult(reason == 0);
                        }
                    }
                },
                new OnDataCallbackListener() {
                    @Override
                    public void onData(byte[] data) {
                        ControlResponse response;
                        try {
                            response = new ControlResponse(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            response = null;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(response);
                        }
                    }
                });
        if (!result && boolCallback != null) {
            boolCallback.onResult(false);
        }
    }

    /**
     * Starts the push on the OtaPushHelper singleton. clearPendingSync and getPendingState act on
     * that same helper, and onStatusChanged interrupts a running push when the link is lost.
     */
    @Override
    public void notifyApp(final String jsonFileUrl, final String gotWhatPath, final String displayName, final OtaPushListener listener) {
        OtaPushHelper otaPush = OtaPushHelper.getInstance();
        otaPush.startOta(jsonFileUrl, gotWhatPath, displayName, listener);
    }

    public void clearPendingSync() {
        OtaPushHelper.getInstance().interrupt();
    }

    public Boolean getPendingState() {
        return OtaPushHelper.getInstance().isRunning();
    }

    /**
     * Uses the device's own protocol version, 5 or higher, not the negotiated protocolVersion
     * field. Returns false when no device is recorded.
     */
    public boolean supportsNewBattery() {
        return device != null && (device.getProtocolVersion() >= 5);
    }

    /**
     * Third connection step. For protocol version 5 or higher it queries the battery and retries
     * both on a failed write and on an unparsable reply, with both cases counted in
     * batteryRetryCount. A valid reply stores level and charging without firing callbacks and
     * starts syncTime. Older devices, whose level was read in setupBatteryNotify, go straight to
     * syncTime.
     */
    public final void readBatteryLevel() {
        logInfo("getBatLevelCount:" + batteryRetryCount);
        if (supportsNewBattery()) {
            queryBattery(new BoolCallback() {
                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        batteryRetryCount++;
                        if (batteryRetryCount > 3) {
                            logError("setBatteryLevelNotify:fail");
                            onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                        } else {
                            readBatteryLevel();
                        }
                    }
                }
            }, new BleResponseCallback<BatteryStatus>() {
                @Override
                public void onResult(BatteryStatus response) {
                    if (response != null) {
                        batteryLevel = response.getLevel();
                        charging = response.isCharging();
                        syncTimeCount = 0;
                        syncTime();
                    } else {
                        batteryRetryCount++;
                        if (batteryRetryCount > 3) {
                            logError("setBatteryLevelNotify:fail");
                            onConnectFailed(CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                        } else {
                            readBatteryLevel();
                        }
                    }
                }
            });
        } else {
            logInfo("old battery service");
            syncTimeCount = 0;
            syncTime();
        }
    }

    /**
     * Final connection step. It calls queryStatistics, and any non-null reply removes the deadline
     * and reports CONNECTED to callback. Failed writes and null replies share syncTimeCount.
     */
    public final void syncTime() {
        logInfo("syncTimeCount:" + syncTimeCount);
        queryStatistics(new BoolCallback() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    syncTimeCount++;
                    if (syncTimeCount > 3) {
                        onConnectFailed(CONNECT_BLE_FAILED_SYNC_TIME_FAIL);
                    } else {
                        syncTime();
                    }
                }
            }
        }, new BleResponseCallback<StatisticsResponse>() {
            @Override
            public void onResult(StatisticsResponse response) {
                if (response != null) {
                    timeoutHandler.removeMessages(1);
                    if (callback != null) {
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.onStatusChanged(BluetoothStatus.CONNECTED);
                                } catch (Exception e) {
                                    Logger.error("BleAgentImpl", "syncTime-" + syncTimeCount, e);
                                }
                            }
                        }, "btStatusChange");
                    }
                } else {
                    syncTimeCount++;
                    if (syncTimeCount > 3) {
                        onConnectFailed(CONNECT_BLE_FAILED_SYNC_TIME_FAIL);
                    } else {
                        syncTime();
                    }
                }
            }
        });
    }

    /**
     * Common failure path. It first removes the deadline. If the link is up with handshakeOk set
     * and isLicensed() true, it returns without disconnecting or notifying. If the link is up in
     * any other case, it marks bleManager as closing and disconnects, using disconnectSafe when
     * reconnectOnFail is set and isLicensed() is false. If the link is down, it clears state at
     * once. In the last two cases errorCode is then posted to callback.
     */
    public final void onConnectFailed(final ConnectBleFailed errorCode) {
        timeoutHandler.removeMessages(1);
        logError("bleConnectFail-" + errorCode);
        if (bleManager.isConnected()) {
            if (handshakeOk && CustomerValidator.getInstance().isLicensed()) {
                return;
            } else {
                bleManager.closing = true;
                if (reconnectOnFail && !CustomerValidator.getInstance().isLicensed()) {
                    disconnectSafe(null);
                } else {
                    bleManager.disconnect();
                }
            }
        } else {
            resetState();
        }
        if (callback != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onConnectFailed(errorCode);
                    } catch (Exception e) {
                        Logger.error("BleAgentImpl", "bleConnectFail-" + errorCode, e);
                    }
                }
            }, "bleConnectFail");
        }
    }

    /**
     * Downloads statistics starting at index counts, with response id 61; the return value of
     * sendData is only logged. Every parsed reply is stored through StatisticsStore. A reply whose
     * reason is 0 or higher ends the download. Otherwise, the reply with currentIndex equal to
     * totalCount + 1 closes the current file and, if storing it worked, requests the next file by
     * its fileIndex. With totalCount 3, replies 1 to 3 keep listening and reply 4 moves on.
     */
    public final void syncStatistics(final int counts) {
        Logger.info(BleAgentImpl.class.getSimpleName(), counts + " sendMsg syncStatistics:" + bleManager.sendData(new int[]{61},
                new SyncStatRequest(counts).encode(),
                new OnCommandResultListener() {
                    @Override
                    public void onResult(byte[] data, int errorCode) {
                        if (errorCode == 0) {
                            // A successful write queues an upload for device.getDeviceId().
                            StatisticsStore.getInstance().requestUpload(device.getDeviceId());
                        } else {
                            Logger.error(BleAgentImpl.class.getSimpleName(), counts + " syncStatistics: " + Arrays.toString(data) + " errorCode: " + errorCode);
                        }
                    }
                },
                new OnDataCallbackListener() {
                    @Override
                    public void onData(byte[] data) {
                        SyncStatFileResponse result;
                        try {
                            result = new SyncStatFileResponse(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = null;
                        }
                        Logger.debug(BleAgentImpl.class.getSimpleName(), counts + " syncStatistics result: " + result);
                        if (result != null) {
                            // Storing happens before the reason check, so every parsed reply is
                            // kept, including the one that ends the download.
                            boolean storeResult = StatisticsStore.getInstance().storeStatistics(result);
                            if (result.getReason() >= 0) {
                                bleManager.removeResponses(61);
                                Logger.error(BleAgentImpl.class.getSimpleName(), result.getFileIndex() + " syncStatistics Reason:" + result.getReason());
                            } else if (result.getCurrentIndex() == result.getTotalCount() + 1) {
                                // Removing id 61 before the recursive call keeps the next file's
                                // replies from reaching this listener.
                                bleManager.removeResponses(61);
                                if (storeResult) {
                                    syncStatistics(result.getFileIndex());
                                } else {
                                    Logger.error(BleAgentImpl.class.getSimpleName(), result.getFileIndex() + " uploadStatistics Fail");
                                }

                            }

                        }
                    }
                }));
    }

    /**
     * Replaces the pending deadline with one that fires handshakeTimeout ms from now, and tells
     * callback the new value. Values of 0 or less leave the current deadline untouched. A model
     * 702 connected with a handshakeTimeout argument of 0 gets 30000, so the handshake then has 30
     * s.
     */
    public final void changeHandshakeTimeout(final long handshakeTimeout) {
        if (handshakeTimeout > 0) {
            Logger.error("BleAgentImpl", "HandShakeReq:handshakeTimeout-changeTo " + handshakeTimeout);
            timeoutHandler.removeMessages(1);
            if (callback != null) {
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onHandshakeTimeoutChanged(handshakeTimeout);
                        } catch (Exception e) {
                            Logger.error("BleAgentImpl", "handshakeTimeoutChangeTo-" + handshakeTimeout, e);
                        }
                    }
                }, "handshakeWaitSure");
            }
            timeoutHandler.sendEmptyMessageDelayed(1, handshakeTimeout);
        }
    }
}
