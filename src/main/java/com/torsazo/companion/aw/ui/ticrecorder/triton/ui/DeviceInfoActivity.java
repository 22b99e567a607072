/*
 * Shows a paired recorder's name, firmware version, connection state, battery level and storage,
 * and opens related screens. bleListener is registered in onCreate and removed in onDestroy. Each
 * onResume redraws the connection state and asks the manager for fresh battery and storage values,
 * which come back through the listener and are drawn on the UI thread. Unbinding asks the manager
 * to unpair. On success the screen sends a local "action.UNBIND_DEVICE" broadcast carrying the
 * device, finishes, and tells the server; on failure it shows a toast.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ota.activity.OtaActivity;
import com.torsatec.penblesdk.entity.BleDevice;

import app.core.BleRecorderManager;
import app.core.FileNameFormatter;
import app.core.Logger;
import app.core.SoundApi;
import app.core.ThreadMetricsListener;
import app.core.UserSession;
import androidx.appcompat.app.AppCompatActivity;
import rx.android.schedulers.AndroidSchedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import rx.schedulers.Schedulers;

public class DeviceInfoActivity extends AppCompatActivity {

    public BleDevice device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_device_info);
        // The device comes from the "params" extra; initUi, the unbind broadcast and the server
        // call all read it.
        device = getIntent().getParcelableExtra("params");
        BleRecorderManager.getInstance().addDeviceListener(bleListener);
        initUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleRecorderManager.getInstance().removeDeviceListener(bleListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateConnectionStatus();
        // These requests only start the queries; their answers arrive later through bleListener.
        BleRecorderManager.getInstance().requestBattery();
        BleRecorderManager.getInstance().requestStorageInfo();
    }

    /**
     * Each callback switches to the UI thread before touching views. The storage callback's used
     * value is ignored, and showMemory derives used space from total minus free.
     */
    public final ThreadMetricsListener bleListener = new ThreadMetricsListener() {
        @Override
        public void onConnectionChanged(int status) {
            runOnUiThread(() -> connectionChanged());
        }

        @Override
        public void onBatteryChanged(int percent) {
            runOnUiThread(() -> batteryChanged(percent));
        }

        @Override
        public void onStorageChanged(long free, long total, long used) {
            runOnUiThread(() -> memoryChanged(free, total));
        }

        private void connectionChanged() {
            updateConnectionStatus();
        }

        private void batteryChanged(int percent) {
            updateBattery(percent);
        }

        private void memoryChanged(long free, long total) {
            updateMemory(free, total);
        }

    };

    /**
     * Reads the live connection state each time, so both onResume and connection callbacks redraw
     * it correctly.
     */
    public final void updateConnectionStatus() {
        TextView status = findViewById(R.id.tv_status);
        if (BleRecorderManager.getInstance().isConnected()) {
            status.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_bluetooth_connected), null, null);
            status.setTextColor(getResources().getColor(R.color.common_text_yes));
            status.setText(R.string.triton_connected);
        } else {
            status.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_bluetooth_not_connected), null, null);
            status.setTextColor(getResources().getColor(R.color.common_text_no));
            status.setText(R.string.triton_disconnected);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateBattery(int percent) {
        // runOnUiThread runs the action at once when already on the UI thread, so the nested call
        // from bleListener costs no extra post.
        runOnUiThread(() -> showBattery(percent));
    }

    @SuppressLint("SetTextI18n")
    public final void updateMemory(long free, long total) {
        // showMemory takes total before free, the reverse of this method's parameters.
        runOnUiThread(() -> showMemory(total, free));
    }

    public final void initUi() {
        // The serial number row is shown only in debug mode.
        if (Logger.isDebugMode()) {
            TextView sn = findViewById(R.id.sn);
            sn.setText(getString(R.string.triton_serial_number, device.getDeviceId()));
            sn.setVisibility(View.VISIBLE);
        }

        TextView name = findViewById(R.id.device_name);
        name.setText(device.getName());
        TextView version = findViewById(R.id.version_name);
        version.setText(device.getFirmwareVersion());

        findViewById(R.id.tv_wifi).setOnClickListener(this::openWifiStatus);
        findViewById(R.id.tv_bluetooth).setOnClickListener(this::openBluetoothStatus);
        findViewById(R.id.layout_device_firmware).setOnClickListener(this::openFirmware);
        findViewById(R.id.unbind).setOnClickListener(this::onUnbindClicked);
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.layout_device_tutorial).setOnClickListener(this::openTutorial);
        // A view holds one click listener, so this replaces the one set on the same firmware row
        // above; a tap starts OtaActivity directly.
        findViewById(R.id.layout_device_firmware).setOnClickListener(this::openOta);
        findViewById(R.id.layout_storage_info).setOnClickListener(this::openStorageInfo);
    }

    private void openBluetoothStatus(View view) {
        // A nonzero device.getBound() opens the Bluetooth status screen and zero opens pairing.
        if (device.getBound() != 0) {
            startActivity(new Intent(this, BluetoothStatusActivity.class));
        } else {
            startActivity(new Intent(this, BlePairActivity.class));
        }
    }

    private void openWifiStatus(View view) {
        startActivity(new Intent(this, WifiStatusActivity.class));
    }

    private void openFirmware(View view) {
        OtaActivity.start(this);
    }

    private void openTutorial(View view) {
        startActivity(new Intent(this, RecorderTutorialActivity.class));
    }

    private void openStorageInfo(View view) {
        startActivity(new Intent(this, StorageInfoActivity.class));
    }

    private void openOta(View view) {
        startActivity(new Intent(this, OtaActivity.class));
    }

    private void onUnbindClicked(View view) {
        requestUnbind();
    }

    public final void requestUnbind() {
        // The manager reports the unpair outcome to onDepairResult as a boolean.
        BleRecorderManager.getInstance().unpairDevice(this::onDepairResult);
    }

    /**
     * The server is notified only after a successful unpair, and only after finishUnbind has
     * already called finish().
     */
    private void onDepairResult(boolean success) {
        Logger.info("DeviceInfoActivity", "depair device, success = %b", success);
        finishUnbind(success);
        if (success) {
            notifyUnbindServer();
        }
    }

    /**
     * The server's reply and any error are only logged; nothing on screen changes either way.
     */
    public final void notifyUnbindServer() {
        String token = UserSession.getToken();
        SoundApi.getInstance()
                .getCommonResp(token, device.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null) {
                        Logger.info("DeviceInfoActivity",
                                "notify device unbind, errorCode = %d, errorMsg = %s",
                                response.getErrCode(),
                                response.getErrMsg()
                        );
                    }
                }, error -> Logger.error("DeviceInfoActivity", "Error notify device unbind.", error));
    }

    /**
     * On success the device travels under "params" in a local broadcast before the screen closes.
     * On failure the toast is posted with runOnUiThread, whichever thread the unpair callback
     * uses.
     */
    public final void finishUnbind(boolean success) {
        if (success) {
            Intent intent = new Intent("action.UNBIND_DEVICE");
            intent.putExtra("params", device);
            LocalBroadcastManager
                    .getInstance(getApplicationContext())
                    .sendBroadcast(intent);
            finish();
        } else {
            runOnUiThread(this::showUnbindFailed);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void showUnbindFailed() {
        Toast.makeText(this, R.string.triton_unbind_fail, Toast.LENGTH_SHORT)
                .show();
    }

    @SuppressLint("SetTextI18n")
    private void showBattery(int battery) {
        TextView textView = findViewById(R.id.battery);
        // A negative level is shown as "--"; for example, 57 shows "57%".
        if (battery >= 0) {
            textView.setText(battery + "%");
        } else {
            textView.setText("--");
        }
    }

    @SuppressLint("SetTextI18n")
    private void showMemory(long total, long free) {
        // Used space is total minus free; for example, a total of 8000 and free of 3000 give 5000,
        // which is formatted and shown as "used/total".
        String usedText = FileNameFormatter.INSTANCE.formatSize(total - free);
        String totalText = FileNameFormatter.INSTANCE.formatSize(total);
        String freeText = FileNameFormatter.INSTANCE.formatSize(free);
        TextView memory = findViewById(R.id.memory);
        memory.setText(usedText + "/" + totalText);
        TextView storage = findViewById(R.id.storage_size);
        storage.setText(freeText);
    }
}
