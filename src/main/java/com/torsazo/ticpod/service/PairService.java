package com.torsazo.ticpod.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.device.BluetoothProxyDevice;

import java.util.List;
import java.util.Set;

import app.core.AppContext;
import app.core.EarbudsBleManager;
import app.core.BondReceiver;
import app.core.CommonDialog;
import app.core.Csr2GenPairController;
import app.core.DebugFlags;
import app.core.GaiaBlePresenter;
import app.core.GaiaDevice;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.LocationUtils;
import app.core.Logger;
import app.core.OtaStrings;
import app.core.PairListenerRegistry;
import app.core.PermissionFilter;
import app.core.PermissionUtils;
import app.core.PrefsHelper;
import app.core.ScannerUtils;
import app.core.ServiceHandler;
import app.core.SettingsRequest;
import app.core.StyleIds;
import kotlin.Unit;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * 长期驻留服务的实现
 */
public class PairService extends Service {
    /**
     * Both popup broadcasts use the same action and differ only in "params". The receiver treats a
     * missing extra as true.
     */
    public static void sendShowPopupBroadcast(Context c) {
        Intent intent = new Intent("com.torsazo.ticpod.service.ACTION_NEED_SHOW_POPUP");
        intent.putExtra("params", true);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    public static void sendHidePopupBroadcast(Context c) {
        Intent intent = new Intent("com.torsazo.ticpod.service.ACTION_NEED_SHOW_POPUP");
        intent.putExtra("params", false);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    /**
     * No pairing popups while the translate screen is in front; they come back when it pauses.
     */
    public static void onTranslateResume(Context c) {
        sendHidePopupBroadcast(c);
    }

    public static void onTranslatePause(Context c) {
        sendShowPopupBroadcast(c);
    }

    public static void sendRefreshDeviceBroadcast(Context c) {
        Intent intent = new Intent("com.torsazo.ticpod.ui.baseaction.REFRESH_DEVICE");
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    public void restartService() {
        // Schedules a state check 6 s out so the scan is reset again after the restart request.
        PairHandler.requestStateCheck(handler);
        ScannerUtils.startRestartService(this, getPackageName());
    }

    public final void dumpBondedDevices() {
        // The bonded set is read on the calling thread. Saving it happens later on the handler
        // thread.
        final Set<BluetoothDevice> bondedDevices = bleManager.getAdapter().getBondedDevices();
        handler.post(() -> {
            BluetoothProxyDevice.saveBondedAddress();
            for (BluetoothDevice device : bondedDevices) {
                Logger.df("PairService", "dumpClassic: %s, %s", device.getName(), device.getAddress());
                BluetoothProxyDevice.saveBondedDevices(device);
            }
        });
    }

    public final void saveScannerId() {
        ScanCallback scanCallback = bleManager.getScanCallback();
        if (scanCallback == null) {
            return;
        }
        int scannerId = ScannerUtils.getScannerId(scanCallback);
        // -1 means no id could be read, and nothing is stored in that case.
        if (scannerId != -1) {
            PrefsHelper.putInt(this, "ticpod_service_fastpair",
                    "_key_scanner_id", scannerId);
            Logger.df("PairService", "saveScannerId: %d", scannerId);
        }
    }

    public void startScan() {
        scanning = true;
        PairHandler.requestScanStart(handler);
    }

    public void startScanDelayed() {
        // Each call posts its own startScan after 5 s. The resulting start message is still
        // deduplicated by scheduleScanStart.
        handler.postDelayed(PairService.this::startScan, 5000L);
    }

    public final void restartScannerNow() {
        bleManager.restart();
    }

    public void stopScan() {
        scanning = false;
        PairHandler.requestScanStop(handler);
    }

    public final void stopScanner() {
        bleManager.stop();
    }

    /**
     * 上次扫描未正常停止时，释放之前保存的scannerId
     */
    public final void clearScannerId() {
        boolean lastScanState = PrefsHelper.getBoolean(this, "ticpod_service_fastpair",
                "extra_NRF_SCAN_STATUS", false);
        if (!lastScanState) {
            Logger.d("PairService", "App last ble scan state is stop");
            return;
        }
        int scannerId = PrefsHelper.getInt(this, "ticpod_service_fastpair",
                "_key_scanner_id", -1);
        if (scannerId != -1) {
            PrefsHelper.putInt(this, "ticpod_service_fastpair",
                    "_key_scanner_id", -1);
            ScannerUtils.releaseScannerId(scannerId);
            Logger.d("PairService", "clearScannerId: " + scannerId);
        }
    }

    /**
     * All scan messages run on handlerThread. Each schedule call first removes its pending copy,
     * so at most one of each kind is queued.
     */
    public static class PairHandler extends ServiceHandler<PairService> {

        public PairHandler(PairService service, Looper looper) {
            super(service, looper);
        }

        public static void requestTimeoutCheck(PairHandler handler) {
            handler.scheduleTimeoutCheck();
        }

        public static void requestScanStart(PairHandler handler) {
            handler.scheduleScanStart();
        }

        public static void requestScanStop(PairHandler handler) {
            handler.scheduleScanStop();
        }

        public static void requestStateCheck(PairHandler handler) {
            handler.scheduleStateCheck();
        }

        public static void requestRestartScan(PairHandler handler) {
            handler.scheduleRestartScan();
        }

        /**
         * Arms the 20-minute watchdog. onScannerStarted re-arms it and onScannerStopped cancels
         * it.
         */
        public final void scheduleTimeoutCheck() {
            removeMessages(MESSAGE_SCAN_TIMEOUT);
            sendEmptyMessageDelayed(MESSAGE_SCAN_TIMEOUT, SCAN_TIMEOUT);
        }

        public final void scheduleStateCheck() {
            removeMessages(MESSAGE_SCAN_STATE_CHECK);
            sendEmptyMessageDelayed(MESSAGE_SCAN_STATE_CHECK, SCAN_CHECK);
        }

        public final void scheduleRestartScan() {
            removeMessages(MESSAGE_SCAN_RESTART);
            sendEmptyMessageDelayed(MESSAGE_SCAN_RESTART, SCAN_RESTART);
        }

        /**
         * Start and stop cancel each other, so the later request wins. A start fires after 1 s and
         * a stop after 6 s.
         */
        public final void scheduleScanStart() {
            removeMessages(MESSAGE_SCAN_STOP);
            removeMessages(MESSAGE_SCAN_START);
            sendEmptyMessageDelayed(MESSAGE_SCAN_START, SCAN_DELAY);
        }

        public final void scheduleScanStop() {
            removeMessages(MESSAGE_SCAN_START);
            removeMessages(MESSAGE_SCAN_STOP);
            sendEmptyMessageDelayed(MESSAGE_SCAN_STOP, SCAN_AGAIN);
        }

        @Override
        public void handleMessage(Message msg) {
            if (getService() == null) {
                return;
            }
            if (msg.what == MESSAGE_SCAN_START) {
                if (PairService.getBleManager(getService()).getAdapter().isEnabled()) {
                    startBleScanLogic();
                }
            }
            // The scanner is released only when the service is not idle: a device is connected or
            // the screen is off.
            if (msg.what == MESSAGE_SCAN_STOP) {
                if (PairService.getBleManager(getService()).getAdapter().isEnabled()) {
                    if (!getService().isIdleForScan()) {
                        releaseScanner(getService());
                    }
                }
            }
            if (msg.what == MESSAGE_SCAN_RESTART) {
                // The restart message only saves the scanner id 3 s after the scanner starts. It
                // restarts nothing.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    requestSaveScannerId(getService());
                }
            }
            // A state check and a timeout both force a full cycle: clear the flag, stop the
            // scanner, and queue a fresh start.
            if (msg.what == MESSAGE_SCAN_STATE_CHECK) {
                resetScanState();
            }
            if (msg.what == MESSAGE_SCAN_TIMEOUT) {
                for (ScanListener listener : getCallbacks(getService()).getListeners().values()) {
                    listener.onScanTimeout();
                }
                resetScanState();
            }
        }

        public final void resetScanState() {
            setScanning(getService(), false);
            releaseScanner(getService());
            getService().startScan();
        }

        public final void startBleScanLogic() {
            Logger.d("PairService", "startBleScanLogic");
            if (!EarbudsBleManager.getInstance().isScanAllowed()) {
                return;
            }
            // The scanner is restarted only when scanning is allowed globally and nothing is
            // connected with the screen on.
            if (getService().isIdleForScan()) {
                PairService.requestRestartScanner(getService());
            }
        }
    }

    /**
     * Returns the value it set, so calls can be used inline.
     */
    public static boolean setScanning(PairService s, boolean scanning) {
        s.scanning = scanning;
        return scanning;
    }

    public static boolean setScreenOn(PairService s, boolean screenOn) {
        s.screenOn = screenOn;
        return screenOn;
    }

    public static void requestDumpBondedDevices(PairService s) {
        s.dumpBondedDevices();
    }

    public static void requestSaveScannerId(PairService s) {
        s.saveScannerId();
    }

    public void resumeScan() {
        scanning = true;
        restartScannerNow();
    }

    public static void requestRestartScanner(PairService s) {
        s.restartScannerNow();
    }

    public static void releaseScanner(PairService s) {
        s.stopScanner();
    }

    public static boolean isScanning(PairService s) {
        return s.scanning;
    }

    public static PairListenerRegistry getCallbacks(PairService s) {
        return s.callbacks;
    }

    public static PairHandler getHandler(PairService s) {
        return s.handler;
    }

    public static GaiaBlePresenter.BleScanController getBleManager(PairService s) {
        return s.bleManager;
    }

    public static GaiaBlePresenter.GaiaLink getGaiaManager(PairService s) {
        return s.gaiaManager;
    }

    public Csr2GenPairController getStateMachine() {
        return stateMachine;
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public interface ScanListener {
        void onScanStarted();

        void onScanResult(ScanResult result);

        void onScanStopped();

        void onBleReset();

        void onScanTimeout();

        void onServiceBound(PairService service);

        /**
         * @param intent onStartCommand收到的intent
         */
        void onCommandReceived(Intent intent);

        /**
         * @param visibilityToShow 是否可以展示popup
         */
        void onPopupVisibilityChanged(boolean visibilityToShow);

        /**
         * 当PairService被调用onDestroy时回调
         */
        void onDestroy();
    }

    public GaiaBlePresenter.ScanEvents scanCallback = new GaiaBlePresenter.ScanEvents() {

        @Override
        public void onScanStarted() {
            // Listeners hear about a scan start only while the scanning flag is set and the
            // adapter is on.
            if (isScanning(PairService.this)) {
                if (getBleManager(PairService.this).getAdapter().isEnabled()) {
                    for (ScanListener listener : getCallbacks(PairService.this).getListeners().values()) {
                        listener.onScanStarted();
                    }
                }
            }
        }

        @Override
        public void onScanResult(ScanResult result) {
            for (ScanListener listener : getCallbacks(PairService.this).getListeners().values()) {
                listener.onScanResult(result);
            }
        }

        @Override
        public void onScanStopped() {
            // Every scan stop queues another start, so scanning keeps cycling while the service
            // lives.
            startScan();
            sendRefreshDeviceBroadcast(PairService.this);
            requestDumpBondedDevices(PairService.this);

            for (ScanListener listener : getCallbacks(PairService.this).getListeners().values()) {
                listener.onScanStopped();
            }
        }

        @Override
        public void onBleReset() {
            releaseScanner(PairService.this);
            GaiaDevice device = getGaiaManager(PairService.this).getConnectedDevice();
            if (device != null) {
                device.reset();
            }

            for (ScanListener listener : getCallbacks(PairService.this).getListeners().values()) {
                listener.onBleReset();
            }
        }

        @Override
        public void onScannerStopped() {
            // The scanner stopped on its own, so the 20-minute watchdog is cancelled.
            getHandler(PairService.this).removeMessages(MESSAGE_SCAN_TIMEOUT);
        }

        @Override
        public void onScannerStarted() {
            // A scanner start schedules saving its id in 3 s and a forced reset in 20 minutes.
            PairHandler.requestRestartScan(getHandler(PairService.this));
            PairHandler.requestTimeoutCheck(getHandler(PairService.this));
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.df(TAG, "BLE SCAN onScanFailed: %d", errorCode);
            // Only a registration failure resets BLE and restarts the service. Other codes are
            // only logged.
            if (errorCode == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                ScannerUtils.resetBleState();
                restartService();
            }
        }
    };

    /**
     * Distinct what values, because all these messages share one handler and removeMessages
     * matches on what.
     */
    private static final int MESSAGE_SCAN_START = 0xffff;
    private static final int MESSAGE_SCAN_RESTART = 0xfffd;
    private static final int MESSAGE_SCAN_STATE_CHECK = 0xfffc;
    private static final int MESSAGE_SCAN_STOP = 0xfffe;
    private static final int MESSAGE_SCAN_TIMEOUT = 0xfffb;

    private static final int SCAN_CHECK = 6000;
    private static final int SCAN_AGAIN = 6000;
    private static final int SCAN_DELAY = 1000;
    private static final int SCAN_RESTART = 3000;
    /**
     * 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes.
     */
    private static final int SCAN_TIMEOUT = 20 * 60 * 1000;

    private static final String TAG = "PairService";
    public PairServiceBinder binder;
    public PairHandler handler;
    public HandlerThread handlerThread;
    public GaiaBlePresenter.BleScanController bleManager;
    public GaiaBlePresenter.GaiaLink gaiaManager;
    public PairListenerRegistry callbacks = PairListenerRegistry.DEFAULT;
    public PowerManager.WakeLock wakeLock;
    /**
     * Volatile because receivers write these flags on the main thread while handler code reads
     * them on handlerThread.
     */
    public volatile boolean scanning;
    public volatile boolean screenOn = true;
    public Csr2GenPairController stateMachine;

    @Override
    public IBinder onBind(Intent intent) {
        // One binder is created lazily and returned to every client.
        if (binder == null) {
            binder = new PairServiceBinder();
        }
        return binder;
    }

    public class PairServiceBinder extends Binder {
        public PairService getService() {
            return PairService.this;
        }
    }

    /**
     * The partial wake lock is taken without a timeout and held until onDestroy.
     */
    @SuppressLint("WakelockTimeout")
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
        handlerThread = new HandlerThread("pair_handler_thread");
        handlerThread.start();
        // The thread must be started first, because the handler needs its looper.
        handler = new PairHandler(this, handlerThread.getLooper());
        bleManager = GaiaBlePresenter.getInstance().getBleScanController();
        gaiaManager = GaiaBlePresenter.getInstance().getGaiaLink();

        // The listener is set before gaia starts and before the first startScan, so no scan events
        // are missed.
        bleManager.init(this);
        bleManager.setListener(scanCallback);

        gaiaManager.connectService(this, GaiaGattBleService.DefaultGattBleService.class);
        gaiaManager.start();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torsazo.ticpod.service.ACTION_NEED_SHOW_POPUP");
        filter.addAction("com.torsazo.ticpod.service.ACTION_GAIA_LIFE");
        filter.addAction("ticpod_fastpair_ACTION_GRANT_BLE_SCAN_PERMISSION");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(actionReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_SCREEN_ON);
        filter2.addAction(Intent.ACTION_SCREEN_OFF);
        filter2.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            filter2.addAction(LocationManager.MODE_CHANGED_ACTION);
        }
        registerReceiver(screenReceiver, filter2);
        registerReceiver(bondReceiver, bondReceiver.getIntentFilter());
        Logger.i(TAG, "onCreate: ");

        dumpBondedDevices();
        // The state machine must exist before callbacks.init receives it.
        stateMachine = new Csr2GenPairController(this);
        callbacks.init(this, stateMachine);
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DEMO_ASSISTANT:PairService");
        wakeLock.acquire();
        // A scanner id left from an unclean stop is released before the first scan starts.
        clearScannerId();
        for (final ScanListener d : callbacks.getListeners().values()) {
            d.onServiceBound(this);
        }

        startScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quitSafely still delivers messages that are already due but drops delayed ones, such as
        // the pending timeout.
        wakeLock.release();
        handlerThread.quitSafely();
        for (final ScanListener d : callbacks.getListeners().values()) {
            d.onDestroy();
        }

        gaiaManager.release();
        bleManager.release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(bondReceiver);
        Logger.e(TAG, "onDestroy");
    }

    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.torsazo.ticpod.service.ACTION_NEED_SHOW_POPUP".equals(intent.getAction())) {
                // A missing extra counts as show.
                boolean shouldShow = intent.getBooleanExtra("params", true);
                for (final ScanListener callback : getCallbacks(PairService.this).getListeners().values()) {
                    callback.onPopupVisibilityChanged(shouldShow);
                }
            }
            if ("com.torsazo.ticpod.service.ACTION_GAIA_LIFE".equals(intent.getAction())) {
                // Only the value 1024 triggers a gaia disconnect and reconnect, followed by a scan
                // 5 s later.
                if (1024 == intent.getIntExtra("params", 0)) {
                    PairService.getGaiaManager(PairService.this).disconnect();
                    PairService.getGaiaManager(PairService.this).reconnect();
                    startScanDelayed();
                }
            }
            if ("ticpod_fastpair_ACTION_GRANT_BLE_SCAN_PERMISSION".equals(intent.getAction())) {
                startScan();
            }
        }
    };

    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                setScreenOn(PairService.this, true);
                startScan();
                Logger.d(TAG, "onReceive: ACTION_SCREEN_ON");
                DebugFlags.initLogFlags();
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // With the screen off the service is never idle, so the queued stop releases the
                // scanner after 6 s.
                setScreenOn(PairService.this, false);
                stopScan();
                Logger.d(TAG, "onReceive: ACTION_SCREEN_OFF");
            }
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                Logger.d(TAG, "onReceive: ACTION_USER_PRESENT");
            }
            // This action is registered only on KitKat and later, so older devices never reach
            // this branch.
            if (LocationManager.MODE_CHANGED_ACTION.equals(intent.getAction())) {
                if (LocationUtils.isLocationEnabled(context)) {
                    startScan();
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        // A sticky restart delivers a null intent, which skips the extra check and is passed to
        // listeners as null.
        if (intent != null) {
            int aVal = intent.getIntExtra("appsetup_EXTRA_EXTRA_KEEP_WORK", 0);
            // This extra value returns early without notifying listeners.
            if (aVal == 25811) {
                return START_STICKY;
            }
        }
        for (final ScanListener callback : callbacks.getListeners().values()) {
            callback.onCommandReceived(intent);
        }
        return START_STICKY;
    }

    /**
     * 判断当前是否空闲：没有已连接的BLE设备、gaia未连接并且屏幕亮着
     *
     * @return true 该service是空闲的
     */
    public boolean isIdleForScan() {
        List<BleDevice> connectedDevices = EarbudsBleManager.getInstance().getConnectedDevices();
        // A null list counts as zero connected devices.
        int bleConnectedSize = (connectedDevices != null) ? connectedDevices.size() : 0;
        Logger.df(TAG, "screenOn: %b, bleConnectSize: %d, gaia state: %d",
                screenOn, bleConnectedSize, gaiaManager.getState());
        // Idle requires all three conditions: no BLE device, no gaia link, and the screen on.
        return bleConnectedSize == 0
                && (!gaiaManager.isConnected())
                && screenOn;
    }

    public static class LocationPermissionHelper {

        /**
         * Every step runs on the main handler; the permission request starts 3 s after scheduling.
         */
        public Handler handler = AppContext.getMainHandler();

        public void scheduleLocationCheck(final Activity activity) {
            handler.postDelayed(() -> {
                requestLocationPermission(activity);
            }, 3000L);
        }

        private void requestLocationPermission(Activity activity) {
            PermissionUtils.newPermissionRequest(activity)
              .runtime()
              .permission(PermissionFilter.Group.LOCATION)
              .onGranted(result -> onPermissionResult(activity, result))
              .onDenied(denied -> onPermissionRequestResult(activity, denied))
              .start();
        }

        private void onPermissionResult(Activity activity, List<String> granted) {
            // Granted with location on sends the broadcast that makes PairService call startScan.
            // Otherwise the user is sent to the location settings dialog.
            if (LocationUtils.isLocationEnabled(activity)) {
                sendGrantScanPermissionBroadcast(activity);
            } else {
                showLocationSettingsDialog(activity);
            }
        }

        private void onPermissionRequestResult(Activity activity, List<String> denied) {
            if (PermissionUtils.anyMissing(activity, denied)) {
                showPermissionRationaleDialog(activity, denied);
            }
        }

        private void onLocationEnabled(Activity activity) {
            sendGrantScanPermissionBroadcast(activity);
        }

        public final void sendGrantScanPermissionBroadcast(Context context) {
            Intent intent = new Intent("ticpod_fastpair_ACTION_GRANT_BLE_SCAN_PERMISSION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public CommonDialog rationaleDialog;
        public CommonDialog settingsDialog;

        public final void showPermissionRationaleDialog(Activity activity,
          List<String> denied) {
            // Built once, using the first activity and denied list. Later calls show the same
            // dialog with its original message.
            if (rationaleDialog == null) {
                List<String> permissions = PermissionFilter.missing(activity, denied);
                String joined = TextUtils.join("\n", permissions);
                String message = activity.getString(OtaStrings.permissionRationale, joined);
                CommonDialog.Builder builder = new CommonDialog.Builder(activity, StyleIds.dialogTheme);
                builder.setCancelable(false);
                builder.setTitle(OtaStrings.permissionTitle);
                builder.setMessage(message);
                builder.setPositiveButton(OtaStrings.goSettings,
                        (dialog, which) -> onRetryDialogClick(activity, dialog, which));
                builder.setNegativeButton(OtaStrings.cancel,
                        (dlg, which) -> {
                        });
                rationaleDialog = builder.create();
            }
            // Showing a dialog for a destroyed activity is skipped.
            if (!activity.isDestroyed()) {
                rationaleDialog.show();
            }
        }

        private void onRetryDialogClick(Activity activity,
          DialogInterface dialog, int which) {
            SettingsRequest request = PermissionUtils.newPermissionRequest(activity)
              .runtime()
              .setting();
            // The grant broadcast is sent on return from settings, whatever the user changed
            // there.
            request.onReturn(() -> onLocationEnabled(activity));
            request.start();
        }

        public final void showLocationSettingsDialog(final Activity activity) {
            if (settingsDialog == null) {
                CommonDialog.Builder builder = new CommonDialog.Builder(activity, StyleIds.dialogTheme);
                builder.setCancelable(false);
                builder.setTitle(OtaStrings.permissionTitle);
                builder.setMessage(OtaStrings.locationServiceDisabled);
                builder.setPositiveButton(OtaStrings.goSettings,
                        (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        });
                builder.setNegativeButton(OtaStrings.cancel,
                        (dlg, which) -> {
                        });
                settingsDialog = builder.create();
            }
            if (!activity.isDestroyed()) {
                settingsDialog.show();
            }
        }
    }

    /**
     * Returns Unit because BondReceiver takes these as function callbacks.
     */
    private Unit onBonded(BluetoothDevice device) {
        saveBondedDevice(device);
        return Unit.INSTANCE;
    }

    private Unit onUnbonded(BluetoothDevice device) {
        saveBondedDeviceOnUnbond(device);
        return Unit.INSTANCE;
    }

    /**
     * Same work as saveBondedDevice. On unbond too, the saved address is refreshed and the device
     * is saved on the handler thread.
     */
    public final void saveBondedDeviceOnUnbond(BluetoothDevice device) {
        handler.post(() -> {
            BluetoothProxyDevice.saveBondedAddress();
            BluetoothProxyDevice.saveBondedDevices(device);
        });
    }

    public final void saveBondedDevice(BluetoothDevice device) {
        handler.post(() -> {
            BluetoothProxyDevice.saveBondedAddress();
            BluetoothProxyDevice.saveBondedDevices(device);
        });
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public BondReceiver bondReceiver = new BondReceiver(this::onBonded, this::onUnbonded);

}
