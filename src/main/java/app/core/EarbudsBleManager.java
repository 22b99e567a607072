/*
 * Wraps Android's BluetoothAdapter, LE scanner and BluetoothGatt behind one process-wide instance.
 * Scan results and every GATT callback are posted onto a main-looper Handler, which then updates
 * the scan lists and the per-address Connection entries. A Connection is itself the
 * BluetoothGattCallback, and it counts as connected only once service discovery succeeds. Reads,
 * writes, notify changes and MTU requests need such a connected entry. Each parks its callback in
 * a map keyed by characteristic UUID until the matching GATT answer takes it out. Writes are cut
 * into packet lists that advance one packet per answer or per timer.
 */
package app.core;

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
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.data.BleScanState;
import com.torsazo.ticpod.ble.fastble.exception.BleException;
import com.torsazo.ticpod.ble.fastble.exception.OtherException;
import com.torsazo.ticpod.ble.fastble.exception.TimeoutException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The earbuds' BLE manager: one LE scan at a time, GATT connections kept per address, and
 * characteristic reads, writes (split into packets), notifications and MTU requests on them.
 * Every callback is delivered on the main thread.
 */
public class EarbudsBleManager {

    private static final String TAG = "EarbudsBleManager";
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902). notify writes it to
     * switch the peer's notifications or indications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * A scan stops by itself this many milliseconds after it starts, through scanTimeout.
     */
    private static final long SCAN_TIMEOUT = 10000;
    /**
     * Used only by read timeouts (startTimeout). Writes, descriptor writes and MTU requests have
     * no timer of their own.
     */
    private static final long OPERATE_TIMEOUT = 5000;

    /**
     * Created eagerly. Its Handler binds to the main looper, so it is valid whichever thread first
     * touches the class.
     */
    private static final EarbudsBleManager INSTANCE = new EarbudsBleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by device address in insertion order, so getConnectedDevices lists devices in connect
     * order. A Connection removes itself from here in close().
     */
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    /**
     * Holds the latest BleDevice per address from any scan. It is never cleared, so findDevice can
     * still return a device seen in an earlier scan.
     */
    private final Map<String, BleDevice> scannedDevices = new LinkedHashMap<>();
    /**
     * Callbacks of the running scan. They are snapshotted and cleared in stopScan, so each one
     * gets a single onScanFinished.
     */
    private final List<BleScanCallback> scanCallbacks = new ArrayList<>();
    /**
     * The first advert of each address in the current scan, in arrival order. It is cleared only
     * when a new scan starts.
     */
    private final List<BleDevice> scanResults = new ArrayList<>();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    /**
     * Packet size for split writes, shared by all connections. It starts at 20 (the default ATT
     * MTU of 23 minus 3 header bytes). Only the public onMtuChanged(int) changes it;
     * Connection.onMtuChanged does not call that method.
     */
    private int splitWriteNum = 20;

    /**
     * Held in a field so removeCallbacks in stopScan cancels the same Runnable that startScan
     * posted.
     */
    private final Runnable scanTimeout = this::stopScan;

    /**
     * The BleDevice is built where the result arrives, then posted, so scan state and the lists
     * are read on the main thread.
     */
    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result without a scan record gives the BleDevice a null record.
            byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
            BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record,
                    result.getTimestampNanos());
            mainHandler.post(() -> onDeviceScanned(device));
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.warn(TAG, "scan failed: " + errorCode);
            // A failed scan ends through the normal stop path, so registered callbacks still get
            // onScanFinished with whatever was found.
            mainHandler.post(EarbudsBleManager.this::stopScan);
        }
    };

    public static EarbudsBleManager getInstance() {
        return INSTANCE;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * A new scan may start: Bluetooth is on and no scan is running.
     */
    public boolean isScanAllowed() {
        return isBluetoothEnabled() && scanState == BleScanState.STATE_IDLE;
    }

    public BleScanState getScanState() {
        return scanState;
    }

    /**
     * Starts an LE scan of SCAN_TIMEOUT ms. Each device is reported once through onScanning; the
     * list of devices goes to onScanFinished when the scan stops. While a scan runs, another start
     * is refused with onScanStarted(false).
     */
    public void startScan(BleScanCallback callback) {
        // A null scanner covers both Bluetooth being off and the adapter having no LE scanner, so
        // both refusal causes share the branch below.
        BluetoothLeScanner scanner = isBluetoothEnabled() ? adapter().getBluetoothLeScanner() : null;
        // The refused callback is not registered, so it never receives onScanFinished. The running
        // scan and its callbacks are left untouched.
        if (scanState == BleScanState.STATE_SCANNING || scanner == null) {
            if (callback != null) {
                callback.onScanStarted(false);
            }
            return;
        }
        // The list is cleared only after the checks pass, so a refused start keeps the running
        // scan's results.
        scanResults.clear();
        if (callback != null) {
            scanCallbacks.add(callback);
        }
        scanState = BleScanState.STATE_SCANNING;
        scanner.startScan(leScanCallback);
        // After SCAN_TIMEOUT the scan stops unless stopScan ran first and removed this Runnable.
        mainHandler.postDelayed(scanTimeout, SCAN_TIMEOUT);
        if (callback != null) {
            callback.onScanStarted(true);
        }
    }

    private void onDeviceScanned(BleDevice device) {
        // Results posted after stopScan are dropped. A null address is skipped because addresses
        // are the map keys.
        if (scanState != BleScanState.STATE_SCANNING || device.getAddress() == null) {
            return;
        }
        // The map is updated before the duplicate check. Example: two adverts from one address
        // leave the second in scannedDevices and the first in scanResults, and onScanning fires
        // only once.
        scannedDevices.put(device.getAddress(), device);
        for (BleDevice seen : scanResults) {
            if (seen.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        scanResults.add(device);
        // Iterates over a copy, so a callback may call removeScanCallback or stopScan from inside
        // onScanning.
        for (BleScanCallback callback : new ArrayList<>(scanCallbacks)) {
            callback.onScanning(device);
        }
    }

    /**
     * Stops a running scan and reports the devices it found.
     */
    public void stopScan() {
        // A second call returns here, for example the timeout firing after a manual stop. This
        // keeps onScanFinished to one call per scan.
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        // State goes idle and the pending timeout is cancelled before any callback runs.
        scanState = BleScanState.STATE_IDLE;
        mainHandler.removeCallbacks(scanTimeout);
        // With Bluetooth already off, the scanner is not told to stop, but the state is still
        // reset.
        if (isBluetoothEnabled() && adapter().getBluetoothLeScanner() != null) {
            adapter().getBluetoothLeScanner().stopScan(leScanCallback);
        }
        // Callbacks added while onScanFinished runs are not cleared here and belong to a later
        // scan.
        List<BleScanCallback> callbacks = new ArrayList<>(scanCallbacks);
        scanCallbacks.clear();
        for (BleScanCallback callback : callbacks) {
            // Each callback gets its own copy of the result list.
            callback.onScanFinished(new ArrayList<>(scanResults));
        }
    }

    public void cancelScan() {
        stopScan();
    }

    /**
     * Stops reporting to one callback; the scan itself goes on.
     */
    public void removeScanCallback(BleScanCallback callback) {
        scanCallbacks.remove(callback);
    }

    public BleDevice toBleDevice(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        // Reuses a known instance, which keeps its scan record and RSSI. Otherwise it returns a
        // bare wrapper.
        BleDevice known = findDevice(device.getAddress());
        return known != null ? known : new BleDevice(device);
    }

    /**
     * The device this manager knows by address: the one of its connection, else the one last
     * scanned; null when neither.
     */
    public BleDevice findDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        // A connection's device takes precedence over a scanned one for the same address.
        Connection connection = connections.get(mac);
        return connection != null ? connection.device : scannedDevices.get(mac);
    }

    /**
     * The known device of that address, else for a valid address the adapter's remote device.
     */
    public BleDevice getDeviceByMac(String mac) {
        BleDevice known = findDevice(mac);
        // Returns null when there is no adapter or the address is invalid; getRemoteDevice would
        // throw on an invalid address.
        return known != null || adapter() == null || !BluetoothAdapter.checkBluetoothAddress(mac)
                ? known : new BleDevice(adapter().getRemoteDevice(mac));
    }

    /**
     * BluetoothProfile.STATE_CONNECTED (2) once services are found, STATE_CONNECTING (1) before,
     * STATE_DISCONNECTED (0) without a connection.
     */
    public int getConnectionState(BleDevice device) {
        // Lookup is by address, so a different BleDevice object with the same address finds the
        // same connection.
        Connection connection = device == null ? null : connections.get(device.getAddress());
        return connection == null ? BluetoothProfile.STATE_DISCONNECTED : connection.state;
    }

    public int getConnectState(BleDevice device) {
        return getConnectionState(device);
    }

    public boolean isConnected(String mac) {
        // An unknown address gives a null device, then STATE_DISCONNECTED, so the result is false.
        return getConnectionState(findDevice(mac)) == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isConnected(BleDevice device) {
        return getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Entries still connecting or discovering services are left out.
     */
    public List<BleDevice> getConnectedDevices() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : connections.values()) {
            if (connection.state == BluetoothProfile.STATE_CONNECTED) {
                devices.add(connection.device);
            }
        }
        return devices;
    }

    /**
     * Opens a GATT connection and discovers its services; success is reported once they are
     * found. A connection to the same address replaces the old one.
     */
    public BluetoothGatt connect(BleDevice device, BleConnectCallback callback) {
        // callback must not be null. These failures call it directly on the caller's thread, not
        // through the Handler.
        if (device == null || device.getDevice() == null) {
            callback.onConnectFail(device, new OtherException("Not Found Device Exception Occurred!"));
            return null;
        }
        if (!isBluetoothEnabled()) {
            callback.onConnectFail(device, new OtherException("Bluetooth not enable!"));
            return null;
        }
        // The old connection is closed without onDisConnected, and its own callback hears nothing
        // more. Removing it first leaves close()'s own map removal with nothing to do.
        Connection old = connections.remove(device.getAddress());
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(device, callback);
        // Registered before connectGatt, so getConnectionState reports STATE_CONNECTING right
        // away.
        connections.put(device.getAddress(), connection);
        // autoConnect false makes a direct connection attempt; TRANSPORT_LE forces LE on dual-mode
        // devices.
        connection.gatt = device.getDevice().connectGatt(AppContext.getContext(), false,
                connection, BluetoothDevice.TRANSPORT_LE);
        callback.onStartConnect(connection.gatt);
        return connection.gatt;
    }

    public BluetoothGatt connectByMac(String mac, BleConnectCallback callback) {
        // An invalid address such as "AA:BB" is reported with the same message as Bluetooth being
        // off, and with a null device.
        if (!isBluetoothEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFail(null, new OtherException("Bluetooth not enable!"));
            return null;
        }
        // Goes through toBleDevice, so a device already scanned or connected keeps its known
        // instance.
        return connect(toBleDevice(adapter().getRemoteDevice(mac)), callback);
    }

    /**
     * Asks the device to disconnect; onDisConnected(true, ...) follows.
     */
    public void disconnect(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getAddress());
        if (connection != null) {
            // The entry stays in the map until the system reports the link down. The flag is read
            // only when a connected link drops; a link still connecting ends in onConnectFail
            // instead.
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    public void disconnectAll() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            disconnect(connection.device);
        }
    }

    /**
     * Forgets the reads, writes and notifications still waiting on a device; the connection
     * stays.
     */
    public void release(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getAddress());
        if (connection != null) {
            // Later GATT answers find no callback and are ignored. Read timers stay posted but
            // find nothing when they fire.
            connection.readCallbacks.clear();
            connection.writes.clear();
            connection.notifyCallbacks.clear();
            connection.descriptorCallbacks.clear();
            connection.mtuCallback = null;
        }
    }

    /**
     * Closes the connection of a device at once, without callbacks.
     */
    public void close(BleDevice device) {
        // close() sets the state to DISCONNECTED, so a late state callback takes neither the
        // onDisConnected branch nor the failConnect branch.
        Connection connection = device == null ? null : connections.remove(device.getAddress());
        if (connection != null) {
            connection.close();
        }
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid,
            BleReadCallback callback) {
        // connected() also returns null while services are being discovered, so an early read
        // fails as not connected.
        Connection connection = connected(device);
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        if (connection == null) {
            callback.onReadFailure(new OtherException("This device not connect!"));
        } else if (characteristic == null
                || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            callback.onReadFailure(new OtherException("this characteristic not support read!"));
        } else {
            // One read callback per characteristic UUID: a second read before the answer replaces
            // the first callback and restarts the timer.
            connection.readCallbacks.put(characteristic.getUuid(), callback);
            connection.startTimeout(characteristic.getUuid());
            // If the stack refuses to queue the read, the callback is removed at once. The timer
            // still fires later but finds no callback.
            if (!connection.gatt.readCharacteristic(characteristic)) {
                connection.readCallbacks.remove(characteristic.getUuid());
                callback.onReadFailure(new OtherException("gatt readCharacteristic fail"));
            }
        }
    }

    public void readCharacteristic(BleDevice device, String serviceUuid, String characteristicUuid,
            BleReadCallback callback) {
        read(device, serviceUuid, characteristicUuid, callback);
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data,
            BleWriteCallback callback) {
        // Defaults: split on, each packet waits for its answer, and there is no extra delay.
        write(device, serviceUuid, characteristicUuid, data, true, true, 0, callback);
    }

    /**
     * Writes data; with split set, in packets of splitWriteNum bytes, each sent after the last one
     * was answered (or after interval ms when sendNextWhenLastSuccess is off).
     */
    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data,
            boolean split, boolean sendNextWhenLastSuccess, long interval, BleWriteCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        // Empty data is reported before any connection check.
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new OtherException("the data to be written is empty"));
        } else if (connection == null) {
            callback.onWriteFailure(new OtherException("This device not connect!"));
        } else if (characteristic == null || (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
        } else {
            List<byte[]> packets = new ArrayList<>();
            // With split off, the whole array is one packet. Example: 45 bytes with splitWriteNum
            // 20 become packets of 20, 20 and 5.
            int size = split ? splitWriteNum : data.length;
            for (int i = 0; i < data.length; i += size) {
                packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
            }
            // Each characteristic UUID holds one PendingWrite; a new write to the same
            // characteristic replaces the one stored there.
            connection.writes.put(characteristic.getUuid(),
                    new PendingWrite(characteristic, packets, sendNextWhenLastSuccess, interval, callback));
            // The first packet goes out now. Later packets are driven by onPacketWritten.
            connection.writeNext(characteristic.getUuid());
        }
    }

    /**
     * Turns notifications of a characteristic on (enable) or off, writing its client
     * configuration descriptor when it has one.
     */
    public void notify(BleDevice device, String serviceUuid, String characteristicUuid,
            boolean enable, BleNotifyCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        if (connection == null) {
            callback.onNotifyFailure(new OtherException("This device not connect!"));
            return;
        }
        if (characteristic == null || (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
            callback.onNotifyFailure(new OtherException("this characteristic not support notify!"));
            return;
        }
        // Local routing in the stack is switched before the callback map changes, so a refusal
        // leaves the map as it was.
        if (!connection.gatt.setCharacteristicNotification(characteristic, enable)) {
            callback.onNotifyFailure(new OtherException("gatt setCharacteristicNotification fail"));
            return;
        }
        // Registered before the descriptor write, so values that arrive once the peer is
        // configured reach the callback.
        if (enable) {
            connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        } else {
            connection.notifyCallbacks.remove(characteristic.getUuid());
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        // Without a configuration descriptor only local routing changes, and success is reported
        // immediately.
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        // Notification is chosen when the characteristic supports both notify and indicate.
        // Indication is used only when notify is absent.
        descriptor.setValue(enable ? ((characteristic.getProperties()
                & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // The final success or failure comes from onDescriptorWrite.
        connection.descriptorCallbacks.put(characteristic.getUuid(), callback);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.descriptorCallbacks.remove(characteristic.getUuid());
            callback.onNotifyFailure(new OtherException("gatt writeDescriptor fail"));
        }
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        Connection connection = connected(device);
        if (connection == null) {
            callback.onSetMTUFailure(new OtherException("This device not connect!"));
        } else if (mtu > 512 || mtu < 23) {
            callback.onSetMTUFailure(new OtherException("requiredMtu should lower than 512 and higher than 23!"));
        } else {
            // One MTU request per connection at a time; a new request replaces the waiting
            // callback.
            connection.mtuCallback = callback;
            if (!connection.gatt.requestMtu(mtu)) {
                connection.mtuCallback = null;
                callback.onSetMTUFailure(new OtherException("gatt requestMtu fail"));
            }
        }
    }

    /**
     * A new MTU was agreed: split writes use packets that fit in it.
     */
    public void onMtuChanged(int mtu) {
        // Subtracts the 3-byte ATT header. For example, MTU 185 gives 182-byte packets, and
        // anything at or below 23 gives 20.
        splitWriteNum = Math.max(20, mtu - 3);
    }

    private Connection connected(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getAddress());
        // Only entries that finished service discovery count.
        return connection != null && connection.state == BluetoothProfile.STATE_CONNECTED ? connection : null;
    }

    /**
     * Packets of one write and the index of the next packet to send. The entry leaves the writes
     * map once sent reaches packets.size().
     */
    private static final class PendingWrite {
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        /**
         * When true, onCharacteristicWrite advances to the next packet. When false, a timer of
         * interval ms does.
         */
        final boolean waitForAnswer;
        final long interval;
        final BleWriteCallback callback;
        int sent;

        PendingWrite(BluetoothGattCharacteristic characteristic, List<byte[]> packets,
                boolean waitForAnswer, long interval, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.packets = packets;
            this.waitForAnswer = waitForAnswer;
            this.interval = interval;
            this.callback = callback;
        }
    }

    /**
     * One GATT connection and the operations waiting for its answers, by characteristic UUID.
     */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleConnectCallback connectCallback;
        BluetoothGatt gatt;
        /**
         * Becomes CONNECTED only in onServicesDiscovered, and DISCONNECTED only in close().
         */
        int state = BluetoothProfile.STATE_CONNECTING;
        /**
         * Set by disconnect() and passed as the first argument of onDisConnected.
         */
        boolean activeDisconnect;
        final Map<UUID, BleReadCallback> readCallbacks = new LinkedHashMap<>();
        /**
         * One timer per pending read, so an answer cancels exactly its own timer.
         */
        final Map<UUID, Runnable> readTimeouts = new LinkedHashMap<>();
        final Map<UUID, PendingWrite> writes = new LinkedHashMap<>();
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new LinkedHashMap<>();
        /**
         * Callbacks waiting for a descriptor-write answer, kept apart from notifyCallbacks and
         * removed when that answer arrives.
         */
        final Map<UUID, BleNotifyCallback> descriptorCallbacks = new LinkedHashMap<>();
        BleMtuChangedCallback mtuCallback;

        Connection(BleDevice device, BleConnectCallback connectCallback) {
            this.device = device;
            this.connectCallback = connectCallback;
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            // UUID.fromString throws on a malformed string. getService returns null for a service
            // not discovered on this gatt.
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void close() {
            // Removes by value, so it also works after the key was already taken out by connect or
            // close(BleDevice).
            connections.values().remove(this);
            state = BluetoothProfile.STATE_DISCONNECTED;
            if (gatt != null) {
                gatt.close();
            }
        }

        void startTimeout(UUID uuid) {
            // The timer removes itself and the waiting callback. If the answer came first, the
            // timer had already been cancelled.
            Runnable timeout = () -> {
                readTimeouts.remove(uuid);
                BleReadCallback callback = readCallbacks.remove(uuid);
                if (callback != null) {
                    callback.onReadFailure(new TimeoutException());
                }
            };
            // Restarting the timer for the same UUID cancels the older one, so only the latest
            // read can time out.
            Runnable old = readTimeouts.put(uuid, timeout);
            if (old != null) {
                mainHandler.removeCallbacks(old);
            }
            mainHandler.postDelayed(timeout, OPERATE_TIMEOUT);
        }

        void writeNext(UUID uuid) {
            PendingWrite write = writes.get(uuid);
            if (write == null) {
                return;
            }
            // sent indexes the next packet and is advanced only in onPacketWritten.
            byte[] packet = write.packets.get(write.sent);
            write.characteristic.setValue(packet);
            // A refused packet goes through the same path as an answer, which moves on. Example:
            // with 3 packets and the second refused, onWriteFailure(error, 2, 3) is called and
            // packet 3 is still sent.
            if (!gatt.writeCharacteristic(write.characteristic)) {
                onPacketWritten(uuid, new OtherException("gatt writeCharacteristic fail"));
            } else if (!write.waitForAnswer) {
                // Without waiting, success is assumed after interval ms. With interval 0 it
                // follows on a later looper turn.
                mainHandler.postDelayed(() -> onPacketWritten(uuid, null), write.interval);
            }
        }

        /**
         * One packet answered (error null) or failed; the next one goes out.
         */
        void onPacketWritten(UUID uuid, BleException error) {
            PendingWrite write = writes.get(uuid);
            if (write == null) {
                return;
            }
            // sent is advanced before the callback, so counts are 1-based: after the first of 3
            // packets, onWriteSuccess(1, 3, packet) is called.
            byte[] packet = write.packets.get(write.sent++);
            int total = write.packets.size();
            boolean last = write.sent == total;
            // Removed before the callback, so a write the callback starts on the same
            // characteristic is not removed afterwards.
            if (last) {
                writes.remove(uuid);
            }
            if (error == null) {
                write.callback.onWriteSuccess(write.sent, total, packet);
            } else if (total == 1) {
                write.callback.onWriteFailure(error);
            } else {
                write.callback.onWriteFailure(error, write.sent, total);
            }
            if (!last) {
                // When waiting for answers, interval is a pause after each answer. When not
                // waiting, it was already spent in writeNext, so the next packet goes without
                // extra delay.
                mainHandler.postDelayed(() -> writeNext(uuid), write.waitForAnswer ? write.interval : 0);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The raw state change is forwarded before it is interpreted on the main thread.
            mainHandler.post(() -> {
                connectCallback.onConnectionStateChange(g, status, newState);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Uses the stored gatt; the state stays CONNECTING until discovery answers.
                    if (!gatt.discoverServices()) {
                        failConnect(status);
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A drop after a full connect closes and reports onDisConnected. A drop during
                    // connecting or discovery ends in onConnectFail. After close() nothing more
                    // happens.
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        close();
                        connectCallback.onDisConnected(activeDisconnect, device, gatt, status);
                    } else if (state == BluetoothProfile.STATE_CONNECTING) {
                        failConnect(status);
                    }
                }
            });
        }

        void failConnect(int status) {
            // Closed before reporting, so the callback already sees the device as disconnected.
            close();
            connectCallback.onConnectFail(device,
                    new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mainHandler.post(() -> {
                connectCallback.onServicesDiscovered(g, status);
                // Discovery answers after the connection is established or closed are only
                // forwarded above, and they change no state.
                if (state != BluetoothProfile.STATE_CONNECTING) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    state = BluetoothProfile.STATE_CONNECTED;
                    connectCallback.onConnectSuccess(device, gatt, status);
                } else {
                    // Disconnects before failConnect closes the client.
                    gatt.disconnect();
                    failConnect(status);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                int status) {
            // The value is taken here before posting, because the shared characteristic object can
            // receive later values, including writeNext's setValue.
            byte[] value = characteristic.getValue();
            mainHandler.post(() -> {
                // Answers with no waiting callback are dropped: after release, after a timeout, or
                // when no read was asked for.
                BleReadCallback callback = readCallbacks.remove(characteristic.getUuid());
                if (callback == null) {
                    return;
                }
                Runnable timeout = readTimeouts.remove(characteristic.getUuid());
                if (timeout != null) {
                    mainHandler.removeCallbacks(timeout);
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onReadSuccess(value);
                } else {
                    callback.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                int status) {
            mainHandler.post(() -> {
                PendingWrite write = writes.get(characteristic.getUuid());
                // Writes that do not wait are advanced by their timer, so their answers are
                // ignored here.
                if (write != null && write.waitForAnswer) {
                    onPacketWritten(characteristic.getUuid(), status == BluetoothGatt.GATT_SUCCESS ? null
                            : new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            mainHandler.post(() -> {
                // Uses get, not remove: the callback stays until notify is turned off or release
                // clears it.
                BleNotifyCallback callback = notifyCallbacks.get(characteristic.getUuid());
                if (callback != null) {
                    callback.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            mainHandler.post(() -> {
                // Keyed by the UUID of the characteristic that owns the descriptor, the same key
                // notify used.
                BleNotifyCallback callback = descriptorCallbacks.remove(descriptor.getCharacteristic().getUuid());
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onNotifySuccess();
                } else {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            mainHandler.post(() -> {
                // Taken and cleared before the call, so the callback may request another MTU.
                BleMtuChangedCallback callback = mtuCallback;
                mtuCallback = null;
                if (callback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onMtuChanged(mtu);
                } else {
                    callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }
    }
}
