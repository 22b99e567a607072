/*
 * Runs a Bluetooth LE firmware update for one earbud from a fragment. It waits for location
 * permission and scans for the update-mode device, downloading and unpacking the image first if
 * none is on disk. It then connects, negotiates MTU and notifications, and streams the image. Work
 * is split over two handlers: mHandler on the main looper updates views, raises dialogs and turns
 * expired timeout messages into commands, while OTAHandler on a private HandlerThread loads files
 * and writes packets. The protocol moves forward in a chain driven by device replies in onReceive
 * and write confirmations in onWriteResult: file info, then a config block, then image packet
 * groups, each closed by a CRC packet and acknowledged. mState, the packet indices and the packet
 * arrays are shared across these threads, and packet sends and reply handling are serialized on
 * mStateLock.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.companion.aw.network.model.CheckUpdateResponse;
import com.torsazo.companion.aw.ui.ticpod.OTAGuideActivity;
import com.torsazo.log.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import androidx.core.content.ContextCompat;

/**
 * Receives scanner callbacks and connector callbacks through its two interfaces. The connector is
 * registered in initConnector, and the scanner listener is set in onStart or after a permission
 * grant.
 */
public class OtaFragment extends Fragment implements BluetoothCallbackListener, BleConnectionCallback {

    private static final String TAG = "OTAFragment";
    /**
     * Two-byte device reply accepting the current packet group; onReceive advances mPacketIndex,
     * posts progress and sends the next group.
     */
    public static final byte[] ACK_PACKET = new byte[]{0x11, 0x22};
    /**
     * Two-byte device reply rejecting the current group; onReceive rewinds mSubPacketIndex to 0 so
     * the same group is sent again from its first packet.
     */
    public static final byte[] NAK_PACKET = new byte[]{0x33, 0x44};

    /**
     * Codes below 128 are handled by mHandler on the main thread, and codes from 128 upward by
     * OTAHandler.
     */
    private static final int MSG_STATUS = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_ERROR_DIALOG = 5;
    private static final int MSG_FAILED_DIALOG = 6;


    /**
     * Which ear this fragment updates, DIRECTION_LEFT (2) or DIRECTION_RIGHT (1). It is compared
     * with the side byte the device reports, and it picks the image file, the dialogs and the
     * completion path.
     */
    public int mDirection;
    /**
     * Current transfer type, one of OTA_TYPE_ONE, OTA_TYPE_TWO or OTA_TYPE_TOUCH. It changes
     * during a session in onReceive and selects image trimming, file choice, the file-info type
     * byte and the progress formula.
     */
    public int mOtaType;
    /**
     * Update description taken from the fragment arguments; its url, number and version fields
     * feed the download, success marking and mServerTouchVersion.
     */
    public CheckUpdateResponse mCheckUpdateResponse;

    /**
     * Background thread whose looper runs OTAHandler, so file parsing and BLE writes happen off
     * the main thread; onDestroy quits it.
     */
    public HandlerThread mOtaThread;
    public OTAHandler mOtaHandler;
    /**
     * Protocol state, volatile because connector callbacks and the OTA thread write it while the
     * main handler reads it.
     */
    public volatile int mState = STATE_IDLE;
    /**
     * Set by stopOta. Once true, connection callbacks and connectDevice return early and sendData
     * writes nothing.
     */
    public boolean mReleased = false;
    /**
     * Index of the packet group being sent. An acknowledgement advances it, and completion or
     * failure resets it to 0.
     */
    public int mPacketIndex = 0;
    /**
     * Next packet inside the current group. It is rewound to 0 whenever a reply for the group
     * arrives, so a rejection replays the group from its start.
     */
    public int mSubPacketIndex = 0;
    public String mOtaFilePath;
    public String mTouchFilePath;
    /**
     * Packet total computed by loadNewProfileFile, used only in log output.
     */
    public int mTotalPacketCount = 0;
    /**
     * Lock shared by sendNextOtaPacket, sendNextOtaConfigPacket, scheduleNextOtaPacket and
     * onReceive, so reply handling and packet sends do not interleave on the indices.
     */
    public final Object mStateLock = new Object();


    /**
     * Main-thread watchdog; arg2 holds the OTA-thread command that runs when it fires, unless
     * removeTimeout cancels it first.
     */
    private static final int MSG_TIMEOUT = 2;
    /**
     * Main-thread timeout for a file-info request; arg2 holds the OTA command that runs if no
     * file-info reply removes it within 5 s.
     */
    private static final int MSG_SEND_INFO_TIME_OUT = 3;

    public BleConnector mConnector;
    /**
     * Scanner built by BleScannerFactory. Its listener is set in onStart or after a permission
     * grant, and it is closed once the target device is seen or the fragment stops.
     */
    public StreamController mScanner;


    public ProgressBar mProgressBar;
    public TextView mProgressText;
    public TextView mStatusText;
    public TextView mActionButton;

    public int mOtaFailCount = 0;

    /**
     * Byte length of the image file, as given by available() in the two file-info senders.
     */
    public long mOtaImageSize = 0;
    /**
     * Failed connection attempts in a row. A disconnect while connecting increments it, and
     * onConnected or onOtaFailed resets it.
     */
    public int mConnectRetryCount = 0;
    public BluetoothDevice mDevice;

    public Context mContext;
    public Activity mActivity;

    public int mOtaAttemptCount = 0;
    /**
     * True from the first file-info request until its reply. While set, onReceive treats a
     * file-info reply as hardware identification rather than as the go-ahead.
     */
    public boolean mAwaitingFileInfoAck;
    /**
     * Limits the failed dialog to one per stay in STATE_OTA_FAILED, even when several status
     * messages arrive during it.
     */
    private boolean mFailedDialogShown;

    /**
     * Main-thread handler: applies status and progress to the views, raises dialogs, and turns
     * expired timeouts into OTA-thread commands.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATUS:
                    mStatusText.setText(msg.obj.toString());
                    // mState is read when this message runs, not when it was posted. onOtaFailed
                    // posts its status just before setting STATE_OTA_FAILED, so the dialog appears
                    // only if the state is already failed at handling time.
                    if (mState == STATE_OTA_FAILED) {
                        if (!mFailedDialogShown) {
                            mFailedDialogShown = true;
                            dispatchFailedDialog(OtaFragment.this);
                        }
                    } else {
                        // Any status shown outside the failed state re-arms the dialog for the
                        // next failure.
                        mFailedDialogShown = false;
                    }
                    break;
                case MSG_PROGRESS:
                    if (mProgressBar != null) {
                        // Progress is a percentage from 0 to 100, boxed as an Integer in msg.obj.
                        int progressValue = (int) msg.obj;
                        mProgressBar.setProgress(progressValue);
                        mProgressText.setText(String.format(Locale.CHINA, "%1$d%%", progressValue));
                        // onOtaCompleted always posts exactly 100. Progress based on
                        // acknowledgements reaches 100 only when every group of mOtaData and
                        // mTouchData has been counted.
                        if (progressValue == 100) {
                            mActionButton.setEnabled(true);
                            // The right ear ends here with a finish label and an analytics event.
                            // The left ear goes on to onOtaSuccess, which records the update and
                            // closes the activity on OK.
                            if (getDirection(OtaFragment.this) == DIRECTION_RIGHT) {
                                mActionButton.setText(com.torsazo.android.pal.R.string.ota_finish);
                                mStatusText.setText(com.torsazo.android.pal.R.string.rt_ota_over);
                                TrackerDelegate.getInstance().logEvent("ticpods", "ota_right_complete", "update_ota", String.valueOf(AppPreferences.getVersionCode()), null);
                            } else {
                                dispatchOtaSuccess(OtaFragment.this);
                            }
                        }
                    } else {
                        Logger.info(TAG, "mOtaProgress is null");
                    }
                    break;
                case MSG_TIMEOUT:
                // Both timeout kinds carry their OTA command in arg2. For example, a file-info
                // timeout with arg2 MSG_LOAD_FILE makes the OTA thread load the image in the
                // 256-byte header format when the device never answered.
                case MSG_SEND_INFO_TIME_OUT:
                    Logger.info(TAG, "MSG_SEND_INFO_TIME_OUT" + "|" + "MSG_SEND_INFO_TIME_OUT time out");
                    sendDelayedMessage(msg.arg2, 0);
                    break;
                case MSG_ERROR_DIALOG:
                    // msg.obj is the ear side the device reported, which selects the left or right
                    // text.
                    dispatchErrorDialog(OtaFragment.this, (int) msg.obj);
                    break;
                case MSG_FAILED_DIALOG:
                    // msg.obj is this fragment's mDirection, so the dialog names the ear the user
                    // meant to update.
                    dispatchFailureDialog(OtaFragment.this, (int) msg.obj);
                    break;
            }
        }
    };

    /**
     * True once an image has been built in the grouped CRC format. sendNextOtaPacket then streams
     * without waiting for mWritten and skips the early completion used by the 256-byte format.
     */
    public boolean mSupportNewProfile = false;
    private static final int MSG_SEND_TOUCH_NEW_PROFILE = 134;

    /**
     * Posts to mHandler so the dialog is built on the main looper, whatever thread calls this.
     */
    public final void sendErrorDialogMessage(int which) {
        Message msg = mHandler.obtainMessage(MSG_ERROR_DIALOG);
        msg.obj = which;
        mHandler.sendMessage(msg);
    }

    public final void sendFailureDialogMessage(int which) {
        Message msg = mHandler.obtainMessage(MSG_FAILED_DIALOG);
        msg.obj = which;
        mHandler.sendMessage(msg);
    }

    /**
     * Low-battery dialog. which is the side byte from the device and selects the left or right
     * text and analytics event; touching outside does not dismiss it.
     */
    public final void showErrorDialog(int which) {
        AlertDialog errorDialog = new AlertDialog.Builder(getActivity())
                .setMessage(which == DIRECTION_LEFT ? com.torsazo.android.pal.R.string.ota_failed_left : com.torsazo.android.pal.R.string.ota_failed_right)
                .setPositiveButton(com.torsazo.android.pal.R.string.ok, (dialog, which1) -> onNextStepConfirmed(dialog, which1))
                .create();
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
        if (which == DIRECTION_LEFT)
            TrackerDelegate.getInstance().logEvent("ticpods", "ota_left_failure_Electricity", "update_ota", String.valueOf(AppPreferences.getVersionCode()), null);
        else
            TrackerDelegate.getInstance().logEvent("ticpods", "ota_right_failure_Electricity", "update_ota", String.valueOf(AppPreferences.getVersionCode()), null);
    }

    /**
     * Stops the transfer first, so pending timeouts and callbacks stop acting, then sends the host
     * activity back to the guide step for this ear. The host must be an OTAGuideActivity, and
     * nothing is shown once the fragment is detached.
     */
    private void onNextStepConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        stopOta();
        if (getActivity() != null) {
            if (mDirection == DIRECTION_LEFT) {
                ((OTAGuideActivity) getActivity()).showOtaStep(DIRECTION_LEFT, mOtaType);
            } else {
                ((OTAGuideActivity) getActivity()).showOtaStep(DIRECTION_RIGHT, mOtaType);
            }
        }
    }

    /**
     * Wrong-ear dialog, shown when the connected device reports a side other than mDirection.
     * which is mDirection, and OK returns to that ear's step.
     */
    public final void showOtaFailureDialog(int which) {
        AlertDialog otaDialog = new AlertDialog.Builder(getActivity())
                .setMessage(which == DIRECTION_LEFT ? com.torsazo.android.pal.R.string.ota_over_left : com.torsazo.android.pal.R.string.ota_over_right)
                .setPositiveButton(com.torsazo.android.pal.R.string.ok, (dialog, which1) -> onErrorConfirmed(which, dialog, which1))
                .create();
        otaDialog.setCanceledOnTouchOutside(false);
        otaDialog.show();
        TrackerDelegate.getInstance().logEvent("ticpods", which == DIRECTION_LEFT ? "ota_left_failure" : "ota_right_failure", "update_ota", String.valueOf(AppPreferences.getVersionCode()), null);
    }

    private void onErrorConfirmed(int which, DialogInterface dialog, int which1) {
        dialog.dismiss();
        stopOta();
        OTAGuideActivity activity = (OTAGuideActivity) getActivity();
        if (activity != null) {
            activity.showOtaStep(which, mOtaType);
        }
    }
    
    /**
     * Raised when the 90-second scan timer from onReady fires. It is built on mActivity because it
     * is reached from the timer through runOnUiThread.
     */
    private void showRetryDialog() {
        AlertDialog otaDialog = new AlertDialog.Builder(mActivity)
                .setTitle(com.torsazo.android.pal.R.string.ota_failed_title)
                .setMessage(com.torsazo.android.pal.R.string.ota_failed_content)
                .setPositiveButton(com.torsazo.android.pal.R.string.ota_failed_btn, (dialog, which) -> onRetryClicked(dialog, which))
                .create();
        otaDialog.setCanceledOnTouchOutside(false);
        otaDialog.show();
    }

    /**
     * Only redirects the guide to this ear's step; unlike the other dialog handlers it does not
     * call stopOta.
     */
    private void onRetryClicked(DialogInterface dialog, int which) {
        if (getActivity() != null) {
            if (mDirection == DIRECTION_LEFT) {
                ((OTAGuideActivity) getActivity()).showOtaStep(DIRECTION_LEFT, mOtaType);
            } else {
                ((OTAGuideActivity) getActivity()).showOtaStep(DIRECTION_RIGHT, mOtaType);
            }
        }
    }

    /**
     * Shown by mHandler once per stay in STATE_OTA_FAILED; OK stops the transfer and returns to
     * this ear's guide step.
     */
    public final void showFailedDialog() {
        AlertDialog failedDialog = new AlertDialog.Builder(getActivity())
                .setTitle(com.torsazo.android.pal.R.string.ota_failed_title)
                .setMessage(com.torsazo.android.pal.R.string.ota_failed_content)
                .setPositiveButton(com.torsazo.android.pal.R.string.ok, (dialog, which) -> onFailedConfirmed(dialog, which))
                .create();
        failedDialog.setCanceledOnTouchOutside(false);
        failedDialog.show();
        TrackerDelegate.getInstance().logEvent("ticpods", "ota_failed", "update_ota", String.valueOf(AppPreferences.getVersionCode()), null);
    }

    private void onFailedConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        stopOta();
        if (getActivity() != null) {
            if (mDirection == DIRECTION_LEFT) {
                ((OTAGuideActivity) getActivity()).showOtaStep(DIRECTION_LEFT, mOtaType);
            } else {
                ((OTAGuideActivity) getActivity()).showOtaStep(DIRECTION_RIGHT, mOtaType);
            }
        }
    }

    /**
     * Status strings go through mHandler so callers on any thread can update the text view.
     */
    public void sendStatus(String status) {
        Message msg = mHandler.obtainMessage(MSG_STATUS);
        msg.obj = status;
        mHandler.sendMessage(msg);
    }

    public void showStatus(int resId) {
        sendStatus(getString(resId));
    }

    /**
     * Used when the device rejects the config block. It drops the config packets and returns to
     * STATE_IDLE, so canStartOta allows another attempt.
     */
    public void resetOtaState() {
        showStatus(com.torsazo.android.pal.R.string.ota_restart);
        mOtaConfigData = null;
        mConfigPacketIndex = 0;
        mConfigPacketIndex = 0;
        mState = STATE_IDLE;
    }

    /**
     * Retries after a disconnect while connecting. Forcing STATE_IDLE makes canStartOta true; the
     * progress bar is reset and MSG_CONNECT_DEVICE is queued after OTA_SPAN_TIME (3 s).
     */
    public void reconnect() {
        Logger.info(TAG, "reconnect " + mState + " SPAN TIME IS " + OTA_SPAN_TIME);
        mState = STATE_IDLE;
        if (canStartOta()) {
            sendProgressMessage(0);
            sendDelayedMessage(MSG_CONNECT_DEVICE, OTA_SPAN_TIME);
        }
    }

    /**
     * Runs on the OTA thread. On success it enters STATE_CONNECTING and clears the write-failure
     * count; the handshake continues from onConnectionChanged.
     */
    public void connectDevice() {
        if (mReleased) return;
        // mDevice must already have been set by onDeviceFound.
        if (!mConnector.connect(getActivity(), mDevice)) {
            mConnector.close();
        } else {
            mWriteFailCount = 0;
            onConnecting();
        }
    }

    public void disconnect() {
        if (mConnector != null) {
            mConnector.close();
        }
    }

    /**
     * Last step of the handshake. Success is confirmed later in onNotifyEnabled; an immediate
     * false return disconnects and closes.
     */
    public final void enableCharacteristicNotification() {
        if (mReleased) return;
        if (!mConnector.enableNotification(BleUuids.SERVICE, BleUuids.CHARACTERISTIC, BleUuids.DESCRIPTOR)) {
            Logger.info(TAG, "enableCharacteristicNotification false ");
            mConnector.disconnect();
            mConnector.close();
        } else {
            Logger.info(TAG, "enableCharacteristicNotification return true");
        }
    }


    /**
     * The result arrives in onServicesDiscovered; a false return closes the connector straight
     * away.
     */
    public final void discoverServices() {
        if (mReleased) return;
        if (!mConnector.discoverServices()) {
            Logger.info(TAG, "discoverServices reture false so bad");
            mConnector.close();
        } else {
            Logger.info(TAG, "discoverServices reture true but we need to wait the callback");
        }
    }

	/**
	 * Static pass-throughs used by the main handler; each one only forwards to the instance
	 * member.
	 */
	public static int getDirection(OtaFragment otaFragment) {
        return otaFragment.mDirection;
    }

    public static void dispatchFailureDialog(OtaFragment otaFragment, int fragment) {
        otaFragment.showOtaFailureDialog(fragment);
    }

    public static void dispatchErrorDialog(OtaFragment otaFragment, int fragment) {
        otaFragment.showErrorDialog(fragment);
    }

    public static void dispatchFailedDialog(OtaFragment otaFragment) {
        otaFragment.showFailedDialog();
    }

    /**
     * The scan timer runs on its executor thread, so the dialog is moved onto the UI thread.
     */
    private void startRetryDialog() {
        mActivity.runOnUiThread(() -> showRetryDialog());
    }



    /**
     * Shared connect and disconnect handler. Connected is reported only after notifications are
     * enabled, and a disconnect is classified by the state it interrupts.
     */
    public void onConnectionStateChanged(boolean isConnected) {
        Logger.info(TAG, "onConnectionStateChanged " + isConnected + "; " + mState);
        if (isConnected) {
            onConnected();
        } else {
            removeTimeout();
            // A disconnect while connecting counts as a failed attempt. With RETRY_COUNT 5, the
            // first five failures each call reconnect and the sixth ends the session.
            if (mState == STATE_CONNECTING) {
                Logger.info(TAG, "mState == STATE_CONNECTING");
                mConnectRetryCount++;
                if (mConnectRetryCount > RETRY_COUNT) {
                    showStatus(com.torsazo.android.pal.R.string.ota_connect_failed);
                    mState = STATE_DISCONNECTED;
                    onOtaFailed();
                } else {
                    reconnect();
                }
            } else if (mState == STATE_OTA_ING) {
                Logger.info(TAG, "mState == STATE_OTA_ING");
                onOtaFailed();
            } else if (mState != STATE_IDLE) {
                Logger.info(TAG, "mState != STATE_IDLE");
                showStatus(com.torsazo.android.pal.R.string.ota_connection_lost);
                mState = STATE_DISCONNECTED;
                onOtaFailed();
            }
        }
    }
    /**
     * Starts the protocol by queuing the first file-info request on the OTA thread, and clears the
     * retry counter.
     */
    public void onConnected() {
        Logger.info(TAG, "onConnected");
        sendDelayedMessage(MSG_REQUEST_OTA_TYPE, 0);
        showStatus(com.torsazo.android.pal.R.string.ota_connected);
        mState = STATE_CONNECTED;
        mConnectRetryCount = 0;
        
    }
    public void onConnecting() {
        Logger.info(TAG, "onConnecting");
        long mConnectingTimeMillis = System.currentTimeMillis();
        showStatus(com.torsazo.android.pal.R.string.ota_connecting);
        mState = STATE_CONNECTING;
        
    }
    /**
     * Resets all indices so a later attempt starts from the first group. STATE_OTA_FAILED keeps
     * canStartOta true and lets mHandler raise the failed dialog.
     */
    public void onOtaFailed() {
        Logger.info(TAG, "onOtaFailed");
        mOtaAttemptCount++;
        mOtaFailCount++;
        showStatus(com.torsazo.android.pal.R.string.ota_flash_failed);
        mConnectRetryCount = 0;
        mPacketIndex = 0;
        mSubPacketIndex = 0;
        mConfigPacketIndex = 0;
        mState = STATE_OTA_FAILED;
    }
    /**
     * Posts 100% progress, which drives the per-ear completion UI in mHandler, and returns to
     * STATE_IDLE.
     */
    public void onOtaCompleted() {
        Logger.info(TAG, "onOtaOver");
        mOtaAttemptCount++;
        showStatus(com.torsazo.android.pal.R.string.ota_over);
        sendProgressMessage(100);
        mPacketIndex = 0;
        mSubPacketIndex = 0;
        mConfigPacketIndex = 0;
        mState = STATE_IDLE;
    }
    /**
     * Handles the matching scan result: cancels the 90-second retry timer, records the device and
     * stops scanning before the transfer starts.
     */
    private void onDeviceFound(BluetoothDevice device) {
        shutdownTimeoutService();
        mDevice = device;
        Logger.info(TAG, "onFound: " + device.getName() + " Address: " + device.getAddress());
        Logger.info(TAG, "mOtaFilePath: " + mOtaFilePath);
        mScanner.start();
        mScanner.close();
        // A non-empty path means the image is already unpacked on disk. Otherwise the archive at
        // mCheckUpdateResponse.url is downloaded into the OTA directory first.
        if (!TextUtils.isEmpty(mOtaFilePath)) {
            startOtaTransfer();
        } else {
            Logger.info(TAG, "OTA file not found, try to download");
            DownloadManager.init(getActivity());
            DownloadTask downloadTask = DownloadManager.getInstance().newTask(mCheckUpdateResponse.url);
            downloadTask.setTarget(FileUtils.OTA_DIRECTORY, true);
            downloadTask.addCallback(new DownloadCallbackBase() {
                @Override
                public void onCompleted(DownloadTask task) {
                    Logger.info(TAG, "completed: " + task.filePath);
                    try {
                        // The archive is unpacked into the task's directory; if unzipping fails,
                        // the session ends as failed and no transfer starts.
                        FileUtils.unzip(new File(task.filePath),
                                new File(task.path));
                    } catch (IOException e) {
                        Logger.debug(TAG, "unzip: " + e);
                        onOtaFailed();
                        return;
                    }

                    // Both paths are rescanned so the newly unpacked files are found before
                    // startOtaTransfer.
                    dispatchFilePathRefresh(OtaFragment.this);
                    dispatchTouchPathRefresh(OtaFragment.this);
                    startOtaTransfer();
                }
            });
            downloadTask.start();
        }
    }
    public static void dispatchOtaSuccess(OtaFragment otaFragment) {
        otaFragment.onOtaSuccess();
    }

    /**
     * Left-ear completion. It records the server version number as installed, turns the button
     * into an OK that finishes the activity with RESULT_OK, and broadcasts a local
     * left-ear-success intent.
     */
    public final void onOtaSuccess() {
        FileUtils.markUpdated(mContext, mCheckUpdateResponse.number);
        mActionButton.setText(com.torsazo.android.pal.R.string.ok);
        mActionButton.setOnClickListener(v -> {
            onCompleteClicked(v);
        } );
        mStatusText.setText(com.torsazo.android.pal.R.string.lb_ota_over);
        LocalBroadcastManager.getInstance(mActivity)
                .sendBroadcast(new Intent("com.torsazo.companion.ticpod.core.ota_left_ear_successful"));
    }

    private void onCompleteClicked(View v) {
        Properties properties = new Properties();
        properties.putValue("firmware_version", mCheckUpdateResponse.number);
        TrackerDelegate.getInstance().logEvent("ticpods", "ota_left_complete", "update_ota", String.valueOf(AppPreferences.getVersionCode()), properties);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * canStartOta accepts IDLE, OTA_FAILED and DISCONNECTED. STATE_OTA_ING (5) and
     * STATE_OTA_CONFIG (7) are declared further down.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTED = 4;
    private static final int STATE_OTA_FAILED = 6;
    /**
     * Commands handled on the OTA thread by OTAHandler.
     */
    private static final int MSG_CONNECT_DEVICE = 128;
    private static final int MSG_DISCONNECT_DEVICE = 129;
    private static final int MSG_LOAD_FILE = 130;
    private static final int MSG_SEND_FILE_INFO = 133;
    private static final int MSG_REQUEST_OTA_TYPE = 147;


    /**
     * Connection failures tolerated before giving up; see onConnectionStateChanged.
     */
    private static final int RETRY_COUNT = 5;
    /**
     * Delay in milliseconds before a reconnect attempt.
     */
    private static final int OTA_SPAN_TIME = 3000;
        /**
         * Entry point once a device and an image path exist. A session that is connecting,
         * connected or transferring is left alone, because canStartOta is then false.
         */
        public void startOtaTransfer() {
        Logger.info(TAG, "readyOta state: " + mState);
        Logger.info(TAG, "ota device: " + mDevice.getName() + " addr: " + mDevice.getAddress());
        Logger.info(TAG, "ota file path: " + mOtaFilePath);
        if (canStartOta()) {
            sendProgressMessage(0);
            sendDelayedMessage(MSG_CONNECT_DEVICE, 0);
        }
    }

    /**
     * True only when no connection or transfer is in progress.
     */
    public final boolean canStartOta() {
        return mState == STATE_IDLE || mState == STATE_OTA_FAILED || mState == STATE_DISCONNECTED;
    }

    public void sendProgressMessage(int progress) {
        Message message = mHandler.obtainMessage(MSG_PROGRESS);
        message.obj = progress;
        mHandler.sendMessage(message);
    }

        /**
         * Runs OTA-thread commands in order on mOtaThread. sendDelayedMessage drops any pending
         * copy of the same code before queuing, so each code is pending at most once.
         */
        public class OTAHandler extends Handler {
        public OTAHandler(Looper looper) {
            super(looper);
        }

        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_OTA_TYPE:
                    // Sends the first file-info request; its reply identifies the hardware.
                    sendFileInfoTimeout();
                    Logger.info(TAG, "request ota type");
                    break;
                case MSG_CONNECT_DEVICE:
                    connectDevice();
                    break;
                case MSG_DISCONNECT_DEVICE:
                    disconnect();
                    break;
                case MSG_LOAD_FILE:
                    // Fallback when no file-info reply arrived: builds the touch and main images
                    // in the 256-byte header format, and loadOtaFile then starts the transfer.
                    loadTouchFile();
                    loadOtaFile();
                    break;
                case MSG_SEND_OTA_DATA:
                    startOta();
                    break;
                case MSG_SEND_NEXT_OTA:
                    Logger.debug(TAG, "after time " + System.currentTimeMillis());
                    sendNextOtaPacket();
                    break;
                case MSG_SEND_FILE_INFO:
                    sendFileInfo();
                    break;
                case MSG_SEND_TOUCH_NEW_PROFILE:
                    // Config block accepted: builds the touch and main images in the grouped CRC
                    // format, and loadNewProfileFile then starts the transfer.
                    loadTouchNewProfile();
                    loadNewProfileFile();
                    break;
                case MSG_CHECK_TOUCH_MTU:
                    // The 10-second mid-group watchdog expired, so sending resumes from the
                    // current sub-packet, which is left unchanged.
                    Logger.info(TAG, "resend the msg");
                    sendDelayedMessage(MSG_SEND_NEXT_OTA, 0);
                    break;
                case MSG_CHECK_TOUCH_MTU_ACK:
                    loadNewProfileFileLegacy();
                    break;
                case MSG_REQUEST_CONFIG_MTU:
                    // Queued after the device reported its MTU; builds and sends the config block.
                    dispatchOtaConfigLoad(OtaFragment.this);
                    break;
                case MSG_LOAD_OTA_CONFIG:
                    startOtaConfig();
                    break;
                case MSG_SEND_OTA_CONFIG_DATA:
                    sendNextOtaConfigPacket();
                    break;
            }
        }
    }

    /**
     * Selects which suffixes initOtaFilePath matches; parseHardwareType may switch it after the
     * first device reply.
     */
    public int mHardwareType = HARDWARE_TYPE_TICPOD_2;
    /**
     * Scans each subdirectory of the OTA directory one level deep and keeps the last listed file
     * whose name contains the touch suffix. If the directory is missing, mTouchFilePath is left
     * unchanged.
     */
    public final void initTouchFilePath() {
        Logger.info(TAG, "initTouchFilePath");
        File directory = new File(FileUtils.OTA_DIRECTORY);
        if (!directory.exists()) {
            return;
        }
        File[] array = directory.listFiles();

        for (File file : array) {
            Logger.info(TAG, "file: " + file.getName());
            if (file.isDirectory()) {
                Logger.info(TAG, "dir name: " + file.getName());
                File[] files1 = file.listFiles();

                for (File file1 : files1) {
                    Logger.info(TAG, "file1: " + file1.getName());
                    if (file1.exists() && file1.getName().contains(SUFFIX_TOUCH)) {
                        mTouchFilePath = file1.getPath();
                        Logger.info(TAG, "ota touch file path: " + file1.getPath());
                    }
                }
            }
        }
    }

    /**
     * Same one-level scan as initTouchFilePath, but the match depends on mOtaType, mHardwareType
     * and mDirection. With several matches the last one listed wins; with none, mOtaFilePath keeps
     * its previous value.
     */
    public final void initOtaFilePath() {
        Logger.info(TAG, "initFilePath: " + mOtaType);
        File directory = new File(FileUtils.OTA_DIRECTORY);
        if (!directory.exists()) {
            return;
        }
        File[] array = directory.listFiles();

        for (File file : array) {
            Logger.info(TAG, "file: " + file.getName());
            if (file.isDirectory()) {
                Logger.info(TAG, "dir name: " + file.getName());
                File[] files1 = file.listFiles();

                for (File file1 : files1) {
                    Logger.info(TAG, "file1: " + file1.getName());
                    // Main image types. The default hardware maps left and right to the Left and
                    // Right files; the other hardware maps left to Slave and right to Master.
                    if (mOtaType == OTA_TYPE_TWO || mOtaType == OTA_TYPE_ONE) {
                        if (mHardwareType == HARDWARE_TYPE_TICPOD_2) {
                            if (file1.exists() && file1.getName().contains(mDirection == DIRECTION_LEFT ? SUFFIX_LEFT : SUFFIX_RIGHT)) {
                                mOtaFilePath = file1.getPath();
                                Logger.info(TAG, "ota file path: " + file1.getPath());
                            }
                        } else if (mHardwareType == HARDWARE_TYPE_TICPOD_SOLO) {
                            if (file1.exists() && file1.getName().contains(mDirection == DIRECTION_LEFT ? SUFFIX_SLAVE : SUFFIX_MASTER)) {
                                mOtaFilePath = file1.getPath();
                                Logger.info(TAG, "ota file path: " + file1.getPath());
                            }
                        }
                    } else if (mOtaType == OTA_TYPE_TOUCH) {
                        if (file1.exists() && file1.getName().contains(SUFFIX_TOUCH)) {
                            mOtaFilePath = file1.getPath();
                            Logger.info(TAG, "ota touch file path: " + file1.getPath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Substrings matched case-sensitively against file names by the path scans.
     */
    private static final String SUFFIX_TOUCH = "Touch";
    private static final String SUFFIX_LEFT = "Left";
    private static final String SUFFIX_RIGHT = "Right";

    private static final String SUFFIX_SLAVE = "Slave";
    private static final String SUFFIX_MASTER = "Master";
    
    /**
     * Only a device advertising exactly this name starts the update; every other scan result is
     * ignored.
     */
    @Override
    public void onDataReceived(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device != null
                && TextUtils.equals(device.getName(), "OTA_FFFFFFFFFFFF")) {
            onDeviceFound(device);
        }
    }




    /**
     * shutdownNow cancels the pending retry task, and the field is cleared so onReady can create a
     * fresh executor.
     */
    public final void shutdownTimeoutService() {
        Logger.info(TAG, "shutdownNowTimeoutService: ");
        if (mTimeoutExecutor != null) {
            mTimeoutExecutor.shutdownNow();
            mTimeoutExecutor = null;
        }
    }

    @Override
    public void onStopped() {
        Logger.info(TAG, "onScanFinish");
        shutdownTimeoutService();
    }

    /**
     * Single-thread timer that raises the retry dialog if scanning finds nothing; it is recreated
     * on each scan start.
     */
    public ScheduledExecutorService mTimeoutExecutor;

    @Override
    public void onReady() {
        Logger.info(TAG, "onScanStart");
        showStatus(com.torsazo.android.pal.R.string.ota_scan_start);
        // Any earlier timer is shut down first, so at most one retry dialog is scheduled.
        shutdownTimeoutService();
        mTimeoutExecutor = Executors.newSingleThreadScheduledExecutor();
        // Offer a retry if no device is found within 90 seconds
        mTimeoutExecutor.schedule(() -> {
                    startRetryDialog();
                }
                , 90,
                TimeUnit.SECONDS);
    }


    /**
     * Transfer type codes, sent as the type byte of the file-info packet.
     */
    private static final int OTA_TYPE_ONE = 7;
    private static final int OTA_TYPE_TWO = 9;

    /**
     * Second file-info request, sent after the device identified itself. It is 15 bytes: a 0x80
     * command with four fixed bytes, the image length and CRC32 (both little-endian), the mOtaType
     * byte and the server touch version.
     */
    public void sendFileInfo() {
        Logger.info(TAG, "sendFileInfo " + "MSG_SEND_INFO_TIME_OUT");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(mOtaFilePath);
            mOtaImageSize = fileInputStream.available();
            // Main image types exclude the file's last 4 bytes; for example, a 102,404-byte file
            // announces 102,400 bytes.
            int supportNewOtaProfile = getPayloadSize((int) mOtaImageSize);
            byte[] file = new byte[supportNewOtaProfile];
            // The CRC covers exactly the announced bytes, read in one call.
            fileInputStream.read(file, 0, supportNewOtaProfile);
            long crc32 = HexUtils.crc32(file, 0, file.length);


            // If no reply removes this within 5 s, mHandler runs MSG_LOAD_FILE and the transfer
            // falls back to the 256-byte format.
            Message msg = mHandler.obtainMessage(MSG_SEND_INFO_TIME_OUT);
            msg.arg1 = 0;
            msg.arg2 = MSG_LOAD_FILE;

            mHandler.sendMessageDelayed(msg, 5000);
            if (mOtaType == OTA_TYPE_TOUCH) {
                Logger.info(TAG, "touch file path: " + mOtaFilePath);
                Logger.info(TAG, "otaImgSize: " + mOtaImageSize);
                Logger.info(TAG, "mServerTouchVersion: " + mServerTouchVersion);
            }
            // Multi-byte fields go out little-endian; for example, a length of 0x00019000 is sent
            // as 00 90 01 00.
            byte[] info = new byte[]{
                    (byte) 0x80, 0x42, 0x45, 0x53, 0x54,
                    (byte) supportNewOtaProfile, (byte) (supportNewOtaProfile >> 8), (byte) (supportNewOtaProfile >> 16), (byte) (supportNewOtaProfile >> 24),
                    (byte) crc32, (byte) (crc32 >> 8), (byte) (crc32 >> 16), (byte) (crc32 >> 24),
                    (byte) mOtaType
                    , mServerTouchVersion
            };

            sendData(info);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final int DIRECTION_LEFT = 2;
    private static final int DIRECTION_RIGHT = 1;


    private static final int MSG_SEND_OTA_DATA = 131;

    /**
     * Enters STATE_OTA_ING, which both sendNextOtaPacket and scheduleNextOtaPacket require, then
     * queues the first packet.
     */
    public void startOta() {
        Logger.info(TAG, "startOta " + mSupportNewProfile);
        showStatus(com.torsazo.android.pal.R.string.ota_starting);
        mState = STATE_OTA_ING;
        sendDelayedMessage(MSG_SEND_NEXT_OTA, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; it is kept for dialogs, broadcasts, the retry timer and
        // finishing.
        mActivity = (Activity) context;
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required; getArguments() must not be null here.
        mDirection = bundle.getInt("direction");
        mOtaType = bundle.getInt("type");
        // The transfer always starts as OTA_TYPE_TWO, whatever the type argument holds; onReceive
        // later moves it to ONE or TOUCH.
        mOtaType = OTA_TYPE_TWO;
        mCheckUpdateResponse = (CheckUpdateResponse) bundle.getSerializable("param");
        
        try {
            // The second dot-separated field of the server version becomes the touch version byte;
            // for example, "1.7.3" gives 7. A missing field or a value outside the byte range is
            // logged and leaves 0.
            mServerTouchVersion = Byte.parseByte(mCheckUpdateResponse.version.split("\\.")[1]);
            Logger.info(TAG, "mServerTouchVersion: " + mServerTouchVersion);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "", e);
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "", e);
        }
        Logger.info(TAG, "mDirection: " + mDirection + " resp: " + mCheckUpdateResponse);
    }

    /**
     * Removing pending copies first merges repeated requests; for example, two quick
     * scheduleNextOtaPacket(10) calls leave a single MSG_SEND_NEXT_OTA queued. Requires
     * initOtaThread to have run.
     */
    public void sendDelayedMessage(int what, long delayMillis) {
        mOtaHandler.removeMessages(what);
        if (delayMillis == 0) {
            mOtaHandler.sendEmptyMessage(what);
        } else {
            mOtaHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.torsazo.android.pal.R.layout.fragment_otaupgrade_l, container, false);
    }

    /**
     * Teardown order: stop the protocol (which sets mReleased), detach and close the connector,
     * drop pending timeouts and packet sends, then end the OTA thread and the scan timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        stopOta();
        if (mConnector != null) {
            mConnector.unregisterCallback(this);
            mConnector.close();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SEND_INFO_TIME_OUT);
            mHandler.removeMessages(MSG_TIMEOUT);
        }
        if (mOtaHandler != null) {
            mOtaHandler.removeMessages(MSG_SEND_NEXT_OTA);
            mOtaHandler.removeMessages(MSG_SEND_OTA_CONFIG_DATA);
        }
        if (mOtaThread != null && mOtaThread.isAlive()) {
            mOtaThread.quit();
        }
        shutdownTimeoutService();
    }


    /**
     * Sets the scanner listener only when a location permission in this request was granted; a
     * denial leaves scanning off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])
                        || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mScanner.setListener(this);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Location services are checked only after the permission check passes, and each check may
        // show its own dialog. The scanner is attached only in STATE_IDLE, so restarting the
        // fragment mid-session does not rescan.
        if (checkLocationPermission() && checkLocationEnabled()) {
            if (mScanner != null && mState == STATE_IDLE) {
                mScanner.setListener(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mScanner != null) {
            mScanner.start();
            mScanner.close();
        }
    }

    /**
     * Views must exist before initView. File paths are resolved before any device is found, and
     * the OTA thread and connector exist before a scan callback can start the transfer.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(com.torsazo.android.pal.R.id.left_progress_bar);
        mProgressText = view.findViewById(com.torsazo.android.pal.R.id.left_progress_text);
        mStatusText = view.findViewById(com.torsazo.android.pal.R.id.status);
        mActionButton = view.findViewById(com.torsazo.android.pal.R.id.action);

        initView();
        initOtaFilePath();
        initTouchFilePath();
        initOtaThread();
        initScanner();
        initConnector();
    }

    public final void initView() {
        // The action button stays disabled until progress reaches 100.
        mActionButton.setEnabled(false);
        mActionButton.setOnClickListener(view -> onActionClicked(view));
    }

    /**
     * Until onOtaSuccess replaces this listener, the button opens the left-ear step; after the
     * right ear finishes, this is the step it leads to.
     */
    private void onActionClicked(View view) {
        ((OTAGuideActivity) getActivity()).showOtaStep(DIRECTION_LEFT, mOtaType);
    }


    public final void initConnector() {
        mConnector = new BleConnector();
        mConnector.registerCallback(this);
    }

    /**
     * Must run before any sendDelayedMessage call, which posts to mOtaHandler.
     */
    public void initOtaThread() {
        mOtaThread = new HandlerThread("OTAFragment");
        mOtaThread.start();
        mOtaHandler = new OTAHandler(mOtaThread.getLooper());
    }

    public final void initScanner() {
        mScanner = BleScannerFactory.create(mContext);
    }

    /**
     * Builds mTouchData in the 256-byte header format from the touch file minus its last 4 bytes.
     * With no touch path it becomes an empty array, so it adds nothing to the progress totals.
     */
    public void loadTouchFile() {
        Logger.info(TAG, "loadTouchFile");
        if (TextUtils.isEmpty(mTouchFilePath)) {
            mTouchData = new byte[0][][];
            return;
        }
        mSupportNewProfile = false;


        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(mTouchFilePath);

            int totalLength = fileInputStream.available();
            int otaImgSize = totalLength - 4;
            int supportNewOtaProfile = getMtu();
            // Ceiling division; for example, 1,000 image bytes give 4 packets carrying 256, 256,
            // 256 and 232 bytes.
            int packetCount = (otaImgSize + 256 - 1) / 256;
            mTouchData = new byte[packetCount][][];
            int payload = 256;
            Logger.debug(TAG, "totalLength: " + totalLength + " packetCount " + packetCount + " packet payload " + payload);
            for (int i = 0, sum = 0; i < packetCount; i++) {
                // Only the final packet shrinks to the remaining bytes.
                if (sum + payload > otaImgSize) {
                    payload = otaImgSize - sum;
                }
                mTouchData[i] = new byte[1][];
                mTouchData[i][0] = new byte[payload + 16];
                // The payload goes after a 16-byte slot, which is filled once the payload CRC is
                // known.
                fileInputStream.read(mTouchData[i][0], 16, payload);


                // 16-byte header: magic, packet count, payload size, CRC32, packet index, checksum
                long crc32 = HexUtils.crc32(mTouchData[i][0], 16, mTouchData[i][0].length - 16);
                mTouchData[i][0][0] = (byte) 0xBE;
                mTouchData[i][0][1] = (byte) 100;

                mTouchData[i][0][2] = (byte) packetCount;
                mTouchData[i][0][3] = (byte) (packetCount >> 8);

                mTouchData[i][0][4] = (byte) payload;
                mTouchData[i][0][5] = (byte) (payload >> 8);
                mTouchData[i][0][6] = (byte) (payload >> 16);
                mTouchData[i][0][7] = (byte) (payload >> 24);

                mTouchData[i][0][8] = (byte) crc32;
                mTouchData[i][0][9] = (byte) (crc32 >> 8);
                mTouchData[i][0][10] = (byte) (crc32 >> 16);
                mTouchData[i][0][11] = (byte) (crc32 >> 24);
                mTouchData[i][0][12] = (byte) i;
                mTouchData[i][0][13] = (byte) (i >> 8);
                mTouchData[i][0][14] = 0;
                // The last header byte is the bitwise complement of HexUtils.checksum with a count
                // of 15. It is written last because it depends on the bytes before it.
                mTouchData[i][0][15] = (byte) (~HexUtils.checksum(mTouchData[i][0], 15));
                sum += payload;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mTouchData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mTouchData = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Grouped format for the touch image. The touch file minus its 4 trailing bytes is cut into
     * groups of onePercentBytes; each group is a run of 0x85-prefixed data packets plus one 0x82
     * CRC packet. A final one-byte 0x88 group follows the data groups.
     */
    public void loadTouchNewProfile() {
        Logger.info(TAG, "loadFileForNewProfile");
        if (TextUtils.isEmpty(mTouchFilePath)) {
            mTouchData = new byte[0][][];
            return;
        }
        mSupportNewProfile = true;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(mTouchFilePath);
            int otaImgSize = fileInputStream.available() - 4;
            // Packet payload and group size come from PacketSizeCalculator, given the image size
            // and the negotiated MTU.
            int payload = PacketSizeCalculator.getPacketPayload(otaImgSize, getMtu(), isNewProfileSupported());
            int totalPacketCount = (otaImgSize + payload - 1) / payload;
            int onePercentBytes = PacketSizeCalculator.getOnePercentBytes(otaImgSize);

            // Ceiling division gives the number of CRC groups; the array has one extra slot for
            // the 0x88 end marker.
            int crcCount = (otaImgSize + onePercentBytes - 1) / onePercentBytes;
            mTouchData = new byte[crcCount + 1][][];
            Logger.debug(TAG, "new profile imgeSize: " + otaImgSize + "; totalPacketCount "
                    + totalPacketCount + "; onePercentBytes " + onePercentBytes + "; crcCount " + crcCount);
            byte[] file = new byte[otaImgSize];
            fileInputStream.read(file, 0, otaImgSize);
            int sum = 0;
            for (int i = 0; i < crcCount; i++) {
                if (payload == 0) {
                    Logger.debug(TAG, ">>");
                }
                // Each full group needs ceil(onePercentBytes / payload) packets.
                int packetCount = (onePercentBytes + payload - 1) / payload;
                int currentBytes;
                // The last group takes whatever remains, which may be less than onePercentBytes.
                if (crcCount - 1 == i) {
                    currentBytes = otaImgSize - sum;
                    packetCount = (currentBytes + payload - 1) / payload;
                } else {
                    currentBytes = onePercentBytes;
                }
                Logger.info(TAG, "CRC BYTES = " + currentBytes);
                mTouchData[i] = new byte[packetCount + 1][];


                for (int j = 0; j < packetCount; j++) {

                    int tempPayload;
                    if (j == packetCount - 1) {
                        // The group's final packet carries the remainder; if the group size
                        // divides evenly, it keeps a full payload.
                        if ((currentBytes % payload) != 0) {
                            tempPayload = currentBytes % payload;

                        } else {
                            tempPayload = payload;
                        }
                    } else {
                        tempPayload = payload;
                    }
                    mTouchData[i][j] = new byte[tempPayload + 1];
                    System.arraycopy(file, sum, mTouchData[i][j], 1, tempPayload);
                    mTouchData[i][j][0] = (byte) 0x85;
                    sum += tempPayload;
                }
                // sum has just moved past the group, so sum - currentBytes is the group's start
                // offset.
                long crc32 = HexUtils.crc32(file, sum - currentBytes, currentBytes);
                mTouchData[i][packetCount] = new byte[]{
                        (byte) 0x82, 0x42, 0x45, 0x53, 0x54,
                        (byte) crc32, (byte) (crc32 >> 8), (byte) (crc32 >> 16), (byte) (crc32 >> 24)};
            }
            // End marker: a group with one single-byte packet. Sending it arms the 30-second
            // disconnect watchdog while the device reports the final result.
            mTouchData[crcCount] = new byte[1][];
            mTouchData[crcCount][0] = new byte[]{(byte) 0x88};
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mTouchData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mTouchData = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Length announced and loaded for the image. Main image types and any unknown type drop the
     * file's 4 trailing bytes; the touch type uses the whole file. For example, a 50,004-byte file
     * gives 50,000 for type ONE.
     */
    public final int getPayloadSize(int totalLength) {
        int supportNewOtaProfile;
        switch (mOtaType) {
            case OTA_TYPE_ONE:
            case OTA_TYPE_TWO:
                supportNewOtaProfile = totalLength - 4;
                break;
            case OTA_TYPE_TOUCH:
                supportNewOtaProfile = totalLength;
                break;
            default:
                supportNewOtaProfile = totalLength - 4;
                break;
        }
        return supportNewOtaProfile;
    }

    private static final int MSG_LOAD_OTA_CONFIG = 145;

    /**
     * 256-byte header format for the main image. Each group is a single packet, so sending waits
     * for mWritten and an acknowledgement per packet. On success it queues MSG_SEND_OTA_DATA; a
     * read failure only logs.
     */
    public void loadOtaFile() {
        Logger.info(TAG, "loadFile");
        mSupportNewProfile = false;


        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(mOtaFilePath);
            int totalLength = fileInputStream.available();
            int otaImgSize = getPayloadSize(totalLength);
            int supportNewOtaProfile = getMtu();
            // For example, a 1,004-byte file gives otaImgSize 1,000 and 4 packets.
            int packetCount = (otaImgSize + 256 - 1) / 256;
            mOtaData = new byte[packetCount][][];
            int payload = 256;
            Logger.debug(TAG, "totalLength: " + totalLength + " packetCount " + packetCount + " packet payload " + payload);
            for (int i = 0, sum = 0; i < packetCount; i++) {
                if (sum + payload > otaImgSize) {
                    payload = otaImgSize - sum;
                }
                mOtaData[i] = new byte[1][];
                mOtaData[i][0] = new byte[payload + 16];
                fileInputStream.read(mOtaData[i][0], 16, payload);


                // 16-byte header: magic, packet count, payload size, CRC32, packet index, checksum
                long crc32 = HexUtils.crc32(mOtaData[i][0], 16, mOtaData[i][0].length - 16);
                mOtaData[i][0][0] = (byte) 0xBE;
                mOtaData[i][0][1] = (byte) 100;

                mOtaData[i][0][2] = (byte) packetCount;
                mOtaData[i][0][3] = (byte) (packetCount >> 8);

                mOtaData[i][0][4] = (byte) payload;
                mOtaData[i][0][5] = (byte) (payload >> 8);
                mOtaData[i][0][6] = (byte) (payload >> 16);
                mOtaData[i][0][7] = (byte) (payload >> 24);

                mOtaData[i][0][8] = (byte) crc32;
                mOtaData[i][0][9] = (byte) (crc32 >> 8);
                mOtaData[i][0][10] = (byte) (crc32 >> 16);
                mOtaData[i][0][11] = (byte) (crc32 >> 24);
                mOtaData[i][0][12] = (byte) i;
                mOtaData[i][0][13] = (byte) (i >> 8);
                mOtaData[i][0][14] = 0;
                mOtaData[i][0][15] = (byte) (~HexUtils.checksum(mOtaData[i][0], 15));
                sum += payload;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mOtaData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mOtaData = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mOtaData == null) {
            onLoadFileFailed();
        } else {
            onLoadFileSucceeded();
        }
    }

    /**
     * Builds the 92-byte config block from the tail of the image file and splits it into MTU-sized
     * write packets.
     */
    public final void loadOtaConfig() {
        Logger.debug(TAG, "loadOtaConfig");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(mOtaFilePath);

            int totalLength = fileInputStream.available();
            byte[] file = new byte[totalLength];
            fileInputStream.read(file, 0, totalLength);
            // 92-byte config block: length, image tail bytes, CRC32 of the first 88 bytes
            byte[] configData = new byte[92];
            // Bytes 0 to 3 hold the covered length 88 in little-endian order; bytes 4 to 6 copy
            // three of the file's last four bytes.
            configData[0] = 88;
            configData[1] = 0;
            configData[2] = 0;
            configData[3] = 0;
            configData[4] = file[totalLength - 4];
            configData[5] = file[totalLength - 3];
            configData[6] = file[totalLength - 2];

            configData[8] = 0;
            long configCrc32 = HexUtils.crc32(configData, 0, 88);
            configData[88] = (byte) (configCrc32);
            configData[89] = (byte) (configCrc32 >> 8);
            configData[90] = (byte) (configCrc32 >> 16);
            configData[91] = (byte) (configCrc32 >> 24);
            // Each write carries a one-byte 0x86 prefix, so the chunk size is MTU minus 1. mMtu
            // must already hold the value from the device's file-info reply.
            int supportNewOtaProfile = getMtu() - 1;

            // For example, MTU 23 gives 22-byte chunks and 5 packets of 22, 22, 22, 22 and 4
            // bytes; MTU 512 gives a single 92-byte chunk.
            int packetCount = (configData.length + supportNewOtaProfile - 1) / supportNewOtaProfile;
            mOtaConfigData = new byte[packetCount][];
            int payload = supportNewOtaProfile;
            for (int i = 0, sum = 0; i < packetCount; i++) {
                if (sum + payload > configData.length) {
                    payload = configData.length - sum;
                }
                mOtaConfigData[i] = new byte[payload + 1];
                mOtaConfigData[i][0] = (byte) 0x86;
                System.arraycopy(configData, sum, mOtaConfigData[i], 1, payload);
                sum += payload;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mOtaConfigData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mOtaConfigData = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On success the OTA thread starts the config transfer; a failure only logs, and no
        // transfer starts.
        if (mOtaConfigData != null) {
            onLoadOtaConfigSucceeded();
        } else {
            onLoadOtaConfigFailed();
        }
    }

    public void onLoadOtaConfigFailed() {
        Logger.info(TAG, "onLoadOtaConfigFailed");
    }

    public void onLoadOtaConfigSucceeded() {
        Logger.info(TAG, "onLoadOtaConfigSuccessfully");
        sendDelayedMessage(MSG_LOAD_OTA_CONFIG, 0);
    }

    public void onLoadFileSucceeded() {
        Logger.info(TAG, "onLoadFileSuccessfully");
        sendDelayedMessage(MSG_SEND_OTA_DATA, 0);
    }

    public void onLoadFileFailed() {
        Logger.info(TAG, "onLoadFileFailed");
    }

    /**
     * Synchronized on the fragment, so writes from the OTA thread and from onReceive are not
     * issued concurrently. mWritten is cleared on each accepted write and set again by
     * onWriteResult. Once released, it returns true without writing, so callers do not queue
     * resends.
     */
    public synchronized boolean sendData(byte[] data) {
        if (mReleased) return true;
        if (mConnector.write(data)) {
            mWritten = false;
            Logger.info(TAG, "sendData mConnector.write(data " + " , isResponse) send true mWritten reset to false " + " data " + HexUtils.toHex(data));
            return true;
        } else {
            mWriteFailCount += 1;
            Logger.info(TAG, "sendData mConnector.write(data) return false failCount = " + mWriteFailCount);
            return false;
        }
    }


    /**
     * Arms a main-thread watchdog: after mills ms, cmd runs on the OTA thread unless removeTimeout
     * cancels it first. info is only logged.
     */
    public void sendTimeout(int info, int cmd, long mills) {
        Logger.info(TAG, "sendTimeout info " + info + " ; cmd " + cmd + " ; millis " + mills);
        Message message = mHandler.obtainMessage(MSG_TIMEOUT);
        message.arg1 = info;
        message.arg2 = cmd;
        mHandler.sendMessageDelayed(message, mills);
    }

    /**
     * Cancels pending watchdogs and the file-info timeout and marks the fragment released;
     * messages already queued on the OTA thread are left in place.
     */
    public void stopOta() {
        removeTimeout();
        mHandler.removeMessages(MSG_SEND_INFO_TIME_OUT);
        mReleased = true;
    }


    private static final int MSG_CHECK_TOUCH_MTU_ACK = 137;


    /**
     * 0 until onMtuChanged succeeds or the device reports an MTU in its file-info reply.
     */
    public int getMtu() {
        return mMtu;
    }

    /**
     * STATE_OTA_CONFIG makes scheduleNextOtaPacket route write confirmations to the config sender.
     */
    public void startOtaConfig() {
        Logger.debug(TAG, "startOta " + mState);
        mState = STATE_OTA_CONFIG;
        sendDelayedMessage(MSG_SEND_OTA_CONFIG_DATA, 0);
    }

    
    private static final int STATE_OTA_ING = 5;

    public void onWriteCompleted() {
        mWritten = true;
        Logger.info(TAG, "onWritten mWritten = true");
    }

    public int mConfigPacketIndex = 0;
    /**
     * Sends the config block one packet per write confirmation. A failed write retries after 10
     * ms; after the last packet, a 5-second watchdog disconnects unless the 0x87 reply cancels it.
     */
    public void sendNextOtaConfigPacket() {
        synchronized (mStateLock) {
            if (mState != STATE_OTA_CONFIG || mOtaConfigData == null) {
                Logger.info(TAG, "otaConfigNext mState != STATE_OTA_CONFIG || mOtaConfigData == null");
                return;
            }
            // Every packet has been sent, so later write confirmations stop here.
            if (mConfigPacketIndex == mOtaConfigData.length) {
                Logger.info(TAG, "otaConfigNext mOtaConfigPacketCount == mOtaConfigData.length");
                return;
            }
            Logger.info(TAG, "otaConfigNext " + mConfigPacketIndex + "; " + mOtaConfigData.length + " mWritten = " + mWritten);

            if (!sendData(mOtaConfigData[mConfigPacketIndex])) {
                Logger.debug(TAG, "otaConfigNext write failed");
                sendDelayedMessage(MSG_SEND_OTA_CONFIG_DATA, 10);
            } else {
                mConfigPacketIndex++;
                if (mConfigPacketIndex == mOtaConfigData.length) {
                    sendTimeout(0, MSG_DISCONNECT_DEVICE, 5000);
                }
            }
            return;
        }
    }

    private static final int MSG_SEND_OTA_CONFIG_DATA = 146;

    /**
     * Each successful GATT write sets mWritten and schedules the next packet 10 ms later for
     * whichever phase is running. Failures only log and leave recovery to the watchdogs.
     */
    @Override
    public void onWriteResult(int result) {
        if (result == BluetoothGatt.GATT_SUCCESS) {
            onWriteCompleted();
            Logger.info(TAG, "onWritten SUCCESS");
            scheduleNextOtaPacket(10);
        } else {
            Logger.info(TAG, "onWritten return false status is " + result);
        }
    }


    /**
     * A connection leads into service discovery; a disconnect is classified by
     * onConnectionStateChanged.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (mReleased) return;
        if (connected) {
            Logger.info(TAG, "onConnectionStateChanged connected ready to discoverServices");
            discoverServices();
        } else {
            onConnectionStateChanged(connected);
        }
    }

    /**
     * Requests a 512-byte MTU when the expected service and characteristic exist. If that request
     * can't be issued, notifications are enabled at once with mMtu unchanged. A missing service
     * disconnects after 1 s.
     */
    @Override
    public void onServicesDiscovered(int status) {
        Logger.info(TAG, "onServicesDiscovered " + status);
        if (mReleased) return;
        if (mConnector.hasService(BleUuids.SERVICE, BleUuids.CHARACTERISTIC)) {
            if (mConnector.requestMtu(DEFAULT_MTU)) {
                Logger.info(TAG, "requestMtu DEFAULT_MTU = " + DEFAULT_MTU);
            } else {
                Logger.info(TAG, "requestMtu result false");
                enableCharacteristicNotification();
            }
        } else {
            Logger.info(TAG, "onServicesDiscovered error service");
            sendDelayedMessage(MSG_DISCONNECT_DEVICE, 1000);
        }
    }

    private static final int DEFAULT_MTU = 512;

    /**
     * Whether or not the MTU change succeeded, the handshake goes on to notifications.
     */
    @Override
    public void onMtuChanged(int status, int mtu) {
        if (mReleased) return;
        if (status == 0) {
            Logger.info(TAG, "onMtuChanged mtu = " + mtu);
            mMtu = mtu;
        } else {
            Logger.info(TAG, "onMtuChanged false status = " + status);
        }
        enableCharacteristicNotification();
    }


    /**
     * A successful notification setup counts as connected and reaches onConnected through
     * onConnectionStateChanged(true).
     */
    @Override
    public void onNotifyEnabled(int status) {
        if (mReleased) return;
        if (status == 0) {
            onConnectionStateChanged(true);
        } else {
            Logger.info(TAG, "onCharacteristicNotifyEnabled false status is " + status);
        }
    }

    /**
     * Routes a write confirmation to the sender of the current phase; in any other state it does
     * nothing.
     */
    public void scheduleNextOtaPacket(long delay) {
        synchronized (mStateLock) {
            if (mState == STATE_OTA_ING) {
                sendDelayedMessage(MSG_SEND_NEXT_OTA, delay);
            } else if (mState == STATE_OTA_CONFIG) {
                sendDelayedMessage(MSG_SEND_OTA_CONFIG_DATA, delay);
            }
        }
    }

    private static final int MSG_SEND_NEXT_OTA = 132;
    /**
     * Main image as [group][packet][bytes]. In the 256-byte format each group is one packet; in
     * the grouped format each group is data packets plus a CRC packet, ending with a 0x88 marker
     * group.
     */
    public byte[][][] mOtaData;
    /**
     * Touch image in the same layout; this code reads only its group count, for the progress
     * totals.
     */
    public byte[][][] mTouchData;
    /**
     * Sends one packet of the current group per call; the next call comes from a write
     * confirmation, a reply or a watchdog.
     */
    public void sendNextOtaPacket() {
        synchronized (mStateLock) {
            if (mState != STATE_OTA_ING || mOtaData == null) {
                Logger.info(TAG, "otaNext  -> mState != STATE_OTA_ING || mOtaData == null ");
                return;
            }
            if (mPacketIndex == mOtaData.length) {
                Logger.info(TAG, "otaNext -> mState != STATE_OTA_ING || mOtaData == null ");
                return;
            }
            Logger.info(TAG, "otaNext totalPacketCount = " + (mTotalPacketCount) + " ; subCount " + (mPacketIndex) + "; " + mSubPacketIndex + "; " + mOtaData[mPacketIndex].length);

            // The grouped format streams on write confirmations alone. The 256-byte format also
            // needs mWritten, so a packet goes out only after the previous write was confirmed.
            if (mSupportNewProfile || mWritten) {
                // Once the whole group is sent, calls do nothing until a reply rewinds
                // mSubPacketIndex.
                if (mSubPacketIndex < mOtaData[mPacketIndex].length) {
                    if (!sendData(mOtaData[mPacketIndex][mSubPacketIndex])) {
                        Logger.info(TAG, "otaNext write failed , try to resend");
                        // A failed write retries the same packet after 40 ms, because
                        // mSubPacketIndex was not advanced.
                        sendDelayedMessage(MSG_SEND_NEXT_OTA, 40);
                    } else {
                        if (!mSupportNewProfile) {
                            // In the 256-byte format the session completes as soon as the last
                            // packet is written, without waiting for its acknowledgement.
                            if (mPacketIndex == mOtaData.length - 1) {
                                onOtaCompleted();
                                return;
                            }
                        }
                        mSubPacketIndex++;

                        // Group finished: the device has 30 s to reply before the watchdog
                        // disconnects. Mid-group, a 10-second watchdog resumes sending through
                        // MSG_CHECK_TOUCH_MTU.
                        if (mSubPacketIndex == mOtaData[mPacketIndex].length) {
                            removeTimeout();
                            sendTimeout(0, MSG_DISCONNECT_DEVICE, 30000);
                        } else {
                            removeTimeout();
                            sendTimeout(0, MSG_CHECK_TOUCH_MTU, 10000);
                        }
                    }
                }
            } else {
                Logger.info(TAG, "otaNext  -> (mSupportNewOtaProfile || mWritten) is false  " + mSupportNewProfile + " ;" + mWritten);
            }
            return;
        }
    }

    /**
     * Starts true so the first 256-byte packet can go out.
     */
    public volatile boolean mWritten = true;
    /**
     * Counts failed writes; it is reset on each successful connect and only logged.
     */
    public long mWriteFailCount = 0;

    public int mMtu;


    /**
     * Runtime permissions start at Android 6, so earlier versions pass. Otherwise it asks for
     * coarse location, with a rationale dialog when the system suggests one, and returns false;
     * onRequestPermissionsResult attaches the scanner on a grant.
     */
    public final boolean checkLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }


        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }


        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            new AlertDialog.Builder(mContext)
                    .setMessage(com.torsazo.android.pal.R.string.ota_scan_permission)
                    .setNegativeButton(com.torsazo.android.pal.R.string.ota_quit, null)
                    .setPositiveButton(com.torsazo.android.pal.R.string.ota_setting,
                            (dialog, which) -> onRequestLocationPermission(dialog, which))
                    .create()
                    .show();
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_CODE);
        }
        return false;
    }

    private void onRequestLocationPermission(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_PERMISSION_CODE);
    }

    private static final int REQUEST_PERMISSION_CODE = 1;


    /**
     * From Android 6 up, scanning requires the GPS provider to be on. Otherwise it offers the
     * location settings screen and returns false, so onStart does not attach the scanner this
     * time.
     */
    public final boolean checkLocationEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }

        new AlertDialog.Builder(mActivity)
                .setMessage(com.torsazo.android.pal.R.string.ota_scan_location_open)
                .setNegativeButton(com.torsazo.android.pal.R.string.ota_quit, null)
                .setPositiveButton(com.torsazo.android.pal.R.string.ota_setting,
                        (dialog, which) -> onOpenLocationSettings(dialog, which))
                .create()
                .show();
        return false;
    }

    private void onOpenLocationSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Cancels every pending MSG_TIMEOUT at once, whatever command it carries.
     */
    public void removeTimeout() {
        Logger.info(TAG, "removeTimeout");
        mHandler.removeMessages(MSG_TIMEOUT);
    }

    /**
     * Server touch version parsed in onCreate; sent as the last byte of each file-info packet.
     */
    public byte mServerTouchVersion;
    /**
     * Always true, so PacketSizeCalculator is told the new profile is supported and both branches
     * of the 0x87 reply take the grouped path.
     */
    public boolean isNewProfileSupported() {

        return true;
    }

    /**
     * Older grouped builder that spreads packetTotalCount evenly over crcCount groups. With 10
     * packets and 4 groups, the start indexes ceil(i*10/4) are 0, 3, 5 and 8, giving groups of 3,
     * 2, 3 and 2 packets.
     */
    @Deprecated
    public void loadNewProfileFileLegacy() {
        Logger.info(TAG, "loadFileForNewProfile");
        mSupportNewProfile = true;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(mOtaFilePath);
            int totalLength = fileInputStream.available();
            int otaImgSize = getPayloadSize(totalLength);
            int supportNewOtaProfile = getMtu();
            int packetPayload = PacketSizeCalculator.getLegacyPacketPayload(otaImgSize);
            int packetTotalCount = PacketSizeCalculator.getLegacyPacketCount(otaImgSize);
            int crcCount = PacketSizeCalculator.getLegacyCrcCount(otaImgSize);
            mOtaData = new byte[crcCount + 1][][];
            int payload = packetPayload;
            Logger.debug(TAG, "new profile totalLength: " + totalLength + "; packetTotalCount "
                    + packetTotalCount + "; packet payload " + payload + "; crcCount " + crcCount);
            byte[] file = new byte[otaImgSize];
            fileInputStream.read(file, 0, otaImgSize);

            for (int i = 0, sum = 0, packetCount, s = 0; i < crcCount; i++) {
                s = (int) Math.ceil(i * 1.0 / crcCount * packetTotalCount);
                packetCount = (int) Math.ceil((i + 1) * 1.0 / crcCount * packetTotalCount) - s;

                mOtaData[i] = new byte[packetCount + 1][];

                int start = sum;
                for (int j = 0; j < packetCount; j++) {
                    // Only the last packet of the whole image shrinks.
                    if (sum + payload > otaImgSize) {
                        payload = otaImgSize - sum;
                    }
                    mOtaData[i][j] = new byte[payload + 1];
                    System.arraycopy(file, sum, mOtaData[i][j], 1, payload);
                    mOtaData[i][j][0] = (byte) 0x85;
                    sum += payload;
                }
                // The CRC spans exactly the bytes this group copied, from start to sum.
                long crc32 = HexUtils.crc32(file, start, sum - start);
                mOtaData[i][packetCount] = new byte[]{
                        (byte) 0x82, 0x42, 0x45, 0x53, 0x54,
                        (byte) crc32, (byte) (crc32 >> 8), (byte) (crc32 >> 16), (byte) (crc32 >> 24)};
            }
            mOtaData[crcCount] = new byte[1][];
            mOtaData[crcCount][0] = new byte[]{(byte) 0x88};
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mOtaData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mOtaData = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mOtaData == null) {
            onLoadFileFailed();
        } else {
            onLoadFileSucceeded();
        }
    }

    private static final int HARDWARE_TYPE_TICPOD_2 = 20;
    private static final int HARDWARE_TYPE_TICPOD_SOLO = 21;

    private static final int OTA_TYPE_TOUCH = 8;
    private static final int MSG_CHECK_TOUCH_MTU = 136;
    private static final int MSG_REQUEST_CONFIG_MTU = 144;


    private static final int STATE_OTA_CONFIG = 7;

    /**
     * Classifies the device from its version byte: above 128 is the other hardware type, below 128
     * the default, and exactly 128 leaves mHardwareType unchanged.
     */
    public final void parseHardwareType(int weile) {
        Logger.info(TAG, "getHardwareType: " + weile);
        if (weile > 128) {
            mHardwareType = HARDWARE_TYPE_TICPOD_SOLO;
        } else if (weile < 128) {
            mHardwareType = HARDWARE_TYPE_TICPOD_2;
        }
        Logger.info(TAG, "mHardwareType: " + mHardwareType);
    }

    /**
     * Grouped builder for the main image. It also records mTotalPacketCount and, on success,
     * queues MSG_SEND_OTA_DATA.
     */
    public void loadNewProfileFile() {
        Logger.info(TAG, "loadFileForNewProfile");
        mSupportNewProfile = true;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(mOtaFilePath);
            int otaImgSize = getPayloadSize(fileInputStream.available());
            int payload = PacketSizeCalculator.getPacketPayload(otaImgSize, getMtu(), isNewProfileSupported());
            int totalPacketCount = (otaImgSize + payload - 1) / payload;
            int onePercentBytes = PacketSizeCalculator.getOnePercentBytes(otaImgSize);

            int crcCount = (otaImgSize + onePercentBytes - 1) / onePercentBytes;
            mTotalPacketCount = totalPacketCount;
            mOtaData = new byte[crcCount + 1][][];
            Logger.debug(TAG, "new profile imgeSize: " + otaImgSize + "; totalPacketCount "
                    + totalPacketCount + "; onePercentBytes " + onePercentBytes + "; crcCount " + crcCount);
            byte[] file = new byte[otaImgSize];
            fileInputStream.read(file, 0, otaImgSize);
            int sum = 0;
            for (int i = 0; i < crcCount; i++) {
                if (payload == 0) {
                    Logger.debug(TAG, ">>");
                }
                // Example: 1,000 image bytes, 300-byte groups and a 128-byte payload give crcCount
                // 4. Groups 0 to 2 hold three packets of 128, 128 and 44 bytes, and the last group
                // holds one packet of 100.
                int packetCount = (onePercentBytes + payload - 1) / payload;
                int currentBytes;
                if (crcCount - 1 == i) {
                    currentBytes = otaImgSize - sum;
                    packetCount = (currentBytes + payload - 1) / payload;
                } else {
                    currentBytes = onePercentBytes;
                }
                Logger.info(TAG, "CRC BYTES = " + currentBytes);
                mOtaData[i] = new byte[packetCount + 1][];


                for (int j = 0; j < packetCount; j++) {

                    int tempPayload;
                    if (j == packetCount - 1) {
                        if ((currentBytes % payload) != 0) {
                            tempPayload = currentBytes % payload;

                        } else {
                            tempPayload = payload;
                        }
                    } else {
                        tempPayload = payload;
                    }
                    mOtaData[i][j] = new byte[tempPayload + 1];
                    System.arraycopy(file, sum, mOtaData[i][j], 1, tempPayload);
                    mOtaData[i][j][0] = (byte) 0x85;
                    sum += tempPayload;
                }
                long crc32 = HexUtils.crc32(file, sum - currentBytes, currentBytes);
                mOtaData[i][packetCount] = new byte[]{
                        (byte) 0x82, 0x42, 0x45, 0x53, 0x54,
                        (byte) crc32, (byte) (crc32 >> 8), (byte) (crc32 >> 16), (byte) (crc32 >> 24)};
            }
            mOtaData[crcCount] = new byte[1][];
            mOtaData[crcCount][0] = new byte[]{(byte) 0x88};
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mOtaData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mOtaData = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mOtaData == null) {
            onLoadFileFailed();
        } else {
            onLoadFileSucceeded();
        }

    }


    /**
     * Dispatches device notifications by content: the exact acknowledge or reject packets, the
     * file-info reply prefix, or a first byte of 0x83, 0x84 or 0x87. Anything else is ignored.
     */
    @Override
    public void onReceive(byte[] data) {
        Logger.info(TAG, "onReceive data = " + HexUtils.toHex(data));
        synchronized (mStateLock) {
            Logger.debug(TAG, "onReceive " + HexUtils.toHex(data));

            if (Arrays.equals(ACK_PACKET, data)) {
                removeTimeout();
                mSubPacketIndex = 0;

                // Progress counts acknowledged groups over the groups of both images. For example,
                // 50 acknowledgements with 101 main groups and 51 touch groups show 50*100/152 =
                // 32%.
                int curProgress = ++mPacketIndex;
                switch (mOtaType) {
                    case OTA_TYPE_ONE:
                    case OTA_TYPE_TWO:
                        sendProgressMessage(curProgress * 100 / (mOtaData.length + (mTouchData == null ? 0 : mTouchData.length)));
                        break;
                    case OTA_TYPE_TOUCH:
                        // Touch progress spreads the remaining percentage over its groups: at 40%
                        // with 5 of 20 groups acknowledged, it shows 40 + 5*60/20 = 55.
                        sendProgressMessage(mProgressBar.getProgress()
                                + mPacketIndex * (100 - mProgressBar.getProgress()) / mOtaData.length);
                        break;
                }
                sendDelayedMessage(MSG_SEND_NEXT_OTA, 0);
            } else if (Arrays.equals(NAK_PACKET, data)) {
                removeTimeout();
                mSubPacketIndex = 0;
                sendDelayedMessage(MSG_SEND_NEXT_OTA, 0);
            } else if (HexUtils.startsWith(data, new byte[]{(byte) 0x81, 0x42, 0x45, 0x53, 0x54})) {
                // File info response: versions, ear side, battery level and MTU
                mHandler.removeMessages(MSG_SEND_INFO_TIME_OUT);
                // Reply layout: bytes 5-6 are the software version and bytes 9-10 the MTU, both
                // little-endian; byte 7 is the ear side and byte 8 the battery level.
                int versionlrb = (data[5] & 0xff) | (data[6] & 0xff) << 8;
                int weile = data[7] & 0xff | (data[8] & 0xff) << 8;
                Logger.debug(TAG, "softwareVersion " + Integer.toHexString(versionlrb) + "; hardwareVersion " + Integer.toHexString(weile));
                // Parsing the hex string back with radix 16 gives the unsigned value of byte 6.
                int versionNumber = Integer.parseInt(Integer.toHexString(data[6] & 0xff), 16);
                int ticPosType = Integer.parseInt(Integer.toHexString(data[7]), 16);
                int battery = Integer.parseInt(Integer.toHexString(data[8]), 16);
                Logger.info(TAG, "versionNumber: " + versionNumber + " resp.number: " + mCheckUpdateResponse.number);
                Logger.info(TAG, "battery: " + battery);
                Logger.info(TAG, "which Ticpod: " + ticPosType);
                // First reply: it only identifies the hardware, may reselect the image file for
                // the other hardware type, then sends the real file-info request as OTA_TYPE_ONE.
                if (mAwaitingFileInfoAck) {
                    parseHardwareType(versionNumber);
                    if (mHardwareType == HARDWARE_TYPE_TICPOD_SOLO) {
                        initOtaFilePath();
                        // The other hardware type reports its version plus 128; for example, 133
                        // becomes 5.
                        versionNumber -= 128;
                        Logger.info(TAG, "final versionNumber: " + versionNumber);
                    }
                    mAwaitingFileInfoAck = false;
                    Logger.info(TAG, "server touch version: " + mServerTouchVersion);
                    Logger.info(TAG, "device touch version: " + ticPosType);
                    mOtaType = OTA_TYPE_ONE;
                    Logger.info(TAG, "OTAType: " + mOtaType);


                    sendDelayedMessage(MSG_SEND_FILE_INFO, 0);
                } else {
                    if (mOtaType == OTA_TYPE_TOUCH) {
                        mMtu = (data[9] & 0xff) | (data[10] & 0xff) << 8;
                        sendDelayedMessage(MSG_REQUEST_CONFIG_MTU, 0);
                    } else {

                        // A battery level of 30 or less aborts: low-battery dialog for the
                        // reported side, the abort command, disconnect and stop.
                        if (battery <= 30) {
                            sendErrorDialogMessage(ticPosType);
                            sendData(new byte[]{(byte) 0x8e, 0x42, 0x45, 0x53, 0x54});
                            sendDelayedMessage(MSG_DISCONNECT_DEVICE, 0);
                            stopOta();
                        } else {
                            // The reported side must match this fragment's ear; otherwise the
                            // wrong-ear dialog is shown and the session is aborted the same way.
                            if (ticPosType == mDirection) {
                                // The device-reported MTU replaces the negotiated one for sizing
                                // the config and image packets.
                                mMtu = (data[9] & 0xff) | (data[10] & 0xff) << 8;
                                sendDelayedMessage(MSG_REQUEST_CONFIG_MTU, 0);
                            } else {
                                sendFailureDialogMessage(mDirection);
                                sendData(new byte[]{(byte) 0x8e, 0x42, 0x45, 0x53, 0x54});
                                sendDelayedMessage(MSG_DISCONNECT_DEVICE, 0);
                                stopOta();
                            }
                        }
                    }
                }
            } else if ((data[0] & 0xff) == 0x83) {
                // A four-byte form with 0x84 at index 2 is a final result: 1 completes and 0
                // fails, and both disconnect.
                if (data.length == 4 && (data[2] & 0xff) == 0x84) {
                    removeTimeout();
                    if ((data[3] & 0xff) == 1) {
                        onOtaCompleted();
                        sendDelayedMessage(MSG_DISCONNECT_DEVICE, 0);
                    } else if ((data[3] & 0xff) == 0) {
                        onOtaFailed();
                        sendDelayedMessage(MSG_DISCONNECT_DEVICE, 0);
                    }
                    mSubPacketIndex = 0;
                } else {
                    removeTimeout();
                    // Otherwise byte 1 is the group result. 1 advances like an acknowledgement; 0
                    // keeps mPacketIndex, so the group is resent from its first packet.
                    if ((data[1] & 0xff) == 1) {

                        int curProgress = ++mPacketIndex;
                        switch (mOtaType) {
                            case OTA_TYPE_ONE:
                            case OTA_TYPE_TWO:
                                sendProgressMessage(curProgress * 100 / (mOtaData.length + (mTouchData == null ? 0 : mTouchData.length)));
                                break;
                            case OTA_TYPE_TOUCH:
                                sendProgressMessage(mProgressBar.getProgress()
                                        + mPacketIndex * (100 - mProgressBar.getProgress()) / mOtaData.length);
                                break;
                        }
                    } else if ((data[1] & 0xff) == 0) {

                        mPacketIndex = mPacketIndex;

                        switch (mOtaType) {
                            case OTA_TYPE_ONE:
                            case OTA_TYPE_TWO:
                                sendProgressMessage(mPacketIndex * 100 / (mOtaData.length + (mTouchData == null ? 0 : mTouchData.length)));
                                break;
                            case OTA_TYPE_TOUCH:
                                sendProgressMessage(mProgressBar.getProgress()
                                        + mPacketIndex * (100 - mProgressBar.getProgress()) / mOtaData.length);
                                break;
                        }
                    }
                    mSubPacketIndex = 0;
                    long time = System.currentTimeMillis();
                    Logger.debug("test", "befor time " + time);
                    sendDelayedMessage(MSG_SEND_NEXT_OTA, 0);
                }
            } else if ((data[0] & 0xff) == 0x84) {
                // Final result. When the main image succeeds as type TWO, the session switches to
                // the touch image and re-announces it after 5 s on the same connection; any other
                // success completes and disconnects.
                removeTimeout();
                if ((data[1] & 0xff) == 1) {
                    if (mOtaType == OTA_TYPE_TWO) {

                        mOtaAttemptCount++;
                        mPacketIndex = 0;
                        mSubPacketIndex = 0;
                        mConfigPacketIndex = 0;
                        // With STATE_IDLE set, a disconnect during the 5-second pause is ignored
                        // by onConnectionStateChanged rather than reported as a failure.
                        mState = STATE_IDLE;
                        Logger.info(TAG, "start ota touch after 5 secs");

                        mOtaType = OTA_TYPE_TOUCH;
                        initOtaFilePath();
                        sendDelayedMessage(MSG_SEND_FILE_INFO, 5000);
                    } else {
                        onOtaCompleted();
                        sendDelayedMessage(MSG_DISCONNECT_DEVICE, 0);
                    }
                } else if ((data[1] & 0xff) == 0) {
                    onOtaFailed();
                    sendDelayedMessage(MSG_DISCONNECT_DEVICE, 0);
                }
                mSubPacketIndex = 0;
            } else if ((data[0] & 0xff) == 0x87) {
                // Reply to the config block: 1 accepts, and both branches build the grouped
                // images; any other value resets to idle and disconnects.
                removeTimeout();
                if ((data[1] & 0xff) == 1) {
                    if (isNewProfileSupported()) {
                        sendDelayedMessage(MSG_SEND_TOUCH_NEW_PROFILE, 0);
                    } else {
                        sendDelayedMessage(MSG_SEND_TOUCH_NEW_PROFILE, 0);
                    }
                } else {
                    resetOtaState();
                    sendDelayedMessage(MSG_DISCONNECT_DEVICE, 0);
                }
            }
        }
    }

    /**
     * Config block packets, each made of 0x86 plus up to MTU-1 bytes.
     */
    public byte[][] mOtaConfigData;

    /**
     * First file-info request, sent on connect. It has the same layout as sendFileInfo but always
     * drops 4 trailing bytes and sends type byte 0xA. If no reply arrives, the 5-second timeout
     * sends the second request while mAwaitingFileInfoAck is still set. An unreadable file fails
     * the session and disconnects.
     */
    public void sendFileInfoTimeout() {
        Logger.info(TAG, "sendFileInfo " + "MSG_SEND_INFO_TIME_OUT");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(mOtaFilePath);
            mOtaImageSize = fileInputStream.available();
            int supportNewOtaProfile = (int) mOtaImageSize - 4;
            byte[] file = new byte[supportNewOtaProfile];
            fileInputStream.read(file, 0, supportNewOtaProfile);
            long crc32 = HexUtils.crc32(file, 0, file.length);


            Message msg = mHandler.obtainMessage(MSG_SEND_INFO_TIME_OUT);
            msg.arg1 = 0;
            msg.arg2 = MSG_SEND_FILE_INFO;

            mHandler.sendMessageDelayed(msg, 5000);
            mAwaitingFileInfoAck = true;
            byte[] info = new byte[]{
                    (byte) 0x80, 0x42, 0x45, 0x53, 0x54,
                    (byte) supportNewOtaProfile, (byte) (supportNewOtaProfile >> 8), (byte) (supportNewOtaProfile >> 16), (byte) (supportNewOtaProfile >> 24),
                    (byte) crc32, (byte) (crc32 >> 8), (byte) (crc32 >> 16), (byte) (crc32 >> 24),
                    0xA
                    , mServerTouchVersion
            };

            sendData(info);
        } catch (Exception e) {
            e.printStackTrace();
            onOtaFailed();
            sendDelayedMessage(MSG_DISCONNECT_DEVICE, 0);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static pass-throughs for the download callback and OTAHandler; each one only forwards to the
     * instance method.
     */
    public static void dispatchFilePathRefresh(OtaFragment otaFragment) {
        otaFragment.initOtaFilePath();
    }

    public static void dispatchTouchPathRefresh(OtaFragment otaFragment) {
        otaFragment.initTouchFilePath();
    }

    public static void dispatchOtaConfigLoad(OtaFragment otaFragment) {
        otaFragment.loadOtaConfig();
    }
}
