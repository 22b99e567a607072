/*
 * Pairs a recorder over BLE and binds it to the signed-in user. Once the needed permissions are
 * granted, an intro fragment is shown. A scan result arriving at deviceSelectedListener stops the
 * scan, connects to the device and shows FindFragment. When connectionListener sees CONNECTED,
 * requestBinding calls SoundApi off the main thread, and success broadcasts the device locally as
 * action.BIND_DEVICE and closes the activity. Pair failures from the BLE manager or the bind call
 * show a toast and tell FindFragment. The three listeners are registered in onResume and removed
 * in onPause, so events only reach a visible activity.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.proto.ResponseProto;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.entity.BluetoothStatus;

import java.util.LinkedList;
import java.util.List;

import app.core.ActivityUtils;
import rx.android.schedulers.AndroidSchedulers;
import androidx.appcompat.app.AppCompatActivity;
import app.core.BleRecorderManager;
import app.core.ConnectFragment;
import app.core.FindFragment;
import app.core.IntroFragment;
import rx.schedulers.Schedulers;
import app.core.Logger;
import app.core.ScanListener;
import app.core.SearchDeviceFragment;
import app.core.SoundApi;
import app.core.PairListener;
import app.core.ThreadMetricsListener;
import app.core.UserSession;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BlePairActivity extends AppCompatActivity {

    private static final String TAG = "BlePairActivity";

    /**
     * Runs showPairFailure via runOnUiThread, because it shows a toast and calls into a fragment,
     * which must happen on the main thread whatever thread calls execute.
     */
    public final PairListener pairCallback = new PairListener() {
        @Override
        public void execute() {
            BlePairActivity.this.runOnUiThread(BlePairActivity.this::showPairFailure);
        }
    };

    public final ThreadMetricsListener connectionListener = new ThreadMetricsListener() {
        @Override
        public void onStart(int battery) {
        }

        @Override
        public void onRange(long used, long total, long remaining) {
        }

        @Override
        public void onEnd(int code) {
            if (code == BluetoothStatus.CONNECTED.getStatus()) {
                // The connected device is read from BleRecorderManager rather than taken from the
                // selected scan result.
                final BleDevice device = BleRecorderManager.getInstance().getBleDevice();
                Logger.info(TAG, "onConnected %s", device);
                BlePairActivity.this.requestBinding(device);
            }
        }
    };

    public final ScanListener deviceSelectedListener = this::onDeviceSelected;

    /**
     * Closes the activity and then broadcasts the bound device; the server response is only
     * logged.
     */
    private void onBindResult(BleDevice device, ResponseProto.CommonResp result) {
        Logger.info(TAG, "bind device result: %s", result);
        finish();
        sendBindResult(device);
    }


    /**
     * The error is logged and then handled the same way as a pair failure reported by the BLE
     * manager.
     */
    private void onBindError(final BleDevice device, final Throwable error) {
        Logger.error(TAG, "Error bind device: %s", error);
        showPairFailure();
    }


    private void onDeviceSelected(BleDevice device) {
        // Scanning stops before connecting, so no further devices reach this listener during the
        // connection.
        BleRecorderManager.getInstance().stopScanBle();
        BleRecorderManager.getInstance().connectBle(device);
        showFindFragment(device);
    }

    /**
     * Adds the permission only when it is not yet granted, so the list ends up holding just what
     * must be requested.
     */
    public final void addMissingPermission(List<String> permissions, String permission) {
        int grant = ContextCompat.checkSelfPermission(BlePairActivity.this, permission);
        if (grant != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
        }
    }

    /**
     * 设备绑定
     *
     * @param device 当前绑定设备
     */

    public final void requestBinding(final BleDevice device) {
        // Binding uses the current user id, and the device id serves as the serial number.
        final String userId = UserSession.getUserId();
        final String serialNumber = device.getDeviceId();
        // Success ends in sendBindResult with the device passed here; an error shows a failure.
        SoundApi.getInstance()
                .bindDevice(userId, serialNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onBindResult(device, res),
                        error -> onBindError(device, error));
    }

    public final boolean checkPermissions() {
        List<String> permissions = new LinkedList<>();
        addMissingPermission(permissions, Manifest.permission.INTERNET);
        addMissingPermission(permissions, Manifest.permission.CHANGE_NETWORK_STATE);
        addMissingPermission(permissions, Manifest.permission.ACCESS_NETWORK_STATE);
        addMissingPermission(permissions, Manifest.permission.BLUETOOTH);
        addMissingPermission(permissions, Manifest.permission.BLUETOOTH_ADMIN);
        addMissingPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION);
        addMissingPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addMissingPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        addMissingPermission(permissions, Manifest.permission.READ_PHONE_STATE);
        addMissingPermission(permissions, Manifest.permission.RECORD_AUDIO);
        addMissingPermission(permissions, Manifest.permission.ACCESS_WIFI_STATE);
        addMissingPermission(permissions, Manifest.permission.CHANGE_WIFI_STATE);
        // Request code 10 must match the case in onRequestPermissionsResult, which shows the intro
        // once all permissions are granted. Returning false tells onCreate not to show it yet.
        if (!permissions.isEmpty()) {
            ActivityUtils.requestPermissions(BlePairActivity.this,
                    permissions.toArray(new String[0]),
                    10);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_pair);
        // On recreation the fragment manager restores existing fragments, so the intro is added
        // only on a fresh start.
        if (savedInstanceState == null && checkPermissions()) {
            showIntroFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BleRecorderManager.getInstance().removeScanListener(deviceSelectedListener);
        BleRecorderManager.getInstance().removeBtStatusListener(connectionListener);
        BleRecorderManager.getInstance().removePairListener(pairCallback);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10: {
                boolean allow = true;
                // A denied permission shows one toast and stops the loop. The intro is shown only
                // if every result was granted, and nothing else happens on denial.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                        Toast.makeText(this, "permission not allowed",
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                if (allow) {
                    showIntroFragment();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BleRecorderManager.getInstance().addScanListener(deviceSelectedListener);
        BleRecorderManager.getInstance().addBtStatusListener(connectionListener);
        BleRecorderManager.getInstance().addPairListener(pairCallback);
    }

    private void showPairFailure() {
        Toast.makeText(BlePairActivity.this.getApplicationContext(),
                R.string.triton_pair_fail,
                Toast.LENGTH_SHORT)
                .show();
        // The tag matches the one set in showFindFragment, and instanceof also covers the case
        // where no such fragment is present.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(
                "find_fragment");
        if (fragment instanceof FindFragment) {
            FindFragment findFragment = (FindFragment) fragment;
            findFragment.onPairFailed();
        }
    }

    public final void showIntroFragment() {
        // Added without a back-stack entry, so it is the base screen that back navigation returns
        // to.
        Fragment fragment = new IntroFragment();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * 显示找到的设备，等待绑定
     */
    public void showFindFragment(BleDevice bleDevice) {
        Fragment fragment = new FindFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("bleDevice", bleDevice);
        fragment.setArguments(arguments);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Replacing with a back-stack entry lets back return to the previous fragment, and the tag
        // lets showPairFailure find this fragment later.
        transaction.replace(R.id.fragment_container, fragment, "find_fragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showConnectFragment() {
        // Uses the same replace and back-stack pattern as showFindFragment, without a tag.
        Fragment fragment = new ConnectFragment();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showResultFragment() {
        // Also replaces the current fragment with a back-stack entry, without a tag.
        Fragment fragment = new SearchDeviceFragment();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    public void sendBindResult(BleDevice bleDevice) {
        // Other components receive the bound device under the params extra. The broadcast goes
        // through LocalBroadcastManager, so it stays within this app.
        Intent intent = new Intent("action.BIND_DEVICE");
        intent.putExtra("params", bleDevice);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);
        Toast.makeText(getApplicationContext(), R.string.triton_pair_success, Toast.LENGTH_SHORT).show();
        finish();
    }


}
