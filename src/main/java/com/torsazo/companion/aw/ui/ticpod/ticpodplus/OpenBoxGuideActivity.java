/*
 * Guides the user through opening the earbuds case and, on the next-step tap, scans over Bluetooth
 * LE for the earbuds and connects to the first match. The scan callback filters advertising
 * records, stops the scan and hands the device to connectCallback. A successful connection records
 * the pairing, sends an analytics event and moves on to PairingSuccessActivity with the device as
 * the "device" extra. The scan runs in the EarbudsBleManager singleton rather than in this
 * activity, so onDestroy must stop it if it is still running.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.companion.aw.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.data.BleScanState;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.util.List;

import app.core.Analytics;
import app.core.TrackedActivity;
import app.core.BleConnectCallback;
import app.core.EarbudsBleManager;
import app.core.BleScanCallback;
import app.core.FileUtils;

public class OpenBoxGuideActivity extends TrackedActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.iv_plus)
    public ImageView ivPlus;
    @BindView(R.id.tv_guide_text)
    public TextView tvGuideText;
    @BindView(R.id.btn_next_step)
    public Button btnNextStep;

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_box_guide;
    }

    @Override
    public void initData() {

    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public void onDestroy() {
        // Stops only when the manager reports an active scan, so leaving the screen mid-scan does
        // not keep scanning and delivering results to a destroyed activity.
        if(EarbudsBleManager.getInstance().getScanState()==BleScanState.STATE_SCANNING) {
            EarbudsBleManager.getInstance().stopScan();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        toolbar.setNavigationIcon(R.drawable.icon_left_blue_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_next_step)
    public void onViewClicked() {
        // With Bluetooth off no scan starts; the user only sees a long toast and can tap again
        // after enabling it.
        if(EarbudsBleManager.getInstance().isBluetoothEnabled()){
            EarbudsBleManager.getInstance().startScan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    Log.d("OpenBoxGuideActivity", "onScanStarted: ");
                }

                @Override
                public void onScanning(BleDevice bleDevice) {
                    // Results that arrive while the activity is finishing are dropped, so they
                    // cannot start another connection.
                    if(OpenBoxGuideActivity.this.isFinishing()) {
                        return;
                    }
                    byte[] scanRecord = bleDevice.getScanRecord();
                    // connect to the first device whose scan record carries these marker bytes
                    if( scanRecord[5]== (byte) 0xA7 && scanRecord[6]==(byte) 0xFD ){
                        // The scan is stopped before connecting so later results cannot trigger
                        // more connects; the state check avoids stopping a scan that is not
                        // running.
                        if(EarbudsBleManager.getInstance().getScanState()==BleScanState.STATE_SCANNING) {
                            EarbudsBleManager.getInstance().stopScan();
                        }
                        EarbudsBleManager.getInstance().connect(bleDevice,connectCallback);
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {

                }
            });

        }else{
            Toast.makeText(this,R.string.ticpod_plus_bluetooth_not_available,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared by every connect started from this screen; as an inner class it holds the activity,
     * which it uses to navigate on success.
     */
    public BleConnectCallback connectCallback = new BleConnectCallback() {

        @Override
        public void onStartConnect(BluetoothGatt gatt) {
            Log.d("OpenBoxGuideActivity", "onStartConnect: ");
            // Stops scanning again, without checking the state, once a connection attempt begins,
            // as a second guard in case the scan was still active.
            EarbudsBleManager.getInstance().stopScan();
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            // Failures are only logged; the user stays on this screen and can tap next step to
            // retry.
            Log.d("OpenBoxGuideActivity", "onConnectFail: "+exception.getDescription());
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            Log.d("OpenBoxGuideActivity", "onConnectSuccess: "+status);
            // Only status 0 counts as success; any other status is logged above and leaves the
            // user on this screen.
            if(status==0){
                FileUtils.markPaired(OpenBoxGuideActivity.this.getApplicationContext());
                Analytics.getInstance().event("ticpods_plus").send();

                Intent intent =new Intent(OpenBoxGuideActivity.this,PairingSuccessActivity.class);
                // BleDevice travels as a Parcelable extra under the key "device", which
                // PairingSuccessActivity reads back with the same key.
                intent.putExtra("device",bleDevice);
                OpenBoxGuideActivity.this.startActivity(intent);
                // Finishing removes the guide from the back stack, so pressing back on the success
                // screen does not return here.
                OpenBoxGuideActivity.this.finish();

            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            Log.d("OpenBoxGuideActivity", "onDisConnected: "+status);
        }
    };
}
