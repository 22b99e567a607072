package app.core;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.companion.ticpod.ota.csr.twogen.Ticpod2OtaActivity;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.ui.pair.twogen.FastNewDeviceActivity;
import com.torsazo.ticpod.ui.pair.twogen.FastPairActivity;
import com.torsazo.ticpod.ui.pair.twogen.FastPowerActivity;
import com.torsazo.ticpod.ui.pair.twogen.FastReconnectActivity;
import com.torsazo.ticpod.ui.pair.twogen.FastRepairActivity;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pairing controller of the second-generation earbuds, owned by the pair service: its GATT
 * sessions run their retrying steps on worker threads, post the BLE calls to the main thread,
 * and tell the pair listeners when a session is ready.
 */
public class Csr2GenPairController implements PairService.ScanListener {

    public final Service service;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GaiaBlePresenter.Callback linkWatcher;
    private volatile boolean needShowPairPopup = true;
    /** The earbuds and popup of the last state seen while popups were on. */
    private String lastPopup;
    private final ProfileProxyManager.HfpProxy headset = ProfileProxyManager.HfpProxy.getInstance();
    public final List<FastPairCallbacks> pairCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Earbuds the scan has seen and the GATT sessions now open, both by device key (see
     * toDeviceKey).
     */
    public final Map<String, PairFilterDevice> filterDevices = new ConcurrentHashMap<>();
    public final Map<String, GattSession> connections = new ConcurrentHashMap<>();

    public Csr2GenPairController(Service service) {
        this.service = service;
    }

    /**
     * Pairing type one is the Pro model (real type 1).
     */
    /**
     * The key the earbuds are kept under: their classic (BR/EDR) address, upper case.
     */
    public static String toDeviceKey(String classicAddress) {
        return classicAddress == null ? null : classicAddress.toUpperCase(java.util.Locale.ROOT);
    }

    public boolean isPairTypeOne(byte realType) {
        return realType == 1;
    }

    /**
     * Second-generation earbuds in a scan result (their 0xFDA7 service data of 20 or 26 bytes), or
     * null.
     */
    public static PairFilterDevice toPairDevice(ScanResult result) {
        if (result.getScanRecord() == null) {
            return null;
        }
        GaiaBlePresenter.Scanner.ScanResult scan = GaiaBlePresenter.Scanner.ScanResult.from(result.getDevice(),
                result.getRssi(), result.getTxPower(), result.getScanRecord().getBytes(), result.getTimestampNanos());
        if (scan.data == null || (scan.data.length != 20 && scan.data.length != 26)
                || scan.data[0] != (byte) 0xA7 || scan.data[1] != (byte) 0xFD) {
            return null;
        }
        return new PairFilterDevice(result.getDevice(), scan);
    }

    /**
     * Earbuds seen by the scan are announced ("ACTION_GAIA_SCAN_INFO", extra "fast_pair_device")
     * to the screens that follow them, may open a popup, and are connected once bonded with their
     * audio up; while an upgrade screen runs, the GAIA link goes to them.
     */
    @Override
    public void onScanResult(ScanResult result) {
        PairFilterDevice device = toPairDevice(result);
        if (device == null) {
            return;
        }
        if (device.classicDevice != null) {
            filterDevices.put(toDeviceKey(device.classicDevice.getAddress()), device);
            EarbudState.INSTANCE.setSingleEarbud(device.classicDevice2 == null);
            boolean bonded = BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(device.classicDevice);
            boolean connected = bonded && headset.isConnected(device.classicDevice);
            showPairPopup(device, bonded, connected);
            if (connected) {
                connect(device, toDeviceKey(device.classicDevice.getAddress()));
            }
        }
        Intent intent = new Intent("com.torsazo.ticpods2gen.ACTION_GAIA_SCAN_INFO");
        intent.putExtra("fast_pair_device", device);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        for (FastPairCallbacks callback : pairCallbacks) {
            mainHandler.post(() -> {
                callback.onDeviceFound(device);
                callback.onDeviceSelected(device);
            });
        }
        GaiaBlePresenter.GaiaLink link = GaiaBlePresenter.getInstance().getGaiaLink();
        if (Ticpod2OtaActivity.isRunning && !link.isConnected()) {
            link.connect(device.bleDevice);
        }
    }

    /**
     * While popups are on, opens the popup that fits the found earbuds, once for each state of
     * theirs: new ones (with the case key pressed, pair at once), ones bonded but not to this phone
     * (pair again), bonded ones whose audio is not connected (reconnect), connected ones that ask
     * to show their battery. Popups are off until the popup gives them back.
     */
    private void showPairPopup(PairFilterDevice device, boolean bonded, boolean connected) {
        Class<?> popup = !bonded ? (device.isBond ? FastRepairActivity.class
                : device.isPressKey ? FastPairActivity.class : FastNewDeviceActivity.class)
                : !connected ? FastReconnectActivity.class : device.isAlertPower ? FastPowerActivity.class : null;
        String shown = device.classicDevice.getAddress() + popup;
        if (!needShowPairPopup || shown.equals(lastPopup)) {
            return;
        }
        lastPopup = shown;
        if (popup != null) {
            needShowPairPopup = false;
            service.startActivity(new Intent(service, popup).putExtra("fast_pair_device", device)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Connects to the found earbuds (bonded, audio connected) and opens their GATT session: MTU,
     * the in-ear channel (8891), then PairInitTask; the voice assistant starts with them.
     */
    private void connect(PairFilterDevice device, String deviceKey) {
        BleDevice bleDevice = EarbudsBleManager.getInstance().toBleDevice(device.bleDevice);
        if (EarbudsBleManager.getInstance().getConnectionState(bleDevice) != BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }
        EarbudsBleManager.getInstance().connect(bleDevice, new BleConnectCallback() {
            @Override
            public void onStartConnect(BluetoothGatt gatt) {
            }

            @Override
            public void onConnectFail(BleDevice failed, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice connected, BluetoothGatt gatt, int status) {
                GattSession session = newSession(deviceKey, connected, gatt);
                session.executor.execute(() -> {
                    new MtuRetryTask(session, connected, 512, false, new WeakReference<>(null), new MtuCallback(), 2).run();
                    new RetryTask(session, connected, "00008868-0000-1000-8000-00805f9b34fb",
                            "00008891-0000-1000-8000-00805f9b34fb", true, false, new WeakReference<>(null),
                            new InearNotifyCallback(), 2).run();
                    new PairInitTask(session, device, connected).run();
                });
                VoiceAssistantModule.INSTANCE.init();
            }

            @Override
            public void onDisConnected(boolean active, BleDevice lost, BluetoothGatt gatt, int status) {
                GattSession session = connections.get(deviceKey);
                if (session != null) {
                    session.close();
                }
            }
        });
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanStopped() {
    }

    @Override
    public void onBleReset() {
    }

    @Override
    public void onScanTimeout() {
    }

    /**
     * The scan pauses while the GAIA link is up; when the link drops, the service scans again.
     */
    @Override
    public void onServiceBound(PairService service) {
        GaiaBlePresenter.getInstance().getGaiaLink().addListener(linkWatcher = new GaiaBlePresenter.Callback() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
                service.startScan();
            }

            @Override
            public void onServiceConnected() {
            }

            @Override
            public void onGaiaReady() {
            }

            @Override
            public void onGattStatusChanged(int cmd, int status) {
            }
        });
    }

    @Override
    public void onCommandReceived(Intent intent) {
    }

    @Override
    public void onPopupVisibilityChanged(boolean visibilityToShow) {
        setNeedShowPairPopup(visibilityToShow);
    }

    /**
     * Whether the service may pop up for earbuds it finds; off while a pairing popup is up.
     */
    public void setNeedShowPairPopup(boolean needShowPairPopup) {
        this.needShowPairPopup = needShowPairPopup;
    }

    public void addCallback(FastPairCallbacks callback) {
        pairCallbacks.add(callback);
    }

    public void unregisterPhoneListener(FastPairCallbacks callback) {
        pairCallbacks.remove(callback);
    }

    public void addPairListener(FastPairCallbacks listener) {
        if (!pairCallbacks.contains(listener)) {
            pairCallbacks.add(listener);
        }
    }

    public void removePairListener(FastPairCallbacks listener) {
        pairCallbacks.remove(listener);
    }

    /**
     * Remembers the model (real type) of the earbuds under their classic address.
     */
    public void saveDeviceEarbudType(PairFilterDevice device) {
        PrefsHelper.putInt(service, "ticpod_service_fastpair", device.classicDevice.getAddress() + "_TYPE", device.realType);
    }

    public boolean isNeedShowPairPopup() {
        return needShowPairPopup;
    }

    @Override
    public void onDestroy() {
        GaiaBlePresenter.getInstance().getGaiaLink().removeListener(linkWatcher);
    }

    public GattSession newSession(String deviceKey, BleDevice device, BluetoothGatt gatt) {
        GattSession session = new GattSession(deviceKey, device, gatt);
        connections.put(deviceKey, session);
        return session;
    }

    /**
     * One GATT connection to a pair of earbuds; deviceKey names them in the preferences.
     */
    public class GattSession {
        public final Csr2GenPairController controller = Csr2GenPairController.this;
        public final String deviceKey;
        public final BleDevice device;
        public final BluetoothGatt gatt;
        /**
         * Runs the steps and their retries (a step waits on its thread until it succeeds or gives
         * up, so its retries need other threads); null once the session is closed.
         */
        public ExecutorService executor = Executors.newCachedThreadPool();

        public GattSession(String deviceKey, BleDevice device, BluetoothGatt gatt) {
            this.deviceKey = deviceKey;
            this.device = device;
            this.gatt = gatt;
        }

        public boolean hasGattCharacteristic(String service, String characteristic) {
            BluetoothGattService s = gatt == null ? null : gatt.getService(UUID.fromString(service));
            return s != null && s.getCharacteristic(UUID.fromString(characteristic)) != null;
        }

        /**
         * Writes data to a characteristic of these earbuds; a failed write is tried again up to
         * retryCount times. The callback hears onWriteSuccess once the whole value is written, or
         * onOperateFailure; with useWeakRef it is held weakly and a callback that is gone hears
         * nothing.
         */
        public void write(byte[] data, BleDevice device, String serviceUuid, String characteristicUuid,
                          BleCallback callback, int retryCount, boolean useWeakRef) {
            java.lang.ref.WeakReference<BleCallback> ref = new java.lang.ref.WeakReference<>(callback);
            BleCallback strong = useWeakRef ? null : callback;
            EarbudsBleManager.getInstance().write(device, serviceUuid, characteristicUuid, data, new BleWriteCallback() {
                int retries = retryCount;

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    BleCallback target = strong != null ? strong : ref.get();
                    if (current == total && target != null) {
                        target.onWriteSuccess(current, total, justWrite);
                    }
                }

                @Override
                public void onWriteFailure(com.torsazo.ticpod.ble.fastble.exception.BleException exception) {
                    if (retries-- > 0) {
                        EarbudsBleManager.getInstance().write(device, serviceUuid, characteristicUuid, data, this);
                        return;
                    }
                    BleCallback target = strong != null ? strong : ref.get();
                    if (target != null) {
                        target.onOperateFailure(exception);
                    }
                }
            });
        }

        public void close() {
            connections.remove(deviceKey, this);
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }
}
