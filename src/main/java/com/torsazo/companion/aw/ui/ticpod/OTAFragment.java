/*
 * Drives a Bluetooth LE update of one earpiece. It scans for a device with one fixed advertised
 * name, connects, sets up the MTU and notifications, exchanges info headers, uploads a config
 * block, then streams an image, and optionally a touch image, as CRC-checked packets. Every
 * protocol step runs on the background OtaHandler and is chosen by a message code from 128 to 147.
 * mainHandler updates the views and fires response timeouts, each of which re-runs a step by its
 * code. Connector callbacks and device replies in onDataReceived move the shared state, the packet
 * cursors and otaType forward, mostly under stateLock, and schedule the next step.
 */
package com.torsazo.companion.aw.ui.ticpod;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.CheckUpdateResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import mms.ConnectionCallback;
import mms.BaseFragment;
import mms.Logger;
import app.core.CompanionTracker;
import mms.BleConnector;
import mms.BleScanner;
import mms.CrcUtil;
import mms.DownloadCallback;
import mms.DownloadTask;
import mms.Downloader;
import mms.ErrorReporter;
import mms.FileUtils;
import mms.OtaUuids;
import mms.PacketSizer;
import mms.ScanCallback;
import mms.ScannerFactory;

/**
 * Implements both the connection and the scan callbacks, so one object owns the scan, the link and
 * the transfer. The layout must provide the four bound views.
 */
public class OTAFragment extends BaseFragment implements ConnectionCallback, ScanCallback {

    /**
     * Besides being set by mainHandler, its current value is read back by onDataReceived to
     * compute progress for type 8.
     */
    @BindView(R.id.progressView)
    ProgressBar mProgressView;

    @BindView(R.id.progress)
    TextView mProgress;

    @BindView(R.id.status)
    TextView mStatus;

    /**
     * Disabled until progress reaches 100. It then either leads on to the direction-2 update or,
     * after showOtaSuccess, closes the activity.
     */
    @BindView(R.id.action)
    TextView mAction;

    /**
     * Two-byte reply that onDataReceived treats as acceptance of the current packet: it advances
     * packetIndex, updates progress and sends the next packet.
     */
    protected static final byte[] ackBytes = new byte[] { 0x11, 0x22 };

    /**
     * Two-byte reply that makes onDataReceived resend the current packet from sub-packet 0 without
     * advancing.
     */
    protected static final byte[] nackBytes = new byte[] { 0x33, 0x44 };

    /**
     * Transfer phase. It is written from several threads and read on the main thread, hence
     * volatile. Values used here: 0 idle or finished, 1 set by onConnecting, 2 by onConnected, 4
     * after a lost or failed connection, 5 while image packets go out, 6 after onOtaFailed, 7
     * while config packets go out.
     */
    protected volatile int state = 0;

    /**
     * Background thread whose looper runs OtaHandler. onDestroy quits it.
     */
    protected HandlerThread handlerThread;

    /**
     * Runs the protocol steps one at a time. scheduleStep posts to it by message code.
     */
    protected OtaHandler workHandler;

    /**
     * Main-thread handler. Codes 0 and 1 update status and progress. Codes 2 and 3 are response
     * timeouts whose arg2 is the work step to run when they fire. Codes 5 to 7 show the battery,
     * wrong-device and conflict dialogs, with the direction in obj.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // status text
                    mStatus.setText(msg.obj.toString());

                    // state is read when the message is handled, not when it is posted.
                    // onOtaFailed posts its status and then sets 6, so the failure dialog follows
                    // that status text, and any later status posted in state 6 shows it again.
                    if (state == 6) {
                        showOtaFailedDialog();
                    }
                    break;
                case 1: // progress
                    if (mProgressView != null) {
                        // obj holds the Integer boxed by postProgress.
                        int progress = (Integer) msg.obj;
                        mProgressView.setProgress(progress);
                        // Example: 42 is shown as "42%"; %% is a literal percent sign.
                        mProgress.setText(String.format(Locale.CHINA, "%1$d%%", progress));

                        // At 100 the run is over and the button is enabled. For direction 1 it
                        // keeps the initActionButton listener, which calls showOTA with 2. Any
                        // other direction saves the version and turns the button into a close
                        // action.
                        if (progress == 100) {
                            mAction.setEnabled(true);
                            if(direction == 1) {
                                mAction.setText(R.string.title_update_left);
                                mStatus.setText(R.string.right_ear_ota_successful);
                            } else {
                                showOtaSuccess();
                            }
                        }
                    } else {
                        Logger.d("OTAFragment", "mOtaProgress is null");
                    }
                    break;
                // A fired timeout re-runs the work step kept in arg2. sendTimeout stores 129
                // (disconnect) or 136 (resend), sendOtaFileInfo stores 130 and sendProfileInfo
                // stores 133.
                case 2: // response timeout
                case 3: // file info timeout
                    Logger.d("OTAFragment", "MSG_SEND_INFO_TIME_OUT|MSG_SEND_INFO_TIME_OUT time out");
                    scheduleStep(msg.arg2, 0);
                    break;
                case 5:
                    showBatteryWarningDialog((int)msg.obj);
                    break;
                case 6:
                    showWrongDeviceDialog((int)msg.obj);
                    break;
                case 7:
                    showConflictVersionDialog((int)msg.obj);
                    break;
            }
        }
    };

    /**
     * Set in onFound. readyOta dereferences it for logging, so it must be set before a connection
     * starts.
     */
    protected BluetoothDevice bluetoothDevice;

    /**
     * Side being updated, taken from the arguments. 0x02 picks the Left or Slave file and any
     * other value picks Right or Master. It is also compared with the side the device reports.
     */
    private int direction;

    /**
     * Set by release(). Once true, sendData writes nothing, and connectDevice, discoverServices,
     * enableNotification, onConnectionStateChanged, onServicesDiscovered, onMtuChanged and
     * onCharacteristicNotifyEnabled do nothing.
     */
    protected boolean stopped = false;

    /**
     * Segment cursor into otaData. Only device replies advance it (the ack bytes or a positive
     * 0x83). onOtaOver, onOtaFailed and type-9 completion reset it.
     */
    protected int packetIndex = 0;

    /**
     * Position inside the current segment. sendNextPacket increments it; each device reply resets
     * it to 0.
     */
    protected int subPacketIndex = 0;

    /**
     * True when otaData holds segmented packets from the profile loaders. False for the fixed
     * 256-byte format of loadFile and loadTouchFile, where each write must be confirmed before the
     * next and the last write ends the run.
     */
    protected boolean supportNewOtaProfile = false;

    /**
     * Image packets as [segment][packet][bytes]. In the segmented format each segment ends with a
     * 0x82 CRC packet, and one final segment holds the single byte 0x88.
     */
    protected byte[][][] otaData;

    /**
     * Set by onMtuChanged, then overwritten from bytes 9 and 10 of the device's file-info reply.
     * It sizes the config and profile packets.
     */
    protected int mtu;

    protected int configPacketIndex = 0;

    /**
     * Written by loadNewProfileFile and shown in sendNextPacket's log.
     */
    protected int totalPacketCount = 0;

    /**
     * Config block split into MTU-sized packets, each starting with 0x86. It is null after an IO
     * error or after onConfigFailed.
     */
    protected byte[][] configData;

    /**
     * Guards state and the packet cursors shared by sendNextPacket, sendNextConfigPacket,
     * scheduleNextPacket and onDataReceived.
     */
    protected final Object stateLock = new Object();

    /**
     * Cleared by each successful sendData and set again by onWritten. Only the fixed-size format
     * waits on it before the next write.
     */
    protected volatile boolean written = true;

    /**
     * Counts failed writes in sendData. It is reset when a connection attempt starts.
     */
    protected long failCount = 0;

    protected long startTime;

    /**
     * Raw file length read for the last info header, including the four trailing bytes.
     */
    protected long otaImageSize = 0;

    /**
     * Connect failures allowed in state 1; the sixth consecutive failure ends the run.
     */
    protected final int maxRetries = 5;

    /**
     * Delay before each reconnect attempt.
     */
    protected final int reconnectSpanMillis = 3000;

    protected int connectRetryCount = 0;

    /**
     * Incremented for every finished or failed run and on type-9 completion; otaFailedCount counts
     * only failures.
     */
    protected int otaOverCount = 0;

    protected int otaFailedCount = 0;

    private BleScanner scanner;

    private BleConnector connector;

    /**
     * Server answer from the arguments. number is the target version compared with the device,
     * version supplies the touch version, and url is downloaded when no local file is found.
     */
    private CheckUpdateResponse updateResponse;

    /**
     * Touch image packets. Its length adds to the progress denominator. It is an empty array when
     * no touch file exists and null after a read error.
     */
    protected byte[][][] touchData;

    /**
     * Transfer kind sent in the file-info header: 7 sends the side image only, 8 the Touch image
     * only, 9 the side image and then the Touch image. The device's profile reply picks it.
     */
    private int otaType;

    /**
     * Path chosen by initOtaFilePath; null when nothing matched.
     */
    private String otaFilePath;

    private String touchFilePath;

    /**
     * Touch version the device reported in byte 7 of the profile reply.
     */
    private byte deviceTouchVersion;

    /**
     * Second dot-separated field of updateResponse.version; for example, "1.5.0" gives 5.
     */
    private byte serverTouchVersion;

    /**
     * True between sendProfileInfo and the next 0x81 reply, which is then read as profile
     * information rather than as the reply to the file-info header.
     */
    private boolean profileInfoPending;

    /**
     * 0x14 selects Left/Right files and 0x15 selects Slave/Master. It is updated from the version
     * byte of the profile reply.
     */
    private int hardwareType = 0x14;

    private void initConnector() {
        connector = new BleConnector();
        // Subscribes this fragment to connection, discovery, MTU, notify, write and data
        // callbacks; onDestroy removes it.
        connector.addCallback(this);
    }

    private void initScanner() {
        scanner = ScannerFactory.create(context);
    }

    /**
     * The host activity must be OTAGuideActivity, since the click casts to it and opens the next
     * step with direction 2.
     */
    private void initActionButton() {
        mAction.setEnabled(false);
        mAction.setOnClickListener(view -> {
            ((OTAGuideActivity)getActivity()).showOTA(2, otaType);
        });
    }

    private void showOtaSuccess() {
        // Stores the new version number first, then replaces the listener with one that logs
        // completion, returns RESULT_OK and finishes.
        FileUtils.saveOtaVersion(context, updateResponse.number);
        mAction.setText(R.string.note_dialog_positive);
        mAction.setOnClickListener(view -> {
            CompanionTracker.getInstance().logEvent("ticpod", "ota_complete", "ota",
                    String.valueOf(updateResponse.number), null);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });
        mStatus.setText(R.string.left_ear_ota_successful);
    }

    /**
     * States from which a connection may start: idle, after a connection failure, or after a
     * failed run.
     */
    private boolean isReadyState() {
        return state == 0
                || state == 6 || state == 4;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ota;
    }

    @Override
    protected String getModuleName() {
        return "ticpod";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry direction, type and a CheckUpdateResponse under "param"; a
        // missing bundle throws here.
        Bundle args = getArguments();
        direction = args.getInt("direction");
        otaType = args.getInt("type");
        // otaType starts at 9 whatever the argument holds. The profile reply later sets it to 7, 8
        // or 9.
        otaType = 9;

        updateResponse = (CheckUpdateResponse) args.getSerializable("param");

        try {
            // Example: version "2.3.1" gives 3. A missing second field or a value outside -128 to
            // 127 is caught, and serverTouchVersion stays 0.
            serverTouchVersion = Byte.parseByte(updateResponse.version.split("\\.")[1]);
            Logger.d("OTAFragment", "mServerTouchVersion: "
                                    + (int)serverTouchVersion);
        } catch (NumberFormatException e) {
            Logger.d("OTAFragment", "", e);
        } catch (IndexOutOfBoundsException e) {
            Logger.d("OTAFragment", "", e);
        }

        Logger.d("OTAFragment", "mDirection: " + direction + " resp: " + updateResponse);
    }

    private void initOtaFilePath() {
        // Looks one directory level below OTA_DIR and keeps the last matching file, so when
        // several match, the listing order decides. It is called again whenever otaType or
        // hardwareType changes.
        Logger.d("OTAFragment", "initFilePath: " + otaType);
        File dirs = new File(FileUtils.OTA_DIR);
        if (!dirs.exists()) {
            return;
        }
        for (File file : dirs.listFiles()) {
            Logger.d("OTAFragment", "file: " + file.getName());
            if (file.isDirectory()) {
                Logger.d("OTAFragment", "dir name: " + file.getName());
                for (File file1 : file.listFiles()) {
                    Logger.d("OTAFragment", "file1: " + file1.getName());
                    if (otaType == 7 || otaType == 9) {
                        // Hardware 0x14 names the sides Left and Right, 0x15 names them Slave and
                        // Master. Direction 0x02 maps to Left or Slave.
                        if (hardwareType == 0x14) {
                            if (file1.exists()
                                 && file1.getName().contains(direction==0x02?"Left":"Right")) {
                                otaFilePath = file1.getPath();
                                Logger.d("OTAFragment", "ota file path: "
                                                        + file1.getPath());
                            }
                        } else if (hardwareType == 0x15) {
                            if (file1.exists()
                                    && file1.getName().contains(direction==0x02?"Slave":"Master")) {
                                otaFilePath = file1.getPath();
                                Logger.d("OTAFragment", "ota file path: "
                                                        + file1.getPath());
                            }
                        }
                    } else if (otaType == 8) {
                        if (file1.exists()
                                && file1.getName().contains("Touch")) {
                            otaFilePath = file1.getPath();
                            Logger.d("OTAFragment", "ota touch file path: "
                                    + file1.getPath());
                        }
                    }
                }
            }
        }
    }

    private void initTouchFilePath() {
        // Same directory walk, but always looks for "Touch". The result feeds loadTouchFile and
        // loadProfileFile, which skip the touch image when no path is found.
        Logger.d("OTAFragment", "initTouchFilePath");
        File dirs = new File(FileUtils.OTA_DIR);
        if (!dirs.exists()) {
            return;
        }
        for (File file : dirs.listFiles()) {
            Logger.d("OTAFragment", "file: " + file.getName());
            if (file.isDirectory()) {
                Logger.d("OTAFragment", "dir name: " + file.getName());
                for (File file1 : file.listFiles()) {
                    Logger.d("OTAFragment", "file1: " + file1.getName());
                    if (file1.exists()
                                && file1.getName().contains("Touch")) {
                        touchFilePath = file1.getPath();
                        Logger.d("OTAFragment", "ota touch file path: "
                                + file1.getPath());
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Paths are resolved before onStart can begin scanning. The work thread and the connector
        // exist before onFound or a connector callback can schedule a step.
        super.onViewCreated(view, savedInstanceState);
        initActionButton();
        initOtaFilePath();
        initTouchFilePath();
        initHandlerThread();
        initScanner();
        initConnector();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On Android 6 and later, scanning needs both the location permission and enabled GPS. On
        // refusal nothing starts here, and onRequestPermissionsResult starts the scan after a
        // grant. The state-0 check keeps a restart from scanning during a transfer.
        if (checkLocationPermission() && checkGpsEnabled()) {
            if (scanner != null && state == 0) {
                scanner.startScan(this);
            }
        }
    }

    protected void initHandlerThread() {
        handlerThread = new HandlerThread("OTAFragment");
        handlerThread.start();
        workHandler = new OtaHandler(handlerThread.getLooper());
    }

    private boolean checkLocationPermission() {
        // Returns true only when the permission is already held. Otherwise it requests it with
        // code 1 (behind a Yes/No dialog when the system suggests a rationale) and returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.ble_location_permission_tip)
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(context,
                                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }).create().show();
        } else {
            requestPermissions(
                    new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        return false;
    }

    private boolean checkGpsEnabled() {
        // Returns true only when the GPS provider is on. Otherwise it offers the location settings
        // screen and returns false, so the scan waits for the next onStart.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }

        new AlertDialog.Builder(context)
                .setMessage(R.string.ble_gps_enable_tip)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }).create().show();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Starts the scan once for each granted location permission under code 1, so granting both
        // coarse and fine starts it twice.
        if (requestCode == 1 && permissions.length > 0) {
            for (int i = 0; i < permissions.length; ++i) {
                if ((Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])
                        || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]))
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    scanner.startScan(this);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The scanner is stopped and released on every stop; onStart calls startScan on the same
        // instance.
        if (scanner != null) {
            scanner.stopScan();
            scanner.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("OTAFragment", "onDestroy");
        // release() marks the run stopped before the disconnect, so the callbacks it triggers do
        // nothing. Pending timeouts and queued packet sends are then dropped before the thread
        // quits.
        release();
        if (connector != null) {
            connector.removeCallback(this);
            connector.disconnect();
        }
        if (mainHandler != null) {
            mainHandler.removeMessages(3);
            mainHandler.removeMessages(2);
        }
        if (workHandler != null) {
            workHandler.removeMessages(132);
            workHandler.removeMessages(146);
        }
        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quit();
        }
    }

    private void showOtaFailedDialog() {
        // Confirming stops the run and navigates back. The battery and wrong-device dialogs below
        // do the same.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ota_failed_title)
                .setMessage(R.string.ota_failed_message)
                .setPositiveButton(R.string.note_dialog_positive, (dialog, which) -> {
                    dialog.dismiss();
                    release();
                    getActivity().onBackPressed();
                }).create().show();
    }

    /**
     * Confirming with dir 0x02 posts 100%, which takes the success path in mainHandler. Confirming
     * with 0x01 opens the direction-2 step, like the action button.
     */
    private void showConflictVersionDialog(int dir) {
        new AlertDialog.Builder(getActivity())
                .setMessage((dir == 0x02)?
                            R.string.conflict_version_left:R.string.conflict_version_right)
                .setPositiveButton(R.string.note_dialog_positive, (dialog, which) -> {
                    dialog.dismiss();
                    if (dir == 0x02) {
                        postProgress(100);
                    } else if (dir == 0x01) {
                        ((OTAGuideActivity)getActivity()).showOTA(2, otaType);
                    }
                }).create().show();
    }

    private void showBatteryWarningDialog(int dir) {
        new AlertDialog.Builder(getActivity())
                .setMessage((dir == 0x02)?
                        R.string.battery_warning_message_left:R.string.battery_warning_message_right)
                .setPositiveButton(R.string.note_dialog_positive, (dialog, which) -> {
                    dialog.dismiss();
                    release();
                    getActivity().onBackPressed();
                }).create().show();
    }

    private void showWrongDeviceDialog(int dir) {
        new AlertDialog.Builder(getActivity())
                .setMessage((dir == 0x02)?
                        R.string.wrong_ota_device_warning_left:R.string.wrong_ota_device_warning_right)
                .setPositiveButton(R.string.note_dialog_positive, (dialog, which) -> {
                    dialog.dismiss();
                    release();
                    getActivity().onBackPressed();
                }).create().show();
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
        // A new link is not usable yet: discovery, MTU and notification setup come first, and
        // onConnected runs only from onCharacteristicNotifyEnabled. Disconnects go straight to
        // handleConnectionChange.
        if (!stopped) {
            if (connected) {
                Logger.d("OTAFragment", "onConnectionStateChanged connected ready to discoverServices");
                discoverServices();
            } else {
                handleConnectionChange(connected);
            }
        }
    }

    public void handleConnectionChange(boolean connected) {
        Logger.d("OTAFragment", "onConnectionStateChanged " + connected + "; " + state);
        if (connected) {
            onConnected();
        } else {
            // No reply can arrive over a dropped link, so any pending response timeout is
            // cancelled.
            removeTimeout();
            /* If we were connecting and failed, let's try a few more times */
            if (state == 1) {
                Logger.d("OTAFragment", "mState == STATE_CONNECTING");
                connectRetryCount++;
                if (connectRetryCount > maxRetries) {
                    showStatusResource(R.string.status_connection_failed);
                    state = 4;
                    onOtaFailed();
                } else {
                    reconnect();
                }
            } else if (state == 5) {
                Logger.d("OTAFragment", "mState == STATE_OTA_ING");
                onOtaFailed();
            } else if (state != 0) {
                Logger.d("OTAFragment", "mState != STATE_IDLE");
                showStatusResource(R.string.status_disconnected);
                state = 4;
                onOtaFailed();
            }
        }

    }

    private void discoverServices() {
        if (!stopped) {
            // If discovery can't start, the link is dropped, and the disconnect callback then
            // retries or fails the run.
            if (!connector.startDiscovery()) {
                Logger.d("OTAFragment", "discoverServices reture false so bad");

                connector.disconnect();
            } else {
                Logger.d("OTAFragment", "discoverServices reture true but we need to wait the callback");
            }
        }
    }

    private void sendWrongDeviceMessage(int dir) {
        // obj carries the direction that picks the dialog text.
        Message msg = mainHandler.obtainMessage(6);
        msg.obj = dir;
        mainHandler.sendMessage(msg);
    }

    private void sendConflictMessage(int dir) {
        Message msg = mainHandler.obtainMessage(7);
        msg.obj = dir;
        mainHandler.sendMessage(msg);
    }

    private void sendBatteryMessage(int dir) {
        Message msg = mainHandler.obtainMessage(5);
        msg.obj = dir;
        mainHandler.sendMessage(msg);
    }

    protected void showStatusResource(int resId) {
        // The string is resolved here, so the fragment must still be attached when this is called.
        postStatus(getString(resId));
    }

    protected void postStatus(String status) {
        Message msg = mainHandler.obtainMessage(0);
        msg.obj = status;
        mainHandler.sendMessage(msg);
    }

    protected void postProgress(int progress) {
        Message msg = mainHandler.obtainMessage(1);
        msg.obj = progress;
        mainHandler.sendMessage(msg);
    }

    protected void scheduleStep(int stepMessage, long delay) {
        // Drops any queued message with the same code first, so repeated calls collapse into one
        // pending run. For example, two calls for 132 within 10 ms send only once.
        workHandler.removeMessages(stepMessage);

        if (delay == 0) {
            workHandler.sendEmptyMessage(stepMessage);
        } else {
            workHandler.sendEmptyMessageDelayed(stepMessage, delay);
        }
    }

    protected void sendTimeout(int payLoad, int info, long millis) {
        // Arms a main-thread timeout; when it fires, mainHandler runs work step info.
        // removeTimeout clears all of them, so callers clear before re-arming to keep only one.
        // payLoad goes into arg1, which mainHandler does not read.
        Logger.d("OTAFragment", "sendTimeout info "+payLoad+" ; cmd "+info+" ; millis "+millis);
        Message msg = mainHandler.obtainMessage(2);
        msg.arg1 = payLoad;
        msg.arg2 = info;
        mainHandler.sendMessageDelayed(msg, millis);
    }

    protected void removeTimeout() {
        Logger.d("OTAFragment", "removeTimeout");
        mainHandler.removeMessages(2);
    }

    protected void onConnecting() {
        Logger.d("OTAFragment", "onConnecting");
        // startTime marks the beginning of this attempt; the state becomes 1 so that a failure is
        // counted as a connect retry.
        startTime = System.currentTimeMillis();
        showStatusResource(R.string.status_connecting);
        state = 1;
    }

    protected void onConnected() {
        Logger.d("OTAFragment", "onConnected");
        // Starts the exchange by sending the profile-info header (step 147) and clears the retry
        // counter.
        scheduleStep(147, 0);
        showStatusResource(R.string.status_connected);
        state = 2;
        connectRetryCount = 0;
    }

    protected void onLoadFileFailed() {
        // Only logs; no further step is scheduled from here.
        Logger.d("OTAFragment", "onLoadFileFailed");
    }

    protected void onLoadFileSuccessfully() {
        Logger.d("OTAFragment", "onLoadFileSuccessfully");
        // Starts the image transfer once otaData is built.
        scheduleStep(131, 0);
    }

    protected void onLoadOtaConfigFailed() {
        Logger.d("OTAFragment", "onLoadOtaConfigFailed");
    }

    protected void onLoadOtaConfigSuccessfully() {
        Logger.d("OTAFragment", "onLoadOtaConfigSuccessfully");
        // Starts sending the config packets built by loadOtaConfig.
        scheduleStep(145, 0);
    }

    protected void onOtaOver() {
        Logger.d("OTAFragment", "onOtaOver");
        // Posts 100% so mainHandler shows completion. It resets the cursors and returns to state
        // 0, a state from which readyOta may start again.
        otaOverCount++;
        showStatusResource(R.string.status_ota_over);
        postProgress(100);
        packetIndex = 0;
        subPacketIndex = 0;
        configPacketIndex = 0;
        state = 0;
    }

    protected void onOtaFailed() {

        Logger.d("OTAFragment", "onOtaFailed");
        // Leaves state 6, which lets readyOta start again and makes the status message open the
        // failure dialog.
        otaOverCount++;
        otaFailedCount++;
        showStatusResource(R.string.status_ota_failed);
        connectRetryCount = 0;
        packetIndex = 0;
        subPacketIndex = 0;
        configPacketIndex = 0;
        state = 6;
    }

    protected void onConfigFailed() {
        // Drops the config block and returns to idle; the caller disconnects.
        showStatusResource(R.string.status_config_failed);
        configData = null;
        configPacketIndex = 0;
        configPacketIndex = 0;
        state = 0;
    }

    protected void onWriteAcknowledged() {
        // Lets a fixed-format sendNextPacket proceed after the previous write has been confirmed.
        written = true;
        Logger.d("OTAFragment", "onWritten mWritten = true");
    }

    private int computeDataLength(int totalLength) {
        // The last four bytes of the file are left out of the image except for type 8. For
        // example, a 1004-byte file gives 1000 for types 7 and 9 and 1004 for type 8.
        if (otaType == 9 || otaType == 7) {
            return totalLength - 4;
        } else if (otaType == 8) {
            return totalLength;
        } else {
            return totalLength - 4;
        }
    }

    protected void sendOtaFileInfo() {
        // Sends the 15-byte header 0x80, "BEST", image size, CRC32 of the image, otaType,
        // serverTouchVersion, with size and CRC little-endian. For example, size 0x12345 is sent
        // as 45 23 01 00. The device's 0x81 reply drives the next step.
        Logger.d("OTAFragment", "sendFileInfo MSG_SEND_INFO_TIME_OUT");
        FileInputStream fis = null;

        try {

            fis = new FileInputStream(otaFilePath);
            // For a FileInputStream on a local file, available() gives the remaining length, used
            // here as the file size.
            int available = fis.available();
            otaImageSize = available;
            int imageSize = computeDataLength(available);;
            byte img[] = new byte[imageSize];

            fis.read(img, 0, imageSize);

            long crc32 = CrcUtil.checksum(img, 0, imageSize);

            // Unless the 0x81 reply removes message 3 within 5 s, mainHandler then runs step 130
            // (loadTouchFile and loadFile).
            Message msg = mainHandler.obtainMessage(3);
            msg.arg1 = 0;
            msg.arg2 = 130;
            mainHandler.sendMessageDelayed(msg, 5000);

            if (otaType == 8) {
                Logger.d("OTAFragment", "touch file path: " + otaFilePath);
                Logger.d("OTAFragment", "otaImgSize: " + otaImageSize);
                Logger.d("OTAFragment", "mServerTouchVersion: " + serverTouchVersion);
            }
            sendData(new byte[] {
                (byte) 0x80, 'B', 'E', 'S', 'T', (byte) imageSize,
                (byte) (imageSize >> 8),
                (byte) (imageSize >> 16),
                (byte) (imageSize >> 24),
                (byte) crc32,
                (byte) (crc32 >> 8),
                (byte) (crc32 >> 16),
                (byte) (crc32 >> 24),
                (byte) otaType,
                (byte) serverTouchVersion
            });
        } catch (Exception e) {
            // Any failure ends the run and disconnects.
            ErrorReporter.report(e);
            onOtaFailed();
            scheduleStep(129, 0);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    protected void sendProfileInfo() {
        // Same header layout, but with the type byte 0x0A and the last four bytes always left out.
        // profileInfoPending is set before sending so the reply is read as profile information. If
        // no reply comes within 5 s, step 133 sends the file-info header instead.
        Logger.d("OTAFragment", "sendFileInfo MSG_SEND_INFO_TIME_OUT");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(otaFilePath);
            int available = fis.available();
            otaImageSize = available;
            int imageSize = available - 4;
            byte img[] = new byte[imageSize];

            fis.read(img, 0, imageSize);

            long crc32 = CrcUtil.checksum(img, 0, imageSize);
            Message msg = mainHandler.obtainMessage(3);
            msg.arg1 = 0;
            msg.arg2 = 133;
            mainHandler.sendMessageDelayed(msg, 5000);
            profileInfoPending = true;
            sendData(new byte[] {
                    (byte) 0x80, 'B', 'E', 'S', 'T',
                    (byte) imageSize,
                    (byte) (imageSize >> 8),
                    (byte) (imageSize >> 16),
                    (byte) (imageSize >> 24),
                    (byte) crc32,
                    (byte) (crc32 >> 8),
                    (byte) (crc32 >> 16),
                    (byte) (crc32 >> 24),
                    (byte) 0x0A,
                    (byte) serverTouchVersion
            });
        } catch (Exception e) {
            ErrorReporter.report(e);
            onOtaFailed();
            scheduleStep(129, 0);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    private void loadOtaConfig() {
        // Builds a 92-byte config block: 88 bytes of fields followed by their CRC32. It then
        // splits the block into packets of at most mtu bytes, each starting with 0x86.
        Logger.e("OTAFragment", "loadOtaConfig");
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(otaFilePath);

            int available = fis.available();
            byte[] img = new byte[available];

            fis.read(img, 0, available);

            byte[] data = new byte[88 + 4];
            data[0] = 0x58;
            data[1] = 0x00;
            data[2] = 0x00;
            data[3] = 0x00;
            // Bytes 4 to 6 copy the first three of the file's four trailing bytes; every byte not
            // set here stays 0.
            data[4] = img[available - 4];
            data[5] = img[available - 3];
            data[6] = img[available - 2];
            data[8] = 0x00;

            // The CRC covers bytes 0 to 87 and is stored little-endian in bytes 88 to 91.
            long crc32 = CrcUtil.checksum(data, 0, 88);
            data[88] = (byte) crc32;
            data[89] = (byte) (crc32 >> 8);
            data[90] = (byte) (crc32 >> 16);
            data[91] = (byte) (crc32 >> 24);

            // mtu must be above 1. Example: mtu 23 gives 22 payload bytes and ceil(92/22) = 5
            // packets of 22, 22, 22, 22 and 4 bytes, which are 23, 23, 23, 23 and 5 bytes with the
            // prefix.
            int configSize = getMtuSize() - 1;
            int packetTotalCount = (data.length + configSize - 1) / configSize;
            configData = new byte[packetTotalCount][];
            int used = 0;

            for (int i = 0; i < packetTotalCount; i++) {
                int want = configSize;
                if (used + want > data.length) {
                    want = data.length - used;
                }
                byte[] configBytes = new byte[want + 1];
                configData[i] = configBytes;
                configBytes[0] = (byte) 0x86;
                System.arraycopy(data, used, configData[i], 1, want);
                used += want;
            }

        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
            configData = null;
        } catch (IOException e) {
            ErrorReporter.report(e);
            configData = null;
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }

        // A null block, whether never built or cleared by an IO error, reports failure; otherwise
        // step 145 starts sending.
        if (configData != null) {
            onLoadOtaConfigSuccessfully();
        } else {
            onLoadOtaConfigFailed();
        }
    }

    protected void loadProfileFile() {
        // Builds touchData in the same segmented layout as loadNewProfileFile, from the Touch file
        // minus its last four bytes. Unlike that method it reports no result, so step 134 relies
        // on the loadNewProfileFile call that follows it.
        Logger.d("OTAFragment", "loadFileForNewProfile");

        if (TextUtils.isEmpty(touchFilePath)) {
            // With no touch file, an empty array contributes 0 to the progress denominator.
            touchData = new byte[0][][];
            return;
        }

        supportNewOtaProfile = true;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(touchFilePath);
            int available = fis.available();
            int totalLength = available - 4;
            // PacketSizer gives the payload per packet and the bytes per CRC segment. A payload of
            // 0 would make the divisions below throw.
            int dataLength = PacketSizer.computePayloadSize(totalLength, getMtuSize(), supportsNewProfile());
            int packetCount = (totalLength + dataLength - 1) / dataLength;

            int onePercentBytes = PacketSizer.computeOnePercentBytes(totalLength);
            // Example: 1000 bytes with a 100-byte segment gives crcCount 10, and touchData gets
            // one extra slot for the end marker.
            int crcCount = (totalLength + onePercentBytes - 1) / onePercentBytes;

            touchData = new byte[crcCount + 1][][];

            Logger.e("OTAFragment", "new profile imgeSize: " + totalLength
                    + "; totalPacketCount " + packetCount + "; onePercentBytes "
                    + onePercentBytes + "; crcCount " + crcCount);

            int crcStart = 0;
            int crcBytes = 0;
            byte[] imgBytes = new byte[totalLength];

            fis.read(imgBytes, 0, totalLength);

            for (int j = 0; j < crcCount; j++) {
                if (0 == dataLength) {
                    Logger.e("OTAFragment", ">>");
                }

                // Segments hold onePercentBytes each; the last takes the remainder. Example:
                // payload 40 and segment 100 give 3 packets of 40, 40 and 20 bytes.
                int subInfoCount = (onePercentBytes
                        + dataLength - 1) / dataLength;
                crcBytes = onePercentBytes;
                if (crcCount - 1 == j) {
                    crcBytes = totalLength - crcStart;
                    subInfoCount = (crcBytes + dataLength - 1) / dataLength;
                }

                Logger.d("OTAFragment", "CRC BYTES = " + crcBytes);
                touchData[j] = new byte[subInfoCount + 1][];

                int mStart = crcStart;
                for (int i = 0; i < subInfoCount; i++) {
                    byte[] configBytes;
                    int want = dataLength;
                    // The last packet carries the remainder, such as 100 % 40 = 20, unless the
                    // segment divides evenly.
                    if (i == subInfoCount - 1 && crcBytes % dataLength != 0) {
                        want = crcBytes % dataLength;
                    }

                    configBytes = new byte[want + 1];
                    touchData[j][i] = configBytes;

                    System.arraycopy(imgBytes, mStart, touchData[j][i], 1, want);
                    touchData[j][i][0] = (byte) 0x85;
                    mStart += want;
                }

                // The CRC covers exactly this segment's bytes, so the device can check each
                // segment before the next.
                long crc32 = CrcUtil.checksum(imgBytes, crcStart, crcBytes);

                // Closing 9-byte packet for the segment: 0x82, "BEST", then the CRC32
                // little-endian.
                touchData[j][subInfoCount] = new byte[] {
                        (byte) 0x82, 'B', 'E', 'S', 'T',
                        (byte) crc32,
                        (byte) (crc32 >> 8),
                        (byte) (crc32 >> 16),
                        (byte) (crc32 >> 24)
                };

                crcStart += crcBytes;
            }

            // A last segment holding only the byte 0x88 ends the transfer; the device then answers
            // with 0x84 or a 4-byte 0x83.
            touchData[crcCount] = new byte[1][];
            touchData[crcCount][0] = new byte[] { (byte)0x88 };

        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
            touchData = null;
        } catch (IOException e) {
            ErrorReporter.report(e);
            touchData = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    protected void loadNewProfileFile() {
        // Same segmented layout as loadProfileFile, but for otaFilePath, with the size taken from
        // computeDataLength. It also sets totalPacketCount and reports the outcome.
        Logger.d("OTAFragment", "loadFileForNewProfile");
        supportNewOtaProfile = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(otaFilePath);
            int available = fis.available();
            int totalLength = computeDataLength(available);
            int dataLength = PacketSizer.computePayloadSize(totalLength, getMtuSize(), supportsNewProfile());
            int packetTotalCount = (totalLength + dataLength - 1) / dataLength;

            int onePercentBytes = PacketSizer.computeOnePercentBytes(totalLength);
            int crcCount = (totalLength + onePercentBytes - 1) / onePercentBytes;

            totalPacketCount = packetTotalCount;
            otaData = new byte[crcCount + 1][][];

            Logger.e("OTAFragment", "new profile imgeSize: " + totalLength
                                    + "; totalPacketCount " + packetTotalCount
                                    + "; onePercentBytes " + onePercentBytes + "; crcCount " + crcCount);

            int crcStart = 0;
            int crcBytes = 0;
            byte[] imgBytes = new byte[totalLength];

            fis.read(imgBytes, 0, totalLength);

            for (int j = 0; j < crcCount; j++) {
                if (dataLength == 0) {
                    Logger.e("OTAFragment", ">>");
                }

                int subInfoCount = (onePercentBytes + dataLength - 1) / dataLength;
                crcBytes = onePercentBytes;
                if (crcCount - 1 == j) {
                    crcBytes = totalLength - crcStart;
                    subInfoCount = (crcBytes + dataLength - 1) / dataLength;
                }

                Logger.d("OTAFragment", "CRC BYTES = " + crcBytes);
                otaData[j] = new byte[subInfoCount + 1][];

                int mStart = crcStart;
                for (int i = 0; i < subInfoCount; i++) {
                    byte[] configBytes;
                    int want = dataLength;
                    if (i == subInfoCount - 1 && crcBytes % dataLength != 0) {
                        want = crcBytes % dataLength;
                    }

                    configBytes = new byte[want + 1];
                    otaData[j][i] = configBytes;

                    System.arraycopy(imgBytes, mStart, otaData[j][i], 1, want);
                    otaData[j][i][0] = (byte) 0x85;
                    mStart += want;
                }
                long crc32 = CrcUtil.checksum(imgBytes, crcStart, crcBytes);

                otaData[j][subInfoCount] = new byte[] {
                        (byte) 0x82, 'B', 'E', 'S', 'T',
                        (byte) crc32,
                        (byte) (crc32 >> 8),
                        (byte) (crc32 >> 16),
                        (byte) (crc32 >> 24)
                };

                crcStart += crcBytes;
            }

            otaData[crcCount] = new byte[1][];
            otaData[crcCount][0] = new byte[] {
                    (byte) 0x88
            };

        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
            otaData = null;
        } catch (IOException e) {
            ErrorReporter.report(e);
            otaData = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }

        // On success, step 131 starts sending from segment 0.
        if (otaData == null) {
            onLoadFileFailed();
        } else {
            onLoadFileSuccessfully();
        }
    }

    @Deprecated
    protected void loadProfileLegacy() {
        Logger.d("OTAFragment", "loadFileForNewProfile");
        supportNewOtaProfile = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(otaFilePath);

            int available = fis.available();
            int totalLength = computeDataLength(available);

            getMtuSize();
            int dataLength = PacketSizer.computePayloadSize(totalLength);

            int packetTotalCount = PacketSizer.computePacketCount(totalLength);
            int crcCount = PacketSizer.computeCrcCount(totalLength);
            otaData = new byte[crcCount + 1][][];

            Logger.e("OTAFragment", "new profile totalLength: "
                                    + available + "; packetTotalCount "
                                    + packetTotalCount
                                    + "; packet payload "
                                    + dataLength + "; crcCount " + crcCount);

            byte[] imgBytes = new byte[totalLength];
            int start = 0;

            fis.read(imgBytes, 0, totalLength);

            for (int j = 0; j < crcCount; j++) {
                // Packets for segment j run from ceil(j/crcCount*total) up to the next such bound.
                // Example: 10 packets over 4 segments gives bounds 0, 3, 5, 8, 10, so the counts
                // are 3, 2, 3, 2.
                int begin = (int) Math.ceil((j * 1.0 / crcCount) * packetTotalCount);
                int subInfoCount = (int) Math.ceil(((j + 1) * 1.0 / crcCount) * packetTotalCount)
                        - begin;
                otaData[j] = new byte[subInfoCount + 1][];

                int mStart = start;
                for (int i = 0; i < subInfoCount; i++) {
                    byte[] configBytes;
                    int want = dataLength;
                    if (mStart + want > totalLength) {
                        want = totalLength - mStart;
                    }

                    configBytes = new byte[want + 1];
                    otaData[j][i] = configBytes;

                    System.arraycopy(imgBytes, mStart, otaData[j][i], 1, want);
                    otaData[j][i][0] = (byte) 0x85;
                    mStart += want;
                }
                // The CRC covers the bytes actually packed into this segment, from start to
                // mStart.
                long crc32 = CrcUtil.checksum(imgBytes, start, mStart - start);

                otaData[j][subInfoCount] = new byte[] {
                        (byte) 0x82, 'B', 'E', 'S', 'T',
                        (byte) crc32,
                        (byte) (crc32 >> 8),
                        (byte) (crc32 >> 16),
                        (byte) (crc32 >> 24),
                };

                start = mStart;
            }

            otaData[crcCount] = new byte[1][];
            otaData[crcCount][0] = new byte[] { (byte)0x88, };

        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
            otaData = null;
        } catch (IOException e) {
            ErrorReporter.report(e);
            otaData = null;
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }

        if (otaData == null) {
            onLoadFileFailed();
        } else {
            onLoadFileSuccessfully();
        }
    }

    protected void loadTouchFile() {
        // Fixed format for the Touch file: 256-byte chunks, each behind a 16-byte header and
        // stored as a single packet. Example: 600 image bytes give 3 packets with 256, 256 and 88
        // content bytes.
        Logger.d("OTAFragment", "loadTouchFile");

        if (TextUtils.isEmpty(touchFilePath)) {
            touchData = new byte[0][][];
            return;
        }
        supportNewOtaProfile = false;
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(touchFilePath);
            int available = fis.available();
            int totalLength = available - 4;
            getMtuSize();
            int dataLength = 256;
            int packetCount = (totalLength + dataLength - 1) / dataLength;
            touchData = new byte[packetCount][][];

            Logger.e("OTAFragment", "totalLength: " + available + " packetCount "
                                    + packetCount + " packet payload " + dataLength);

            byte[] headerBytes;
            byte[] contentBytes;
            int start = 0, i = 0;

            while (i < packetCount) {
                int want = dataLength;

                if (start + want > totalLength) {
                    want = totalLength - start;
                }

                headerBytes = new byte[16];
                contentBytes = new byte[want];

                // The stream is read in order, so chunk i holds bytes i*256 onward.
                fis.read(contentBytes, 0, want);
                long crc32 = CrcUtil.checksum(contentBytes, 0, want);

                // Header: 0xBE, 0x64, packet count (2 bytes), content length (4 bytes), content
                // CRC32 (4 bytes), packet index (2 bytes), 0, all little-endian, then a check
                // byte.
                headerBytes[0] = (byte)0xBE;
                headerBytes[1] = (byte)0x64;
                headerBytes[2] = (byte) packetCount;
                headerBytes[3] = (byte) (packetCount >> 8);
                headerBytes[4] = (byte) want;
                headerBytes[5] = (byte) (want >> 8);
                headerBytes[6] = (byte) (want >> 16);
                headerBytes[7] = (byte) (want >> 24);

                headerBytes[8] = (byte) crc32;
                headerBytes[9] = (byte) (crc32 >> 8);
                headerBytes[10] = (byte) (crc32 >> 16);
                headerBytes[11] =(byte) (crc32 >> 24);

                headerBytes[12] = (byte) i;
                headerBytes[13] = (byte) (i >> 8);
                headerBytes[14] = 0;
                // The check byte is the bitwise complement of CrcUtil.checksum over header bytes 0
                // to 14.
                headerBytes[15] = (byte) ~CrcUtil.checksum(headerBytes, 15);

                touchData[i] = new byte[1][];
                touchData[i][0] = new byte[headerBytes.length + contentBytes.length];
                System.arraycopy(headerBytes, 0, touchData[i][0], 0, headerBytes.length);
                System.arraycopy(contentBytes, 0, touchData[i][0], headerBytes.length, contentBytes.length);
                start += want;
                i++;
            }

        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
            touchData = null;
        } catch (IOException e) {
            ErrorReporter.report(e);
            touchData = null;
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    protected void loadFile() {
        // Builds otaData for the side image in the same 16-byte-header format as loadTouchFile,
        // then reports the outcome like the other loaders.
        Logger.d("OTAFragment", "loadFile");
        supportNewOtaProfile = false;
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(otaFilePath);
            int available = fis.available();
            int totalLength = computeDataLength(available);
            getMtuSize();
            int dataLength = 256;
            int packetCount = (totalLength + dataLength - 1) / dataLength;
            otaData = new byte[packetCount][][];

            Logger.e("OTAFragment", "totalLength: " + available + " packetCount "
                                    + packetCount + " packet payload " + dataLength);

            int i = 0;
            int step = dataLength;
            int mStart = 0;

            while (i < packetCount) {
                int want = dataLength;

                if (mStart + want > totalLength) {
                    want = totalLength - mStart;
                }

                otaData[i] = new byte[1][];
                otaData[i][0] = new byte[want + 16];

                // Reads the content straight into the buffer after the 16 header bytes, and the
                // CRC is taken over that region before the header is filled in.
                fis.read(otaData[i][0], 16, want);
                long crc32 = CrcUtil.checksum(otaData[i][0], 16, want);

                otaData[i][0][0] = (byte) 0xBE;
                otaData[i][0][1] = (byte) 0x64;
                otaData[i][0][2] = (byte) packetCount;
                otaData[i][0][3] = (byte) (packetCount >> 8);
                otaData[i][0][4] = (byte) want;
                otaData[i][0][5] = (byte) (want >> 8);
                otaData[i][0][6] = (byte) (want >> 16);
                otaData[i][0][7] = (byte) (want >> 24);

                otaData[i][0][8] = (byte) crc32;
                otaData[i][0][9] = (byte) (crc32 >> 8);
                otaData[i][0][10] = (byte) (crc32 >> 16);
                otaData[i][0][11] = (byte) (crc32 >> 24);

                otaData[i][0][12] = (byte) i;
                otaData[i][0][13] = (byte) (i >> 8);
                otaData[i][0][14] = 0;
                otaData[i][0][15] = (byte) ~CrcUtil.checksum(otaData[i][0], 15);

                mStart += step;
                i++;
            }

        } catch (FileNotFoundException e) {
            ErrorReporter.report(e);
            otaData = null;
        } catch (IOException e) {
            ErrorReporter.report(e);
            otaData = null;
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }

        if (otaData == null) {
            onLoadFileFailed();
        } else {
            onLoadFileSuccessfully();
        }
    }

    protected void readyOta() {
        // Connects at once, but only from idle or after a failure. Progress goes back to 0 for the
        // new attempt.
        Logger.d("OTAFragment", "readyOta state: " + state);
        Logger.d("OTAFragment", "ota device: " + bluetoothDevice.getName()
                + " addr: " + bluetoothDevice.getAddress());
        Logger.d("OTAFragment", "ota file path: " + otaFilePath);
        if (isReadyState()) {
            postProgress(0);
            scheduleStep(128, 0);
        }
    }

    protected void reconnect() {
        Logger.d("OTAFragment", "reconnect " + state + " SPAN TIME IS "
                                 + reconnectSpanMillis);

        // Forcing state 0 makes the check below always pass, so the retry is scheduled after
        // reconnectSpanMillis.
        state = 0;
        if (isReadyState()) {
            postProgress(0);
            scheduleStep(128, reconnectSpanMillis);
        }
    }

    protected void startOta() {
        // State 5 must be set before step 132, since sendNextPacket sends nothing in any other
        // state.
        Logger.d("OTAFragment", "startOta " + supportNewOtaProfile);
        showStatusResource(R.string.status_transf_file);
        state = 5;
        scheduleStep(132, 0);
    }

    protected void startOtaConfig() {
        Logger.e("OTAFragment", "startOta " + state);
        // State 7 must be set before step 146, since sendNextConfigPacket sends nothing in any
        // other state.
        state = 7;
        scheduleStep(146, 0);
    }

    protected void sendNextPacket() {
        // Sends one packet per call. onWritten schedules the next after 10 ms, and device replies
        // move to the next segment.
        synchronized (stateLock) {
            if (state != 5 || otaData == null) {
                Logger.d("OTAFragment", "otaNext  -> mState != STATE_OTA_ING || mOtaData == null ");
                return;
            }

            // Once every segment has been accepted, nothing is left to send.
            if (packetIndex == otaData.length) {
                Logger.d("OTAFragment", "otaNext -> mState != STATE_OTA_ING || mOtaData == null ");
                return;
            }

            Logger.d("OTAFragment", "otaNext totalPacketCount = " + totalPacketCount
                    + " ; subCount " + packetIndex + "; " + subPacketIndex
                    + "; " + otaData[packetIndex].length);
            // In the fixed format the previous write must be confirmed first; the later onWritten
            // reschedules this call.
            if (!supportNewOtaProfile && !written) {
                Logger.d("OTAFragment", "otaNext  -> (mSupportNewOtaProfile || mWritten) is false  "
                        + supportNewOtaProfile + " ;" + written);
                return;
            }

            // When subPacketIndex equals the segment length, the segment has been sent and nothing
            // goes out until a device reply resets it.
            if (subPacketIndex < otaData[packetIndex].length) {
                if (!sendData(otaData[packetIndex][subPacketIndex])) {
                    Logger.d("OTAFragment", "otaNext write failed , try to resend");
                    // A refused write is retried after 40 ms with the same indices.
                    scheduleStep(132, 40);
                } else if (!supportNewOtaProfile && packetIndex == otaData.length - 1) {
                    onOtaOver();
                } else {
                    subPacketIndex++;
                    // After a segment's last packet, the device has 30 s to reply before step 129
                    // disconnects. Between packets a 10 s timeout resends through step 136.
                    if (subPacketIndex == otaData[packetIndex].length) {
                        removeTimeout();
                        sendTimeout(0, 129, 30 * 1000);
                    } else {
                        removeTimeout();
                        sendTimeout(0, 136, 10000);
                    }
                }
            }
        }
    }

    protected void sendNextConfigPacket() {
        // Sends the config packets in order; onWritten schedules each next one after 10 ms.
        synchronized (stateLock) {
            if (state != 7 || configData == null) {
                Logger.d("OTAFragment", "otaConfigNext mState != STATE_OTA_CONFIG || mOtaConfigData == null");
                return;
            }

            if (configPacketIndex == configData.length) {
                Logger.d("OTAFragment", "otaConfigNext mOtaConfigPacketCount == mOtaConfigData.length");
                return;
            }

            Logger.d("OTAFragment", "otaConfigNext "
                    + configPacketIndex
                    + "; "
                    + configData.length
                    + " mWritten = "
                    + written);
            if (!sendData(configData[configPacketIndex])) {
                Logger.e("OTAFragment", "otaConfigNext write failed");
                scheduleStep(146, 10);
            } else {
                configPacketIndex++;
                // After the last packet, the device has 5 s to send its 0x87 verdict before step
                // 129 disconnects.
                if (configPacketIndex == configData.length) {
                    sendTimeout(0, 129, 5000);
                }
            }
        }
    }

    protected void release() {
        // Cancels both kinds of timeout and blocks further writes and connector steps. Work
        // messages already queued still run.
        removeTimeout();
        mainHandler.removeMessages(3);
        stopped = true;
    }

    protected void scheduleNextPacket(long delay) {
        // Called from onWritten; the state decides whether an image or a config packet follows.
        synchronized (stateLock) {
            if (state == 5) {
                scheduleStep(132, delay);
            } else if (state == 7) {
                scheduleStep(146, delay);
            }
        }
    }

    @Override
    public void onDataReceived(byte[] data) {
        Logger.d("OTAFragment", "onReceive data = " + CrcUtil.toHex(data));
        synchronized (stateLock) {
            Logger.e("OTAFragment", "onReceive " + CrcUtil.toHex(data));

            if (Arrays.equals(ackBytes, data)) {
                removeTimeout();

                subPacketIndex = 0;
                packetIndex++;

                if (otaType == 7 || otaType == 9) {
                    // Example: after 50 accepted segments with otaData of 101 and touchData of 0,
                    // progress is 50*100/101 = 49.
                    postProgress(packetIndex * 100 / (otaData.length + (touchData == null ? 0 : touchData.length)));
                } else if (otaType == 8) {
                    // Type 8 adds onto the current bar value. Example: bar 40, packetIndex 5,
                    // length 21 gives 40 + 5*60/21 = 54.
                    postProgress(mProgressView.getProgress()
                            + packetIndex * (100 - mProgressView.getProgress()) / otaData.length);
                }

                scheduleStep(132, 0);
            } else if (Arrays.equals(nackBytes, data)) {
                // The segment restarts from its first packet; packetIndex stays the same.
                removeTimeout();
                subPacketIndex = 0;
                scheduleStep(132, 0);
            } else if (CrcUtil.startsWith(data, new byte[] {
                    (byte) 0x81,
                    'B',
                    'E',
                    'S',
                    'T',
            })) {
                // The reply answers the pending info header, so its 5-second retry (message 3) is
                // cancelled.
                mainHandler.removeMessages(3);

                // Bytes 5 to 6 and 7 to 8 are read as little-endian 16-bit values for the log
                // only.
                int a = data[5] & 0xFF;
                int b = (data[6] & 0xFF) << 8;
                int softwareVersion = a | b;

                int c = data[7] & 0xFF;
                int d = (data[8] & 0xFF) << 8;
                int hardwareVersion = c | d;

                Logger.e("OTAFragment", "softwareVersion " + Integer.toHexString(softwareVersion)
                        + "; hardwareVersion " + Integer.toHexString(hardwareVersion));

                // Each value is the byte turned into a hex string and parsed back in base 16. Only
                // byte 6 is masked to 0 to 255 first.
                int versionNumber = Integer.parseInt(Integer.toHexString(data[6] & 0xFF), 16);
                int ticpodDirection = Integer.parseInt(Integer.toHexString(data[7]), 16);
                int battery = Integer.parseInt(Integer.toHexString(data[8]), 16);

                Logger.d("OTAFragment", "versionNumber: " + versionNumber
                                        + " resp.number: " + updateResponse.number);
                Logger.d("OTAFragment", "battery: " + battery);
                Logger.d("OTAFragment", "which Ticpod: " + ticpodDirection);

                // Reply to sendProfileInfo: it chooses the hardware family and otaType, then sends
                // the file-info header (step 133).
                if (profileInfoPending) {
                    updateHardwareType(versionNumber);
                    if (hardwareType == 0x15) {
                        initOtaFilePath();
                        // Example: device version 0x85 is above 0x80, so the hardware becomes 0x15
                        // and the version compared is 5. The file path is looked up again for the
                        // Slave/Master names.
                        versionNumber -= 0x80;
                        Logger.d("OTAFragment", "final versionNumber: "
                                                + versionNumber);
                    }

                    profileInfoPending = false;
                    deviceTouchVersion = (byte) ticpodDirection;
                    Logger.d("OTAFragment", "server touch version: "
                                            + serverTouchVersion);
                    Logger.d("OTAFragment", "device touch version: "
                                            + ticpodDirection);
                    // Older firmware with a newer touch version gives 9, older firmware alone 7,
                    // touch alone 8 (which needs the Touch file path). When neither is needed, the
                    // run stops.
                    if (isVersionOlder(versionNumber) && isTouchUpdateNeeded()) {
                        otaType = 9;
                        Logger.d("OTAFragment", "OTAType: " + otaType);
                    } else if (isVersionOlder(versionNumber)) {
                        otaType = 7;
                        Logger.d("OTAFragment", "OTAType: " + otaType);
                    } else if (isTouchUpdateNeeded()) {
                        otaType = 8;
                        Logger.d("OTAFragment", "OTAType: " + otaType);
                        initOtaFilePath();
                    } else {
                        // Nothing to update: the 0x8E "BEST" packet is sent, the link is dropped,
                        // the run stops and the conflict dialog is shown.
                        sendData(new byte[] { (byte) 0x8E, 'B', 'E', 'S', 'T', });
                        scheduleStep(129, 0);
                        release();

                        sendConflictMessage(direction);

                        return;
                    }
                    scheduleStep(133, 0);
                } else {
                    // Reply to sendOtaFileInfo: for type 8 the side checks are skipped. Otherwise
                    // a battery at 30 or below, or a side other than direction, stops the run with
                    // a dialog.
                    if (otaType == 8) {
                        int b1 = data[9] & 0xFF;
                        int c1 = (data[10] & 0xFF) << 8;
                        // Bytes 9 to 10 give the packet size, little-endian, that the config and
                        // image packets use from here on.
                        mtu = b1 | c1;
                        scheduleStep(144, 0);
                    } else if (battery <= 30) {
                        sendBatteryMessage(ticpodDirection);
                        sendData(new byte[] { (byte) 0x8E, 'B', 'E', 'S', 'T', });
                        scheduleStep(129, 0);
                        release();
                    } else if (ticpodDirection != direction) {
                        sendWrongDeviceMessage(direction);
                        sendData(new byte[] { (byte) 0x8E, 'B', 'E', 'S', 'T', });
                        scheduleStep(129, 0);
                        release();
                    } else {
                        int b1 = data[9] & 0xFF;
                        int c1 = (data[10] & 0xFF) << 8;
                        mtu = b1 | c1;
                        scheduleStep(144, 0);
                    }
                }
            } else if ((data[0] & 0xFF) == 0x83) {
                if (data.length == 4 && ((data[2] & 0xFF) == 0x84)) {
                    removeTimeout();

                    if ((data[3] & 0xFF) == 1) {
                        onOtaOver();
                        scheduleStep(129, 0);
                    } else if ((data[3] & 0xFF) == 0) {
                        onOtaFailed();
                        scheduleStep(129, 0);
                    }

                    subPacketIndex = 0;
                } else {
                    // After either segment verdict the cursor restarts at sub-packet 0 and step
                    // 132 sends the next or the repeated segment.
                    removeTimeout();
                    if ((data[1] & 0xFF) == 1) {
                        packetIndex++;
                        if (otaType == 7 || otaType == 9) {
                            postProgress(packetIndex * 100 /
                                    (otaData.length + (touchData == null ? 0 : touchData.length)));
                        } else if (otaType == 8) {
                            postProgress(mProgressView.getProgress()
                                    + packetIndex * (100 - mProgressView.getProgress())
                                    / otaData.length);
                        }
                    } else if ((data[1] & 0xFF) == 0) {
                        packetIndex = packetIndex;
                        if (otaType == 7 || otaType == 9) {
                            postProgress(packetIndex * 100 /
                                    (otaData.length + (touchData == null ? 0 : touchData.length)));
                        } else if (otaType == 8) {
                            postProgress(mProgressView.getProgress()
                                    + packetIndex * (100 - mProgressView.getProgress())
                                    / otaData.length);
                        }
                    }
                    subPacketIndex = 0;
                    Logger.e("test", "befor time " + System.currentTimeMillis());
                    scheduleStep(132, 0);
                }
            } else if ((data[0] & 0xFF) == 0x84) {
                removeTimeout();

                if ((data[1] & 0xFF) == 1) {

                    // Type 9 has finished the side image: the cursors are reset, the type switches
                    // to 8 with the Touch file, and the file-info header is sent again after 5 s
                    // on the same link.
                    if (otaType == 9) {
                        otaOverCount++;
                        packetIndex = 0;
                        subPacketIndex = 0;
                        configPacketIndex = 0;
                        state = 0;
                        Logger.d("OTAFragment", "start ota touch after 5 secs");
                        otaType = 8;
                        initOtaFilePath();

                        scheduleStep(133, 5000);
                    } else {
                        onOtaOver();
                        scheduleStep(129, 0);
                    }
                } else if ((data[1] & 0xFF) == 0) {
                    onOtaFailed();
                    scheduleStep(129, 0);
                }

                subPacketIndex = 0;
            } else if ((data[0] & 0xFF) == 0x87) {
                removeTimeout();
                if ((data[1] & 0xFF) == 1) {
                    if (supportsNewProfile()) {
                        scheduleStep(134, 0);
                    } else {
                        scheduleStep(134, 0);
                    }
                } else {
                    onConfigFailed();
                    scheduleStep(129, 0);
                }
            }
        }
    }

    private void updateHardwareType(int versionNumber) {
        Logger.d("OTAFragment", "getHardwareType: " + versionNumber);
        // Exactly 0x80 leaves hardwareType unchanged.
        if (versionNumber > 0x80) {
            hardwareType = 0x15;
        } else if (versionNumber < 0x80) {
            hardwareType = 0x14;
        }

        Logger.d("OTAFragment", "mHardwareType: " + hardwareType);
    }

    private boolean isVersionOlder(int localVersionNumber) {
        // updateResponse.number must be a decimal string; for example, device 3 against "4" is
        // older.
        return localVersionNumber < Integer.parseInt(updateResponse.number);
    }

    private boolean isTouchUpdateNeeded() {
        // Needs a device version of 0 or above 3 that is lower than the server's. Example: device
        // 4, server 6 gives true; device 2 gives false; device 0, server 1 gives true.
        return ((deviceTouchVersion == 0
                    || deviceTouchVersion > 3)
                && deviceTouchVersion < serverTouchVersion);
    }

    protected void connectDevice() {
        if (!stopped) {
            // A refused connect is followed by a disconnect. A started one resets failCount and
            // enters state 1 to wait for the connection callback.
            if (!connector.connect(getActivity(), bluetoothDevice)) {
                connector.disconnect();
            } else {
                failCount = 0;
                onConnecting();
            }
        }
    }

    protected void disconnectDevice() {
        if (connector != null) {
            connector.disconnect();
        }
    }

    protected int getMtuSize() {
        return mtu;
    }

    protected boolean supportsNewProfile() {
        // Always true, so PacketSizer is always asked for the new-profile payload size.
        return true;
    }

    protected synchronized boolean sendData(byte[] data) {
        // Clears written on each accepted write so that fixed-format sends wait for onWritten.
        // After release() nothing is written and true is returned, so callers take the success
        // path and schedule no retry.
        if (!stopped) {
            if (connector.write(data)) {
                written = false;
                Logger.d("OTAFragment", "sendData mConnector.write(data  , isResponse)" +
                        " send true mWritten reset to false  data " + CrcUtil.toHex(data));
                return true;
            } else {
                failCount++;
                Logger.d("OTAFragment", "sendData mConnector.write(data) return false failCount = " + failCount);
                return false;
            }
        }

        return true;
    }

    private void enableNotification() {
        if (!stopped) {
            // If notifications can't be enabled, the connector cache is cleared and the link
            // dropped, and the disconnect callback then retries or fails.
            if (!connector.enableNotify(OtaUuids.SERVICE_UUID,
                    OtaUuids.CHARACTERISTIC_UUID, OtaUuids.DESCRIPTOR_UUID)) {
                Logger.d("OTAFragment", "enableCharacteristicNotification false ");
                connector.clearCache();
                connector.disconnect();
            } else {
                Logger.d("OTAFragment", "enableCharacteristicNotification return true");
            }
        }
    }

    @Override
    public void onServicesDiscovered(int status) {
        Logger.d("OTAFragment", "onServicesDiscovered " + status);
        if (!stopped) {
            // A missing OTA service disconnects after 1 s. Otherwise a 512-byte MTU is requested,
            // and if the request can't be sent, notifications are enabled straight away.
            if (connector.hasService(OtaUuids.SERVICE_UUID, OtaUuids.CHARACTERISTIC_UUID)) {
                if (!connector.requestMtu(512)) {
                    Logger.d("OTAFragment", "requestMtu result false");
                    enableNotification();
                } else {
                    Logger.d("OTAFragment", "requestMtu DEFAULT_MTU = 512");
                }
            } else {
                Logger.d("OTAFragment", "onServicesDiscovered error service");
                scheduleStep(129, 1000);
            }
        }
    }

    @Override
    public void onCharacteristicNotifyEnabled(int status) {
        if (!stopped) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only a successful subscription counts as connected, which sends the profile-info
                // header.
                handleConnectionChange(true);
            } else {
                Logger.d("OTAFragment", "onCharacteristicNotifyEnabled false status is " + status);
            }
        }
    }

    @Override
    public void onMtuChanged(int status, int mtu) {
        if (!stopped) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.d("OTAFragment", "onMtuChanged mtu = " + mtu);
                // On failure the previous mtu value stays. Either way, notifications are enabled
                // next.
                this.mtu = mtu;
            } else {
                Logger.d("OTAFragment", "onMtuChanged false status = " + status);
            }

            enableNotification();
        }
    }

    @Override
    public void onWritten(int status) {
        // Runs even after release(). scheduleNextPacket then sends only if the state is 5 or 7.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            onWriteAcknowledged();
            Logger.d("OTAFragment", "onWritten SUCCESS");
            scheduleNextPacket(10);
        } else
            Logger.d("OTAFragment", "onWritten return false status is " + status);
    }

    @Override
    public void onFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Only a device advertising exactly this name is taken, and the scan stops at the first
        // match.
        if (device != null
                && TextUtils.equals(device.getName(), "OTA_FFFFFFFFFFFF")) {
            bluetoothDevice = device;
            Logger.d("OTAFragment", "onFound: " + device.getName()
                                    + " Address: " + device.getAddress());
            Logger.d("OTAFragment", "mOtaFilePath: " + otaFilePath);

            scanner.stopScan();
            scanner.release();

            // With a local file the transfer starts at once. Otherwise the update archive is
            // downloaded into OTA_DIR, unpacked, the paths are searched again, and the transfer
            // starts.
            if (!TextUtils.isEmpty(otaFilePath)) {
                readyOta();
            } else {
                Logger.d("OTAFragment", "OTA file not found, try to download");
                Downloader.init(getActivity());
                Downloader.getInstance()
                        .url(updateResponse.url)
                        .destination(FileUtils.OTA_DIR, true)
                        .listener(new DownloadCallback() {

                            @Override
                            protected void onCompleted(DownloadTask task) {
                                Logger.d("OTAFragment", "completed: " + task.getDownloadPath());
                                try {
                                    FileUtils.unzip(new File(task.getDownloadPath()),
                                            new File(task.getUnzipDir()));
                                } catch (IOException e) {
                                    Logger.e("OTAFragment", "unzip: " + e);
                                    // An unpack failure ends the run without connecting.
                                    onOtaFailed();
                                    return;
                                }
                                initOtaFilePath();
                                initTouchFilePath();
                                readyOta();
                            }
                        }).start();
            }
        }
    }

    @Override
    public void onScanStart() {
        Logger.d("OTAFragment", "onScanStart");
        // The status text shows that a scan is running.
        showStatusResource(R.string.scanning);
    }

    @Override
    public void onScanFinish() {
        Logger.d("OTAFragment", "onScanFinish");
    }

    /**
     * Runs every protocol step on the background looper one at a time, so the loaders and the
     * senders never run at the same moment.
     */
    public class OtaHandler extends Handler {

        public OtaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 128:
                    connectDevice();
                    break;
                case 129:
                    disconnectDevice();
                    break;
                case 130:
                    // The touch image is built before the side image because loadFile reports
                    // success, which starts sending, and progress counts touchData.
                    loadTouchFile();
                    loadFile();
                    break;
                case 131:
                    startOta();
                    break;
                case 132:
                    Logger.e("OTAFragment", "after time " + System.currentTimeMillis());
                    sendNextPacket();
                    break;
                case 134:
                    // Same order for the segmented format: touchData first, then
                    // loadNewProfileFile starts the transfer.
                    loadProfileFile();
                    loadNewProfileFile();
                    break;
                case 144:
                    loadOtaConfig();
                    break;
                case 145:
                    startOtaConfig();
                    break;
                case 146:
                    sendNextConfigPacket();
                    break;
                case 133:
                    sendOtaFileInfo();
                    break;
                case 147:
                    sendProfileInfo();
                    Logger.d("OTAFragment", "request ota type");
                    break;
                case 136:
                    Logger.d("OTAFragment", "resend the msg");
                    // A 10-second wait between packets ran out, so the current sub-packet is sent
                    // again.
                    scheduleStep(132, 0);
                    break;
                case 137:
                    loadProfileLegacy();
                    break;
            }
        }
    }

}
