/*
 * Holds one process-wide instance that owns a GAIA link and an earbuds scan controller, and either
 * static getter returns it. The scan controller runs a low-latency scan in windows on the main
 * thread. restart stops any running scan, starts a new one and schedules the window end, which
 * stops the scan and reports onScanStopped. Bluetooth turning off stops the scan and reports a
 * reset. The link binds a GaiaDevice service and listens for in-process upgrade broadcasts that
 * connect, drop or redo the GATT link. It reposts the service's connection and readiness events to
 * its listeners on the main thread. ScanResult.from cuts the earbuds' service data out of a raw
 * scan record.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The second-generation earbuds' Bluetooth side: what their advertisements carry, and the one
 * GAIA link of the app.
 */
public class GaiaBlePresenter {

    /**
     * Created eagerly when the class loads. getInstance and getGaiaBlePresenter both return it, so
     * every caller shares the same link and scan controller.
     */
    private static final GaiaBlePresenter INSTANCE = new GaiaBlePresenter();

    /**
     * The only GaiaLink. getLink and getGaiaLink both return this same object.
     */
    private final GaiaLink link = new GaiaLink();
    private final BleScanController scanController = new BleScanController();

    public static GaiaBlePresenter getInstance() {
        return INSTANCE;
    }

    public static GaiaBlePresenter getGaiaBlePresenter() {
        return INSTANCE;
    }

    public GaiaLink getLink() {
        return link;
    }

    public GaiaLink getGaiaLink() {
        return link;
    }

    public BleScanController getBleScanController() {
        return scanController;
    }

    /**
     * What the earbuds scan tells the pairing service. A scan runs in windows: the scanner starts,
     * results come, the window ends (scan stopped) and the service starts the next one.
     */
    public interface ScanEvents {
        void onScanStarted();

        void onScanResult(no.nordicsemi.android.support.v18.scanner.ScanResult result);

        void onScanStopped();

        /**
         * Bluetooth went off: links are gone.
         */
        void onBleReset();

        void onScannerStopped();

        void onScannerStarted();

        void onScanFailed(int errorCode);
    }

    /**
     * The earbuds scan of the pairing service, on the scanner compat library: restart() opens a
     * scan window of SCAN_WINDOW ms (results go to the listener), stop() ends it early. Bluetooth
     * turning off is a BLE reset.
     */
    public static class BleScanController {

        public static final long SCAN_WINDOW = 10000L;

        /**
         * Bound to the main looper, because restart hands it to the compat scanner and it also
         * runs the window timer. Scan results and window ends therefore reach ScanEvents on the
         * main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Context context;
        /**
         * Each reader copies it to a local before the null check. A listener cleared between the
         * check and the call is therefore never dereferenced as null.
         */
        private volatile ScanEvents listener;
        /**
         * True from a successful restart until stop, and guarded by the synchronized restart and
         * stop. When it is false, stop only cancels the timer.
         */
        private boolean scanning;

        private final no.nordicsemi.android.support.v18.scanner.ScanCallback callback =
                new no.nordicsemi.android.support.v18.scanner.ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, no.nordicsemi.android.support.v18.scanner.ScanResult result) {
                        ScanEvents l = listener;
                        if (l != null) {
                            l.onScanResult(result);
                        }
                    }

                    @Override
                    public void onBatchScanResults(java.util.List<no.nordicsemi.android.support.v18.scanner.ScanResult> results) {
                        // Batched results are replayed one by one through onScanResult with
                        // callback type 0, so the listener gets the same single-result calls
                        // either way. restart also turns hardware batching off.
                        for (no.nordicsemi.android.support.v18.scanner.ScanResult result : results) {
                            onScanResult(0, result);
                        }
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        ScanEvents l = listener;
                        if (l != null) {
                            l.onScanFailed(errorCode);
                        }
                    }
                };

        /**
         * Fires SCAN_WINDOW ms after restart. stop() first reports onScannerStopped, then
         * onScanStopped tells the listener the window is over.
         */
        private final Runnable windowEnd = () -> {
            stop();
            ScanEvents l = listener;
            if (l != null) {
                l.onScanStopped();
            }
        };

        private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A missing state extra reads as -1 and is ignored. Only STATE_OFF counts: turning
                // off, turning on and on do nothing here.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    // Stopped first, so the listener hears onScannerStopped before onBleReset.
                    // Because the adapter is no longer enabled, stop skips stopScan.
                    stop();
                    ScanEvents l = listener;
                    if (l != null) {
                        l.onBleReset();
                    }
                }
            }
        };

        public void init(Context context) {
            // The application context is kept so the controller does not hold an activity. restart
            // and stop pass it to PrefsHelper, so init must run before either of them.
            this.context = context.getApplicationContext();
            // The receiver stays registered until release.
            this.context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        public void setListener(ScanEvents listener) {
            this.listener = listener;
        }

        public BluetoothAdapter getAdapter() {
            return BluetoothAdapter.getDefaultAdapter();
        }

        /**
         * The platform callback of the scan; the compat scanner keeps its own, so there is none.
         */
        public android.bluetooth.le.ScanCallback getScanCallback() {
            return null;
        }

        public synchronized void restart() {
            // Stopping first cancels a pending window end and ends a running scan. Two windows
            // therefore never overlap, and the new window gets a full SCAN_WINDOW.
            stop();
            // With Bluetooth off nothing starts: scanning stays false, no events fire and no
            // window is scheduled.
            if (!getAdapter().isEnabled()) {
                return;
            }
            no.nordicsemi.android.support.v18.scanner.ScanSettings settings =
                    new no.nordicsemi.android.support.v18.scanner.ScanSettings.Builder()
                            .setScanMode(no.nordicsemi.android.support.v18.scanner.ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .setUseHardwareBatchingIfSupported(false)
                            .build();
            // Null filters mean the scanner filters nothing, and every result goes through the
            // callback on the main-thread handler.
            no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat.getScanner()
                    .startScan(null, settings, callback, handler);
            scanning = true;
            // The scan flag is stored as true through PrefsHelper, and stop stores false, so the
            // stored value follows the scanning field.
            PrefsHelper.putBoolean(context, "ticpod_service_fastpair", "extra_NRF_SCAN_STATUS", true);
            ScanEvents l = listener;
            if (l != null) {
                // onScannerStarted comes before onScanStarted. This mirrors stop's
                // onScannerStopped coming before the window end's onScanStopped.
                l.onScannerStarted();
                l.onScanStarted();
            }
            // Scheduled last, after the listener has heard the start. With SCAN_WINDOW at 10000,
            // the window ends 10 s later unless stop or another restart cancels it.
            handler.postDelayed(windowEnd, SCAN_WINDOW);
        }

        public synchronized void stop() {
            // Cancelled even when no scan runs, so a stale window end can never stop a scan
            // started later.
            handler.removeCallbacks(windowEnd);
            if (!scanning) {
                return;
            }
            scanning = false;
            // With the adapter off, stopScan is not called and the scan is only marked stopped.
            if (getAdapter().isEnabled()) {
                no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat.getScanner().stopScan(callback);
            }
            PrefsHelper.putBoolean(context, "ticpod_service_fastpair", "extra_NRF_SCAN_STATUS", false);
            ScanEvents l = listener;
            if (l != null) {
                l.onScannerStopped();
            }
        }

        public void release() {
            // stop runs while the listener is still set, so the listener hears a final
            // onScannerStopped. Then the listener is dropped and the receiver unregistered, which
            // needs init to have stored a context.
            stop();
            listener = null;
            if (context != null) {
                context.unregisterReceiver(stateReceiver);
            }
        }
    }

    /**
     * What the GAIA link tells its listeners (on the main thread).
     */
    public interface Callback {
        void onConnected();

        void onDisconnected();

        void onServiceConnected();

        /**
         * The link is up with GAIA notifications on: commands can go.
         */
        void onGaiaReady();

        void onGattStatusChanged(int cmd, int status);
    }

    /**
     * The GAIA link to the earbuds, through the bound GAIA GATT service. It links the earbuds
     * whose address the upgrade names once the upgrade triggers it ("ACTION_TRIGGER_GAIA_BLE"
     * true, then "ACTION_PRIMARY_TICPOD_GAIA_ADDRESS"), drops it when triggered false, and links
     * again when the upgrade moves to the other earbud ("ACTION_TRIGGER_GAIA_LR_CONNECTION").
     * State 1: an upgrade owns the link; 2: free.
     */
    public static class GaiaLink implements GaiaDevice.LinkListener {

        /**
         * Copy-on-write, so dispatch loops run over a snapshot and a listener may add or remove
         * listeners from inside a callback.
         */
        private final CopyOnWriteArrayList<Callback> listeners = new CopyOnWriteArrayList<>();
        /**
         * Every listener event except onServiceConnected is posted through this handler. It is
         * also given to the service when that service is a GattCallbackBase.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private Context context;
        private GaiaDevice device;
        private ServiceConnection connection;
        private BluetoothDevice target;
        /**
         * Set by the trigger broadcast. An address broadcast connects only while it is true, so an
         * address that arrives before the trigger is dropped.
         */
        private boolean triggered;
        /**
         * Starts at 2, which means free. setState is the only writer here, and isUpgrading treats
         * 1 as an upgrade in progress.
         */
        private volatile int state = 2;

        private final BroadcastReceiver triggerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if ("com.torsazo.ticpods2gen.ACTION_TRIGGER_GAIA_BLE".equals(action)) {
                    // A trigger without the extra reads as false and drops the link.
                    triggered = intent.getBooleanExtra("params", false);
                    if (!triggered) {
                        disconnect();
                    }
                } else if ("com.torsazo.ticpod2gen.ACTION_PRIMARY_TICPOD_GAIA_ADDRESS".equals(action)) {
                    String address = intent.getStringExtra("params");
                    if (triggered && address != null) {
                        // The address is resolved through the default adapter, and connect also
                        // remembers it as the reconnect target.
                        connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
                    }
                } else if ("com.torsazo.ticpod2gen.ACTION_TRIGGER_GAIA_LR_CONNECTION".equals(action)) {
                    // Relinks the last target whatever the trigger flag is. Nothing happens if no
                    // target was ever set.
                    reconnect();
                }
            }
        };

        /**
         * Binds the GAIA GATT service of this class.
         */
        public void connectService(Context context, Class<? extends GaiaDevice> serviceClass) {
            // Keeps the application context, which start and release also use, so this must be
            // called before start.
            this.context = context.getApplicationContext();
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    device = ((GaiaDevice.LocalBinder) binder).getService();
                    // The link hears the service's connection and readiness through linkListener.
                    // The service's packets and MTU go to its separate packetListener.
                    device.linkListener = GaiaLink.this;
                    if (device instanceof GaiaGattBleService.GattCallbackBase) {
                        ((GaiaGattBleService.GattCallbackBase) device).setHandler(mainHandler);
                    }
                    // Service-connected is told straight from the ServiceConnection callback, not
                    // through mainHandler like the other events.
                    for (Callback l : listeners) {
                        l.onServiceConnected();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Once the service is gone, connect only records the target and isConnected
                    // reports false.
                    device = null;
                }
            };
            this.context.bindService(new Intent(this.context, serviceClass), connection, Context.BIND_AUTO_CREATE);
        }

        public void start() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torsazo.ticpods2gen.ACTION_TRIGGER_GAIA_BLE");
            filter.addAction("com.torsazo.ticpod2gen.ACTION_PRIMARY_TICPOD_GAIA_ADDRESS");
            filter.addAction("com.torsazo.ticpod2gen.ACTION_TRIGGER_GAIA_LR_CONNECTION");
            // LocalBroadcastManager delivers only broadcasts sent inside this process. context
            // comes from connectService, so that call must come first.
            LocalBroadcastManager.getInstance(context).registerReceiver(triggerReceiver, filter);
        }

        public void release() {
            // Disconnects while the service is still bound, before the binding and the service
            // reference are dropped.
            disconnect();
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(triggerReceiver);
                if (connection != null) {
                    context.unbindService(connection);
                }
            }
            connection = null;
            device = null;
        }

        public void connect(BluetoothDevice device) {
            // The target is kept even when no service is bound yet, so reconnect can link it
            // later. Binding the service does not start that link by itself.
            target = device;
            if (this.device != null) {
                this.device.connect(device);
            }
        }

        public void disconnect() {
            if (device != null) {
                // target is left as it is, so reconnect after a disconnect links the same earbuds
                // again.
                device.disconnect();
            }
        }

        /**
         * Links the last earbuds again.
         */
        public void reconnect() {
            if (target != null) {
                connect(target);
            }
        }

        public GaiaDevice getDevice() {
            return device;
        }

        public GaiaDevice getConnection() {
            return device;
        }

        /**
         * The GAIA service, when it is linked to earbuds.
         */
        public GaiaDevice getConnectedDevice() {
            return isConnected() ? device : null;
        }

        public boolean isConnected() {
            // True only after the service has turned on GAIA notifications, not merely once GATT
            // is connected.
            return device != null && device.isConnected();
        }

        public boolean isAvailable() {
            return isConnected();
        }

        public boolean isUpgrading() {
            // True when an upgrade has claimed the link (state 1) or when the bound service's own
            // upgrading flag is set. The service's disconnect clears that flag.
            return state == 1 || (device != null && device.isUpgrading());
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void addListener(Callback listener) {
            // Adding a listener twice keeps one entry, so each event reaches it once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(Callback listener) {
            listeners.remove(listener);
        }

        @Override
        public void onConnectionChanged(boolean connected, int status) {
            // The service calls this from its GATT callback, and posting moves the dispatch to the
            // main thread.
            mainHandler.post(() -> {
                for (Callback l : listeners) {
                    // The status code is 2 for connected and 0 for disconnected, the values of
                    // BluetoothProfile's STATE_CONNECTED and STATE_DISCONNECTED. Each listener
                    // gets it before onConnected or onDisconnected.
                    l.onGattStatusChanged(connected ? 2 : 0, status);
                    if (connected) {
                        l.onConnected();
                    } else {
                        l.onDisconnected();
                    }
                }
            });
        }

        @Override
        public void onReady() {
            mainHandler.post(() -> {
                for (Callback l : listeners) {
                    l.onGaiaReady();
                }
            });
        }

        /**
         * GaiaDevice sends packets and MTU changes to its packetListener, not to linkListener.
         * These two methods therefore run only if this link is also set as packetListener.
         */
        @Override
        public void onPacket(byte[] packet) {
        }

        @Override
        public void onMtuChanged(int mtu) {
        }
    }

    public static class Scanner {

        /**
         * One advertisement of the earbuds: its device, signal, and the earbuds' service data
         * (the 0xFDA7 service-data structure of the scan record, UUID bytes included: 20 or 26
         * bytes), or the whole scan record when it has none.
         */
        public static class ScanResult {
            public final BluetoothDevice device;
            public final int rssi;
            public final int txPower;
            public final byte[] data;
            public final long timestamp;

            public ScanResult(BluetoothDevice device, int rssi, int txPower, byte[] data, long timestamp) {
                this.device = device;
                this.rssi = rssi;
                this.txPower = txPower;
                this.data = data;
                this.timestamp = timestamp;
            }

            public BluetoothDevice getDevice() {
                return device;
            }

            public int getRssi() {
                return rssi;
            }

            public int getTxPower() {
                return txPower;
            }

            public byte[] getScanRecord() {
                return data;
            }

            /**
             * Reads the scan record's AD structures and keeps the service data (type 0x16) of
             * UUID 0xFDA7.
             */
            public static ScanResult from(BluetoothDevice device, int rssi, int txPower, byte[] scanRecord,
                    long timestamp) {
                // Without a matching structure the whole record is kept, and a null record gives
                // null data.
                byte[] data = scanRecord;
                // Each AD structure is a length byte followed by that many bytes: one type byte
                // and then its payload.
                for (int i = 0; scanRecord != null && i + 1 < scanRecord.length; ) {
                    int length = scanRecord[i] & 0xff;
                    // A zero length marks the padding at the end of the record. A structure that
                    // runs past the end stops the search, so data stays the whole record.
                    if (length == 0 || i + length >= scanRecord.length) {
                        break;
                    }
                    // Service data of type 0x16 starts with its 16-bit UUID in little-endian
                    // order, so 0xFDA7 appears as A7 then FD. length >= 3 covers the type byte and
                    // both UUID bytes.
                    if (scanRecord[i + 1] == 0x16 && length >= 3
                            && scanRecord[i + 2] == (byte) 0xA7 && scanRecord[i + 3] == (byte) 0xFD) {
                        // Copies from the first UUID byte to the structure's last byte. For
                        // example, a length byte of 21 at i spans i+1 to i+21. The copy takes i+2
                        // up to i+22 exclusive, which is 20 bytes: 2 UUID bytes and 18 bytes of
                        // payload.
                        data = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length);
                        break;
                    }
                    // Skips the length byte and the structure it counts.
                    i += length + 1;
                }
                return new ScanResult(device, rssi, txPower, data, timestamp);
            }

            @Override
            public String toString() {
                return "ScanResult{" + device + ", rssi=" + rssi + ", data=" + HexUtils.toHexString(data) + '}';
            }
        }
    }
}
