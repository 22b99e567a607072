/*
 * Drives one Bluetooth LE GATT link to a device: scanning, connecting, MTU negotiation, service
 * discovery, and a queue that sends reads and writes one at a time. Callers queue requests. A
 * worker loop, started when the link comes up, takes one request, issues it through
 * executeRequest, and waits until a GATT callback or its timeout passes through handleResponse,
 * which clears currentRequest so the next can go. Requests carrying a DataCallback also sit in
 * pendingResponses and are matched by response code against notification frames. Link state lives
 * in bluetoothStatus and is reported to the OperationCallback listener; reset tears it all down.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torsatec.penblesdk.entity.BluetoothStatus;
import com.torsatec.penblesdk.entity.request.AbstractRequest;
import com.torsatec.penblesdk.entity.request.AbstractRequest.UsedFor;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * State is kept in public mutable fields shared by caller threads, the worker loop and the
 * Bluetooth callback threads. takeRequestByResponse, removeResponses and the enqueue methods
 * synchronize on this object because pendingResponses is a plain LinkedList touched from several
 * threads.
 */
public class BluetoothLeOperation {
    private static final String TAG = "BluetoothLeOperation";
    /**
     * The single shared instance, created lazily by getInstance(Context); the lint warning is
     * suppressed because the instance keeps a Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static BluetoothLeOperation instance;
    public Context context;
    public BluetoothAdapter adapter;
    /**
     * Non-null only while a scan started by startScan is running; startScan refuses to start a
     * second scan while it is set.
     */
    public BluetoothLeScanner scanner = null;
    public OperationCallback listener = null;
    /**
     * Recreated by connect for every connection attempt and cleared by reset.
     */
    public GattCallback gattCallback;
    /**
     * Connection handle returned by connectGatt; together with connected it decides isConnected,
     * and every read and write is issued on it.
     */
    public BluetoothGatt gatt;
    public LeScanCallback scanCallback = null;
    /**
     * Runs queueRunner; it is created on STATE_CONNECTED, and shutting it down or clearing it is
     * what makes the loop exit.
     */
    public ExecutorService executor;
    // scan Filters and Build object
    public final List<ScanFilter> scanFilters = new ArrayList<>();
    /**
     * Low-latency scanning with no other settings; scanFilters starts empty, so every advertising
     * device is reported unless a caller adds filters.
     */
    public final ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build();

    /**
     * May hold a BluetoothStatus code, a raw BluetoothProfile state from onConnectionStateChange,
     * or a raw adapter state from StateReceiver; getCurrentStatus maps it back through findStatus.
     */
    public int bluetoothStatus = BluetoothStatus.NONE.getStatus();
    public StateReceiver stateReceiver = null;

    /**
     * Set true on STATE_CONNECTED, before MTU negotiation and service discovery finish, so queued
     * requests can start being issued from that point.
     */
    public boolean connected = false;

    /**
     * While true, disconnect skips announcing DISCONNECTING, and the next STATE_DISCONNECTED
     * resets everything and clears the flag instead of retrying or notifying the listener.
     */
    public boolean closing = false;
    /**
     * MTU requested when the link comes up; onMtuChanged overwrites it with each size the device
     * grants, so a later reconnect asks for the last granted size, e.g. 185 after a grant of 185.
     */
    public int mtuSize = 255;
    /**
     * False until the first MTU exchange after connecting; that first onMtuChanged starts service
     * discovery, and later ones go to the listener.
     */
    public boolean mtuNegotiated = false;

    /**
     * Requests waiting to be sent, filled by the enqueue methods and drained one at a time by
     * queueRunner.
     */
    public final LinkedBlockingQueue<AbstractRequest> requestQueue =
            new LinkedBlockingQueue<>();
    /**
     * Requests that registered a DataCallback, kept after sending so that notification frames can
     * be routed back to them by response code.
     */
    public final LinkedList<AbstractRequest> pendingResponses =
            new LinkedList<>();

    // 当前正在等待设备返回的请求
    public volatile AbstractRequest currentRequest;

    /**
     * 发送线程
     */
    public final Runnable queueRunner = new Runnable() {
        @Override
        public void run() {
            // Loops until the executor is cleared or shut down. Each pass either starts the next
            // queued request, checks the in-flight one for a timeout, or sleeps 30 ms while idle
            // or disconnected.
            while (true) {
                try {
                    if (executor != null && !executor.isShutdown()) {
                        if (isConnected()) {
                            // Only one request is in flight: a new one is taken only after
                            // handleResponse has cleared currentRequest.
                            if (!requestQueue.isEmpty() || currentRequest != null) {
                                if (currentRequest == null) {
                                    AbstractRequest request =
                                            requestQueue.take();
                                    // A request that was actually issued skips the sleep, so the
                                    // loop comes straight back to watch it for a timeout.
                                    if (executeRequest(request)){
                                        continue;
                                    }
                                } else { // 判断是否超时[此处为业务协议发送超时判断，仅为发送Request后，到蓝牙返回执行回调的期间]
                                    // A timeout is reported with status -98, which counts as a
                                    // send failure and frees the slot for the next request.
                                    if (currentRequest.isTimeout()) {
                                        // 超时回调.
                                        handleResponse(null, -98);
                                    }
                                }
                                // 延时30ms，不用这么快.
                                Thread.sleep(30);
                                continue;
                            }
                        }
                        Thread.sleep(30);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupt during sleep or take, is logged and
                    // the loop keeps running; only the executor check ends it.
                    Logger.errorWithException(TAG, e);
                }
            }
        }
    };

    /**
     * Returns null until getInstance(Context) has been called once.
     */
    public static BluetoothLeOperation getInstance() {
        return instance;
    }

    /**
     * Double-checked creation; the Context passed on the first call is kept for the life of the
     * instance, and later contexts are ignored.
     */
    public static BluetoothLeOperation getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothLeOperation.class) {
                if (instance == null) {
                    instance = new BluetoothLeOperation(context);
                }
            }
        }
        return instance;
    }

    /**
     * Uses the system default adapter, which is null on devices without Bluetooth; startScan and
     * hasBleFeature check for that.
     */
    public BluetoothLeOperation(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void logError(String msg) {
        Logger.error(TAG, msg);
    }

    public void logInfo(String msg) {
        Logger.info(TAG, msg);
    }

    public void logWarn(String msg) {
        Logger.warn(TAG, msg);
    }

    /**
     * Events arrive on the thread that produced them: the caller's thread for connect and
     * disconnect status changes, Bluetooth callback or receiver threads for most others, and a
     * ThreadPool task for onNotify and onBatteryLevel.
     */
    public interface OperationCallback {
        // 蓝牙搜索错误
        void onScanFailed(int errorCode);

        // RSSI读取回调
        void onRssiRead(int rssi, int status);

        //蓝牙状态
        void onStatusChanged(BluetoothStatus status);

        //蓝牙通知
        void onNotify(byte[] bytes);

        //连接蓝牙断开回调
        void onConnectionLost();

        // 读取电量
        void onBatteryLevel(int batteryLevel);

        //发现1个Ble设备
        void onScanResult(ScanResult result);

        // MTU改变回调
        void onMtuChanged(int mtu, int status);

    }

    public int getPacketSize() {
        return 0;
    }

    /**
     * Returns the client configuration descriptor of the characteristic, or null when the service,
     * characteristic or descriptor is absent, as before service discovery.
     */
    public BluetoothGattDescriptor getDescriptor(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, characteristicUuid);
        if(characteristic == null) return null;
        return characteristic.getDescriptor(GattUuids.CLIENT_CONFIG_UUID);
    }

    /**
     * Walks from the end so that removing index i never shifts an entry not yet visited; every
     * request whose response list holds the code is dropped, not just the first.
     */
    public synchronized void removeResponses(int responseCode) {
        if (pendingResponses.size() > 0) {
            for (int i = pendingResponses.size() - 1; i >= 0; i--) {
                int[] response = pendingResponses.get(i).getResponses();
                if(containsCode(response, responseCode)) {
                    pendingResponses.remove(i);
                    logInfo("removeResponseBean:" + Arrays.toString(response));
                }
            }
        }
    }

    /**
     * BLE通知
     */
    public boolean enableNotify(CommandSendCallback cm) {
        // Works in two steps: the descriptor write is queued for the worker loop, while
        // notification delivery is switched on locally right away. False comes back when the
        // descriptor is not found, although the request has already been queued by then.
        AbstractRequest request = new AbstractRequest(UsedFor.DescriptorWrite,
                GattUuids.SERVICE_UUID, GattUuids.NOTIFY_UUID, true, cm, null);
        // 设置发送时间初始值
        request.setSendTime(System.currentTimeMillis());
        // 放入种子队列
        boolean result = requestQueue.add(request);
        // Both checks that the descriptor exists and presets its enable value; executeRequest sets
        // the value again when the write is issued.
        BluetoothGattDescriptor descriptor = configureDescriptor(
                request.getServiceUuid(), request.getCharacteristicUuid(), true);
        if (descriptor == null) {
            return false;
        }
        // setCharacteristicNotification only enables local delivery; the device starts sending
        // once the queued descriptor write lands.
        return gatt.setCharacteristicNotification(descriptor.getCharacteristic(), true) && result;
    }

    /**
     * Returns whether the exchange started; the granted size arrives later in onMtuChanged.
     */
    public boolean requestMtu( int mtu) {
        if (!isConnected()) return false;
        logInfo("start requestMtu " + mtu);
        return gatt.requestMtu(mtu);
    }

    public void disconnect() {
        // Ignores repeated calls while a disconnect is already under way; the outcome arrives in
        // onConnectionStateChange.
        if (isConnected() && getCurrentStatus() != BluetoothStatus.DISCONNECTING) {
            // During closing, DISCONNECTING is not announced, but the link is still taken down.
            if (!closing) {
                bluetoothStatus = BluetoothStatus.DISCONNECTING.getStatus();
                if (null != listener) {
                    listener.onStatusChanged(BluetoothStatus.DISCONNECTING);
                }
            }
            logInfo("start disconnect");
            gatt.disconnect();
        }
    }

    /**
     * Results arrive in onServicesDiscovered, which marks the link CONNECTED.
     */
    public boolean startServiceDiscovery() {
        if (!isConnected()) return false;
        logInfo("start discoverServices");
        return gatt.discoverServices();
    }

    public BluetoothStatus getCurrentStatus() {
        return BluetoothStatus.findStatus(bluetoothStatus);
    }

    /**
     * Yields null before service discovery has filled in the services or when either UUID is
     * absent.
     */
    public BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        if (gatt == null) return null;
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) return null;
        return service.getCharacteristic(characteristicUuid);
    }

    /**
     * Prepares the client configuration value without writing it; the caller issues the write. A
     * characteristic whose properties include the indicate bit gets the indication value, any
     * other gets the notification value, and disabling uses the same disable value for both.
     */
    public BluetoothGattDescriptor configureDescriptor(UUID serviceUuid, UUID characteristicUuid, boolean enabled) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) return null;
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattUuids.CLIENT_CONFIG_UUID);
        if (descriptor == null) return null;
        boolean isIndication = (characteristic.getProperties() &
                BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0;
        if (enabled) {
            descriptor.setValue(isIndication ?
                    BluetoothGattDescriptor.ENABLE_INDICATION_VALUE :
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return descriptor;
    }

    /**
     * Returns the newest pending request registered for the code, removes older ones with the same
     * code, and leaves the returned one in the list. Example: pending [A(5), B(7), C(5)] with code
     * 5 returns C, drops A and leaves [B, C].
     */
    public synchronized AbstractRequest takeRequestByResponse(int responseCode) {
        AbstractRequest response = null;
        if (pendingResponses.size() > 0) {
            for (int i = pendingResponses.size() - 1; i >= 0; i--) {
                if (containsCode(pendingResponses.get(i).getResponses(), responseCode)) {
                    if (null == response) {
                        response = pendingResponses.get(i);
                    } else {
                        pendingResponses.remove(i);
                    }
                }
            }
        }
        return response;
    }

    /**
     * Linear scan of the request's codes; an empty array never matches.
     */
    public boolean containsCode(int[] responses, int responseCode) {
        for (int response : responses) {
            if (response == responseCode) return true;
        }
        return false;
    }

    /**
     * True from STATE_CONNECTED onward, which is before the MTU and discovery steps complete.
     */
    public boolean isConnected() {
        return gatt != null && connected;
    }

    public boolean isScannerReady() {
        return adapter != null && scanner != null;
    }

    /**
     * Requires both an adapter and the platform BLE feature; startScan checks this before asking
     * for a scanner.
     */
    public boolean hasBleFeature() {
        return adapter != null &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Registration of the adapter-state receiver follows the listener: setting a listener
     * registers the receiver once, and clearing it unregisters the receiver.
     */
    public void setListener(OperationCallback listener) {
        this.listener = listener;
        if (null != listener) {
            registerStateReceiver();
        } else {
            unregisterStateReceiver();
        }
    }

    /**
     * Order matters: disconnect is requested before the handle is closed, and shutting down the
     * executor makes queueRunner leave its loop on its next check. Counters, queues, the in-flight
     * request and the status return to their starting values; closing and mtuSize keep their
     * values.
     */
    public void reset() {
        disconnect();
        if (gatt != null) gatt.close();
        if (executor != null) executor.shutdown();
        sendFailCount = 0;
        reconnectCount = 0;
        executor = null;
        connected = false;
        gatt = null;
        gattCallback = null;
        mtuNegotiated = false;
        requestQueue.clear();
        pendingResponses.clear();
        currentRequest = null;
        bluetoothStatus = BluetoothStatus.NONE.getStatus();
    }

    /**
     * Fails if there is no adapter, a scan is already running, BLE is unsupported, or the platform
     * hands out no scanner, as happens while Bluetooth is off.
     */
    public boolean startScan() {
        if (null == adapter || null != scanner) {
            return false;
        }
        if (!hasBleFeature()) {
            return false;
        }
        scanner = adapter.getBluetoothLeScanner();
        if (null == scanner) {
            return false;
        }
        scanCallback = new LeScanCallback();
        logInfo("startScanBLE");
        try {
            // If starting throws, for instance on a missing scan permission, the scanner and
            // callback fields are cleared so that a later startScan can try again.
            scanner.startScan(scanFilters,scanSettings,scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
            scanCallback = null;
            scanner = null;
            return false;
        }
        return true;
    }

    /**
     * Clears the scan state only when stopping succeeded; after an exception the scanner stays
     * set, and startScan keeps refusing.
     */
    public boolean stopScan() {
        if (null == scanner) {
            return false;
        }
        logInfo("stopScanBLE");
        try {
            scanner.stopScan(scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        scanCallback = null;
        scanner = null;
        return true;
    }

    /**
     * Listens only for adapter power changes; a second call is ignored while a receiver is
     * registered.
     */
    public void registerStateReceiver () {
        if (stateReceiver != null) return;
        stateReceiver = new StateReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateReceiver, intent);
    }

    /**
     * Unregister failures, such as a receiver already removed, are swallowed so that the field is
     * still cleared.
     */
    public void unregisterStateReceiver () {
        if (stateReceiver != null) {
            try {
                context.unregisterReceiver(stateReceiver);
            } catch (Exception ignored) {
            }
            stateReceiver = null;
        }
    }

    /**
     * Returns early on an empty address or a live link. Any earlier handle is closed first, so
     * only one connection object exists. With autoConnect false, the platform makes a direct
     * connection attempt rather than waiting for the device to appear.
     */
    public void connect(String mac) {
        if (TextUtils.isEmpty(mac)) {
            logWarn("not connect mac isEmpty");
            return;
        }
        if (isConnected()) {
            logWarn("wifiConnected,not connect:" + mac);
            return;
        }
        if (null != gatt) {
            try {
                gatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            gatt = null;
        }
        if (null != gattCallback) {
            gattCallback = null;
        }
        // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
        // Bluetooth address.
        BluetoothDevice conBtDevice = adapter.getRemoteDevice(mac);
        logInfo("start connect conBtDevice name:" + conBtDevice.getName() + " mac:" + conBtDevice.getAddress());

        gattCallback = new GattCallback();
        gatt = conBtDevice.connectGatt(context, false, gattCallback);
        if (null != gatt) {
            // CONNECTING is announced only on a change, so a retry started from
            // onConnectionStateChange, which sets CONNECTING first, is not reported twice.
            if (bluetoothStatus != BluetoothStatus.CONNECTING.getStatus()) {
                bluetoothStatus = BluetoothStatus.CONNECTING.getStatus();
                if (listener != null) {
                    listener.onStatusChanged(BluetoothStatus.CONNECTING);
                }
            }
        }
    }

    /**
     * Counts failed operations in a row. Any success or incoming notification sets it back to
     * zero; once it passes maxSendFailCount the link is dropped.
     */
    public int sendFailCount = 0;
    public int maxSendFailCount = 5;

    /**
     * Counts retries after disconnects with error code 133; only reset sets it back to zero.
     */
    public int reconnectCount = 0;

    /**
     * Hex formatting of the value is skipped unless logging is enabled at debug level or lower.
     */
    public void logCharacteristic(final String desc, final BluetoothGattCharacteristic characteristic) {
        if (Logger.enabled && Logger.level <= 3) {
            Logger.debug(TAG, characteristic.getUuid() + " " + desc
                    + " Arrays_value: " + OtaPacketBuilder.toHexString(characteristic.getValue()));
        }
    }

    public void logDescriptor(final String desc, final BluetoothGattDescriptor descriptor) {
        if (Logger.enabled && Logger.level <= 3) {
            Logger.debug(TAG, descriptor.getCharacteristic().getUuid() + "(" + descriptor.getUuid() + ") " + desc
                    + " Arrays_value: " + OtaPacketBuilder.toHexString(descriptor.getValue()));
        }
    }

    /**
     * Completes the in-flight request: it tallies failures, hands the value and status to the
     * request's CommandSendCallback, then clears currentRequest so queueRunner can send the next
     * one. Any status other than GATT_SUCCESS counts as a failure, including -98 for a timeout and
     * -99 when the operation could not be started.
     */
    public void handleResponse(byte[] response, final int status) {
        if (currentRequest == null) return;

        CommandSendCallback cm = currentRequest.getCommandSendCallback();

        Logger.info(TAG, OtaPacketBuilder.toHexString(currentRequest.getData())
                    +"-callBackRequest:"+Arrays.toString(currentRequest.getResponses())
                    + " status:" + status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            sendFailCount++;
            Logger.info(TAG, "sendFailCount:" + sendFailCount);
            // With maxSendFailCount 5, the sixth failure in a row empties both queues, drops the
            // link and reports onConnectionLost; the counter itself is cleared only by a later
            // success or reset.
            if (sendFailCount > maxSendFailCount) {
                requestQueue.clear();
                pendingResponses.clear();
                if (isConnected()) {
                    gatt.disconnect();
                    if (null != listener) {
                        listener.onConnectionLost();
                    }
                }
            }
        } else {
            sendFailCount = 0;
        }

        // The callback runs before currentRequest is cleared, so during it the request still
        // counts as in flight.
        if (null != cm) {
            cm.onResult(response, status);
        }

        currentRequest = null;
    }

    /**
     * 执行发送数据
     *
     * @param request AbstractRequest
     */
    public synchronized boolean executeRequest(final AbstractRequest request) {
        // Returns true when a GATT operation was attempted, even if starting it failed, and false
        // when nothing was sent; currentRequest is set first so that callbacks can match against
        // it.
        if (isConnected() && request != null) {
            currentRequest = request;
            Logger.info(TAG, OtaPacketBuilder.toHexString(currentRequest.getData())
                    + "-checkRequest-" + Arrays.toString(currentRequest.getResponses()));

            switch (currentRequest.getUsedFor()) {
                case DescriptorWrite:
                    BluetoothGattDescriptor descA;
                    // Enabled descriptor writes get the value chosen by configureDescriptor; for
                    // all other descriptor writes the request's own data is written as is.
                    if (currentRequest.isEnabled()) {
                        descA = configureDescriptor(currentRequest.getServiceUuid(),
                                currentRequest.getCharacteristicUuid(), currentRequest.isEnabled());
                    } else {
                        descA = getDescriptor(currentRequest.getServiceUuid(),
                                currentRequest.getCharacteristicUuid());
                    }
                    // When the target is missing, older pending entries for the same codes are
                    // pruned. currentRequest stays set, so the loop later completes the request
                    // through the timeout path with -98.
                    if (descA == null) {
                        for (int i: currentRequest.getResponses()){
                            takeRequestByResponse(i);
                        }
                    } else {
                        if (!currentRequest.isEnabled()) {
                            descA.setValue(currentRequest.getData());
                        }
                        logDescriptor("DescriptorWrite", descA);
                        // False means the platform did not start the write, for example while
                        // another GATT operation is still pending. Reporting -99 at once completes
                        // the request instead of waiting for a callback that will not come.
                        if (!gatt.writeDescriptor(descA)) {
                            handleResponse(null, -99);
                        }
                        return true;
                    }
                    break;
                case DescriptorRead:
                    BluetoothGattDescriptor descriptor = getDescriptor(currentRequest.getServiceUuid(), currentRequest.getCharacteristicUuid());
                    if (descriptor == null) {
                        for (int i: currentRequest.getResponses()){
                            takeRequestByResponse(i);
                        }
                    } else {
                        logDescriptor("DescriptorRead", descriptor);
                        if (!gatt.readDescriptor(descriptor)) {
                            handleResponse(null, -99);
                        }
                        return true;
                    }
                    break;
                case CharacteristicWrite:
                    BluetoothGattCharacteristic chB = getCharacteristic(currentRequest.getServiceUuid(),
                            currentRequest.getCharacteristicUuid());
                    if (chB == null) {
                        for (int i: currentRequest.getResponses()){
                            takeRequestByResponse(i);
                        }
                    } else {
                        chB.setValue(currentRequest.getData());
                        logCharacteristic("CharacteristicWrite", chB);
                        if (!gatt.writeCharacteristic(chB)) {
                            handleResponse(null, -99);
                        }
                        return true;
                    }
                    break;
                case CharacteristicRead:
                    BluetoothGattCharacteristic chA = getCharacteristic(currentRequest.getServiceUuid(),
                            currentRequest.getCharacteristicUuid());
                    if (chA == null) {
                        for (int i: currentRequest.getResponses()){
                            takeRequestByResponse(i);
                        }
                    } else {
                        logCharacteristic("CharacteristicRead", chA);
                        if (!gatt.readCharacteristic(chA)) {
                            handleResponse(null, -99);
                        }
                        return true;
                    }
                    break;
                // Any other request type is dropped without a callback so that the loop moves on.
                default:
                    currentRequest = null;
                    break;
            }
        }
        return false;
    }

    /**
     * Reads the battery level once; with response code -1 and a null DataCallback, the request
     * never enters pendingResponses, and the value comes back only through cm.
     */
    public boolean readCharacteristicData(final CommandSendCallback cm) {
        return enqueueRead(GattUuids.BATTERY_SERVICE_UUID,
                GattUuids.BATTERY_LEVEL_UUID, new int[]{-1}, cm, null);
    }

    /**
     * Queues a read. Only requests with a DataCallback are also kept in pendingResponses, since
     * only those wait for notification frames.
     */
    public synchronized boolean enqueueRead(UUID serviceUuid, UUID characteristicUuid,
                                int[] responses, CommandSendCallback cm, DataCallback dm) {
        AbstractRequest request = new AbstractRequest(UsedFor.CharacteristicRead,
                responses, serviceUuid, characteristicUuid, null, cm, dm);
        // 设置发送时间初始值
        request.setSendTime(System.currentTimeMillis());
        // 放入种子队列
        boolean result = requestQueue.add(request);
        if (result && dm != null) {
            result = pendingResponses.add(request);
        }
        return result;

    }

    /**
     * Same flow as enqueueRead, for a write that carries data.
     */
    public synchronized boolean enqueueWrite(UUID serviceUuid, UUID characteristicUuid, int[] responses,
                                 byte[] data, CommandSendCallback cm, DataCallback dm) {
        AbstractRequest request = new AbstractRequest(UsedFor.CharacteristicWrite,
                responses, serviceUuid, characteristicUuid, data, cm, dm);
        // 设置发送时间初始值
        request.setSendTime(System.currentTimeMillis());
        // 放入种子队列
        boolean result = requestQueue.add(request);
        if (result && dm != null) {
            result = pendingResponses.add(request);
        }
        return result;
    }

    /**
     * Toggles battery level notifications: local delivery switches at once and the descriptor
     * write is queued; returns false when the descriptor is missing.
     */
    public boolean setNotification(boolean enable, final CommandSendCallback cm) {
        AbstractRequest request = new AbstractRequest(UsedFor.DescriptorWrite,
                GattUuids.BATTERY_SERVICE_UUID, GattUuids.BATTERY_LEVEL_UUID, enable, cm, null);
        // 设置发送时间初始值
        request.setSendTime(System.currentTimeMillis());
        // 放入种子队列
        boolean result = requestQueue.add(request);
        BluetoothGattDescriptor descriptor = configureDescriptor(
                request.getServiceUuid(), request.getCharacteristicUuid(), enable);
        if (descriptor == null) {
            return false;
        }
        return gatt.setCharacteristicNotification(descriptor.getCharacteristic(), enable) && result;
    }

    /**
     * Writes straight to the main write characteristic, bypassing requestQueue, so the write is
     * not serialized with queued requests and does not set currentRequest.
     */
    public boolean writeData(final byte[] data) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(
                GattUuids.SERVICE_UUID, GattUuids.WRITE_UUID);
        if (characteristic == null) return false;
        characteristic.setValue(data);
        logCharacteristic("CharacteristicWrite", characteristic);
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Logs the bytes in readable form and queues them for the main write characteristic; the
     * responses codes decide which notification frames reach dm.
     */
    public synchronized boolean sendData(final int[] responses, final byte[] data,
                             CommandSendCallback cm, DataCallback dm) {
        Logger.debug(TAG, "sendData:" +
                TntBleCommUtils.getInstance().formatBytes(data));
        return enqueueWrite(GattUuids.SERVICE_UUID,
                GattUuids.WRITE_UUID, responses, data, cm, dm);
    }

    /**
     * Runs on the platform's Bluetooth callback threads and moves the link through the steps
     * connected, MTU agreed and services found; a failure at any step disconnects.
     */
    public class GattCallback extends BluetoothGattCallback {

        /**
         * Synchronized on this callback object, not on the outer class, so the removal below takes
         * the outer lock explicitly to guard pendingResponses.
         */
        @Override
        public synchronized void onCharacteristicChanged(BluetoothGatt gatt,
                                                         final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            logCharacteristic("onCharacteristicChanged-Thread"+
                    ":"+Thread.currentThread().getName(), characteristic);
            // Any notification shows the link is alive, so the count of failures in a row
            // restarts.
            sendFailCount = 0;
            // Battery level notifications carry an unsigned byte at offset 0, which is delivered
            // to the listener on a pool thread.
            if (GattUuids.BATTERY_LEVEL_UUID.equals(characteristic.getUuid())) {
                if (null != listener) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBatteryLevel(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                        }
                    },"batteryLevelUpdate");
                }
            } else {
                final byte[] value = characteristic.getValue();
                // Only frames from the notify characteristic are parsed, and the first byte picks
                // the kind of frame.
                if(!GattUuids.NOTIFY_UUID.equals(characteristic.getUuid())) return;
                if (value == null || value.length <= 0) return;
                AbstractRequest request;
                switch (TntBleCommUtils.getInstance().readUnsignedByte(value, 0)) {
                    case 1:
                        // A kind-1 frame carries a two-byte response code at offset 1, which
                        // selects the pending request.
                        int responseCode = TntBleCommUtils.getInstance().readUnsignedShort(value, 1);
                        request = takeRequestByResponse(responseCode);
                        if (null != request) {
                            // 这些命令的请求保留在等待列表中
                            if(responseCode != 26 &&
                                    responseCode != 28 &&
                                    responseCode != 35 &&
                                    responseCode != 50 &&
                                    responseCode != 52 &&
                                    responseCode != 61) {
                                // Any other code is answered by a single frame, so its request
                                // leaves the list here; the block takes the outer lock because the
                                // method itself holds only the callback's lock.
                                synchronized (BluetoothLeOperation.this) {
                                    pendingResponses.remove(request);
                                }
                            }
                            DataCallback dm = request.getDataCallback();
                            if (null != dm) {
                                logInfo("onCallback: "+responseCode);
                                // Code 20 and the codes that stay registered are delivered inline
                                // on the callback thread, so their frames keep arrival order;
                                // other codes are handed to a pool thread.
                                if (responseCode == 20 ||
                                        responseCode == 26 ||
                                        responseCode == 28 ||
                                        responseCode == 35 ||
                                        responseCode == 50 ||
                                        responseCode == 52 ||
                                        responseCode == 61) {
                                    dm.onData(value);
                                } else {
                                    ThreadPool.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            dm.onData(value);
                                        }
                                    },responseCode+"-onCallback");
                                }
                            }
                        } else {
                            // A kind-1 frame that no request waits for is forwarded to the
                            // listener as an unsolicited notification.
                            if (null != listener) {
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onNotify(value);
                                    }
                                },"bleNotify");
                            }
                        }
                        break;
                    case 2:
                        // Kind-2 frames go to the request registered for code 29, and kind-4
                        // frames to code 101. takeRequestByResponse leaves that request in the
                        // list, so it keeps receiving later frames.
                        request = takeRequestByResponse(29);
                        if (null != request) {
                            DataCallback dm = request.getDataCallback();
                            if (null != dm) {
                                dm.onData(value);
                            }
                        } else {
                            logWarn("File Sync Callback is Null");
                        }
                        break;
                    case 4:
                        request = takeRequestByResponse(101);
                        if (null != request) {
                            DataCallback dm = request.getDataCallback();
                            if (null != dm) {
                                dm.onData(value);
                            }
                        } else {
                            logWarn("Ble Rate Test Callback is Null");
                        }
                        break;
                    // Frames of any other kind are ignored.
                    default:
                        break;
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            logCharacteristic("onCharacteristicRead: " + status, characteristic);
            // Completes the in-flight request only when its characteristic matches and it has not
            // timed out; queueRunner completes a timed-out request with -98 instead, so a late
            // callback is ignored.
            if (currentRequest != null && !currentRequest.isTimeout() &&
                    Objects.equals(currentRequest.getCharacteristicUuid(), characteristic.getUuid())) {
                handleResponse(characteristic.getValue(), status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            logCharacteristic("onCharacteristicWrite: " + status, characteristic);

            // Same matching as onCharacteristicRead; the value passed on is whatever was last set
            // on the characteristic.
            if (currentRequest != null && !currentRequest.isTimeout() &&
                    Objects.equals(currentRequest.getCharacteristicUuid(), characteristic.getUuid())) {
                handleResponse(characteristic.getValue(), status);
            }
        }

        // 蓝牙连接状态回调，连接成功后请求MTU.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int errorCode, int newState) {
            super.onConnectionStateChange(gatt, errorCode, newState);
            BluetoothStatus currentStatus = BluetoothStatus.findStatus(newState);
            logInfo("onConnectionStateChange:errorCode: " + errorCode + " newState: " + currentStatus);

            // newState is stored raw and compared with bluetoothStatus, so repeated callbacks for
            // the same state are dropped.
            if (bluetoothStatus == newState) {
                return;
            }
            bluetoothStatus = newState;

            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    // The worker loop starts before MTU negotiation and discovery, and the
                    // listener is not told yet; it hears CONNECTED only from onServicesDiscovered.
                    executor = ThreadPool.newExecutor("ble-loops");
                    executor.execute(queueRunner);
                    connected = true;
                    if (!requestMtu(mtuSize)) {
                        disconnect();
                    }
                    return;
                case BluetoothProfile.STATE_DISCONNECTED:
                    // A close in progress ends here: state is reset and the listener is not
                    // notified.
                    if (closing) {
                        reset();
                        closing = false;
                        return;
                    }
                    // For error code 133 the link is retried with the same device address up to
                    // five times, and the sixth such disconnect resets instead. A retry stops the
                    // worker, marks CONNECTING first so connect does not announce it again, and
                    // returns without notifying the listener.
                    if(errorCode == 133) {
                        reconnectCount++;
                        logWarn("reconnectBleCount:"+reconnectCount);
                        if(reconnectCount>5) {
                            reset();
                        } else {
                            if (BluetoothLeOperation.this.gatt!=null) {
                                bluetoothStatus = BluetoothStatus.CONNECTING.getStatus();
                                connected = false;
                                mtuNegotiated = false;
                                if (executor != null) executor.shutdown();
                                executor = null;
                                connect(BluetoothLeOperation.this.gatt.getDevice().getAddress());
                                return;
                            } else {
                                logWarn("bluetoothGatt is null");
                                reset();
                            }
                        }
                    } else {
                        // Every other disconnect resets and then reports the disconnected state to
                        // the listener; by then reset has already set bluetoothStatus to NONE.
                        reset();
                    }
                    break;
                default:
                    break;
            }
            if (null != listener) {
                listener.onStatusChanged(currentStatus);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            logDescriptor("onDescriptorRead: " + status, descriptor);

            if (currentRequest != null && !currentRequest.isTimeout() &&
                    Objects.equals(currentRequest.getCharacteristicUuid(),
                            descriptor.getCharacteristic().getUuid())) {
                handleResponse(descriptor.getValue(), status);
            }
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            logDescriptor("onDescriptorWrite: " + status, descriptor);

            if (currentRequest != null && !currentRequest.isTimeout() &&
                    Objects.equals(currentRequest.getCharacteristicUuid(),
                            descriptor.getCharacteristic().getUuid())) {
                handleResponse(descriptor.getValue(), status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            logInfo("onMtuChanged: " + mtu + " status: " + status);
            // Only a successful exchange changes mtuSize; a grant of 185, for example, replaces
            // the initial 255.
            if (status == BluetoothGatt.GATT_SUCCESS) mtuSize = mtu;
            // The first result after connecting gates discovery: failure disconnects, and success
            // starts service discovery. Any later MTU change goes to the listener.
            if (!mtuNegotiated) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    disconnect();
                    return;
                }
                mtuNegotiated = true;
                if (!startServiceDiscovery()) {
                    disconnect();
                }
            } else if (null != listener) {
                listener.onMtuChanged(mtu, status);
            }
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
            logInfo("onPhyRead txPhy:" + txPhy + " rxPhy:" + rxPhy +" status:"+status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            logInfo("onPhyUpdate txPhy:" + txPhy + " rxPhy:" + rxPhy +" status:"+status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            logInfo("onReadRemoteRssi: " + rssi + " status: " + status);
            if (null != listener) {
                listener.onRssiRead(rssi, status);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            logInfo("onReliableWriteCompleted: " + status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            logInfo("onServicesDiscovered status: " + status);
            // Failure drops the link; success is the point at which the connection counts as
            // CONNECTED for the listener.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                disconnect();
            } else {
                bluetoothStatus = BluetoothStatus.CONNECTED.getStatus();
                if (null != listener) {
                    listener.onStatusChanged(BluetoothStatus.CONNECTED);
                }
            }
        }
    }

    /**
     * Forwards single scan results and scan failures to the listener; batch results are only
     * logged.
     */
    public class LeScanCallback extends ScanCallback {

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            logInfo("onBatchScanResults: " + Arrays.deepToString(results.toArray()));
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            logError("onScanFailed. errorCode: " + errorCode);
            if (listener != null) {
                listener.onScanFailed(errorCode);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (listener != null) {
                listener.onScanResult(result);
            }
        }
    }

    /**
     * Follows adapter power changes and is registered by setListener.
     */
    public class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (Objects.equals(BluetoothAdapter.ACTION_STATE_CHANGED, action)) {
                // A missing extra yields -1, which is stored and mapped like any other value.
                int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // The raw adapter state overwrites bluetoothStatus, replacing any connection state
                // held there.
                bluetoothStatus = btState;
                BluetoothStatus currentStatus = BluetoothStatus.findStatus(btState);
                logInfo("BtStatusReceiver: " + currentStatus.toString());
                if (listener != null) {
                    listener.onStatusChanged(currentStatus);
                }
                // When Bluetooth turns off, the listener hears OFF first, and then all connection
                // state is reset.
                if (currentStatus == BluetoothStatus.OFF) {
                    reset();
                }
            }
        }

    }

}
