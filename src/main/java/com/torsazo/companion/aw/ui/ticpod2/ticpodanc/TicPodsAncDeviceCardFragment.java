/*
 * Shows a device card for one saved pair of noise-cancelling earbuds. When the view is created, it
 * reads the saved MAC from preferences, then either shows an existing connection or starts a scan.
 * scanCallback filters scan results and passes a match to connect with connectCallback, and a
 * successful connect schedules readBattery, whose readCallback fills the battery labels and icons.
 * Connect, disconnect and battery changes are sent through LocalBroadcastManager, and needScan,
 * gatt, bleDevice and battery are shared by all these callbacks. Tapping the card opens a detail
 * activity, and its result can push a new battery level back.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.aw.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.data.BleScanState;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.util.List;

import app.core.TrackedActivityFragment;
import app.core.BleConnectCallback;
import app.core.EarbudsBleManager;
import app.core.BleNotifyCallback;
import app.core.BleScanCallback;
import app.core.BleUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Logger;
import app.core.PrefsHelper;

/**
 * getModule and getLayoutId at the end of the class are the two values it supplies to
 * TrackedActivityFragment.
 */
public class TicPodsAncDeviceCardFragment extends TrackedActivityFragment {


    /**
     * These view fields are filled by TicPodsAncDeviceCardFragment_ViewBinding and set back to
     * null by its unbind, which is why the BLE callbacks null-check them before use.
     */
    @BindView(R.id.batteryViewTicpodLeft)
    public BatteryIconView batteryViewTicpodLeft;

    @BindView(R.id.batteryViewTicpodRight)
    public BatteryIconView batteryViewTicpodRight;

    @BindView(R.id.letter_l)
    public TextView letterL;

    @BindView(R.id.letter_R)
    public TextView letterR;

    @BindView(R.id.tv_bluetooth_status)
    public TextView tvBluetoothStatus;

    @BindView(R.id.tv_ticpod_battery_l)
    public TextView tvTicpodBatteryL;

    @BindView(R.id.tv_ticpod_battery_r)
    public TextView tvTicpodBatteryR;

    @BindView(R.id.rl_card)
    public RelativeLayout rlCard;


    /**
     * Set from the manager lookup in onViewCreated or by onConnectSuccess; onViewClicked treats
     * null as not connected and shows a toast instead of opening the detail screen.
     */
    public BleDevice bleDevice;
    /**
     * Last known level as an int; onViewCreated and onActivityResult treat 0 as unknown and do not
     * display it.
     */
    public int battery;
    /**
     * Saved MAC read in onViewCreated, empty when none is stored; scan results are matched against
     * it without regard to letter case.
     */
    public String macAddress;


    /**
     * A Handler created with no Looper argument posts to the thread that built the fragment, and
     * it is used here to delay readBattery by 1 or 3 seconds.
     */
    public Handler handler = new Handler();


    /**
     * Reads the standard Bluetooth Battery Level characteristic (0x2A19) of the Battery Service
     * (0x180F), looking the device up again by macAddress rather than using the bleDevice field;
     * the bytes arrive in readCallback.
     */
    private void readBattery() {
        // 读取电池
        EarbudsBleManager
                .getInstance()
                .readCharacteristic(
                        EarbudsBleManager.getInstance().getDeviceByMac(macAddress),
                        "0000180f-0000-1000-8000-00805f9b34fb",
                        "00002a19-0000-1000-8000-00805f9b34fb",
                        readCallback);
    }


    /**
     * Byte 0 sets the stored level, both sides and the broadcast; a second byte, if present, then
     * overwrites the right side only. Example: data {80, 65} shows L 80% and R 65% and broadcasts
     * 80, while {80} shows 80% on both sides.
     */
    public BleNotifyCallback readCallback =
            new BleNotifyCallback() {
                @Override
                public void onReadFailure(BleException exception) {
                    Logger.log("TicPodsAncDeviceCardFragment", "onReadFailure: " + exception.getDescription());
                }

                @Override
                public void onReadSuccess(byte[] data) {
                    Logger.log("TicPodsAncDeviceCardFragment", "onReadSuccess:" + BleUtils.toHexString(data, true));


                    if (data != null && data.length > 0) {
                        // 读取电池
                        battery = data[0];
                        if (tvTicpodBatteryL != null) {
                            tvTicpodBatteryL.setText(data[0] + "%");
                        }
                        if (batteryViewTicpodLeft != null) {
                            batteryViewTicpodLeft.setBattery(data[0]);
                        }

                        // The right side is filled from byte 0 first so that a one-byte reply
                        // shows the same level on both earbuds.
                        if (tvTicpodBatteryR != null) {
                            tvTicpodBatteryR.setText(data[0] + "%");
                        }
                        if (batteryViewTicpodRight != null) {
                            batteryViewTicpodRight.setBattery(data[0]);
                        }

                        // 发送电池信息
                        Intent intent = new Intent();
                        intent.putExtra("battery", battery);
                        intent.putExtra("status", "battery");
                        // getActivity returns null once the fragment is detached, and
                        // LocalBroadcastManager needs a context, so the broadcast is skipped then.
                        if (getActivity() != null) {
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    }
                    if (data != null && data.length > 1) {
                        if (tvTicpodBatteryR != null) {
                            tvTicpodBatteryR.setText(data[1] + "%");
                        }
                        if (batteryViewTicpodRight != null) {
                            batteryViewTicpodRight.setBattery(data[1]);
                        }
                    }
                }
            };


    /**
     * Closes the GATT handle from the last connect call and detaches scanCallback; it is called
     * before a new scan in onViewCreated, after a disconnect, and when a scan ends while needScan
     * is still true.
     */
    public final void release() {
        if (gatt != null) {
            gatt.close();
        }
        EarbudsBleManager.getInstance().removeScanCallback(scanCallback);
    }

    // 是否需要开启扫描
    public boolean needScan = true;

    /**
     * Updates the status row and needScan from connection events; success and disconnect each send
     * a local broadcast under the same action, with the status extra set to connect or disconnect.
     */
    public BleConnectCallback connectCallback =
            new BleConnectCallback() {
                @Override
                @SuppressLint("LongLogTag")
                public void onStartConnect(BluetoothGatt gatt) {
                    Log.d("TicPodsAncDeviceCardFragment", "onStartConnect: ");
                }

                @Override
                @SuppressLint("LongLogTag")
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    if (tvBluetoothStatus != null) {
                        tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
                    }
                    // Marking needScan here makes the next onScanFinished call release.
                    needScan = true;
                    Log.d("TicPodsAncDeviceCardFragment", "onConnectFail: " + exception);
                }

                @Override
                @SuppressLint("LongLogTag")
                public void onConnectSuccess(
                        BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Log.d("TicPodsAncDeviceCardFragment", "onConnectSuccess: ");
                    // 连接成功
                    needScan = false;
                    // Stores the connected device so that onViewClicked can open the detail
                    // screen.
                    TicPodsAncDeviceCardFragment.this.bleDevice = bleDevice;
                    if (tvBluetoothStatus != null) {
                        tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
                        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
                        Drawable connected = getResources().getDrawable(R.drawable.ic_ticpod_connected);
                        // setCompoundDrawables draws with the bounds the drawable already has, so
                        // they are set to its minimum size first, or the icon would not appear.
                        connected.setBounds(0, 0, connected.getMinimumWidth(), connected.getMinimumHeight());
                        tvBluetoothStatus.setCompoundDrawables(connected, null, null, null);
                    }

                    // 读取电池
                    handler.postDelayed(() -> readBattery(), 3000);

                    Intent broad = new Intent();
                    broad.setAction("com.torsazo.ticpod.action_ble_status");
                    broad.putExtra("status", "connect");
                    if (getActivity() != null) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broad);
                    }
                }

                @Override
                @SuppressLint("LongLogTag")
                public void onDisConnected(boolean isActiveDisConnected,
                                           BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    // The disconnect call below passes the bleDevice field, not this callback's
                    // bleDevice argument.
                    needScan = true;
                    Log.d("TicPodsAncDeviceCardFragment", "onDisConnected: ");
                    if (tvBluetoothStatus != null) {
                        tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
                        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
                        Drawable disconnected = getResources().getDrawable(R.drawable.device_status_bloothconnect);
                        disconnected.setBounds(0, 0, disconnected.getMinimumWidth(), disconnected.getMinimumHeight());
                        tvBluetoothStatus.setCompoundDrawables(disconnected, null, null, null);
                    }
                    // 断开该设备的连接
                    EarbudsBleManager.getInstance().disconnect(TicPodsAncDeviceCardFragment.this.bleDevice);
                    // 关闭 gatt 并移除扫描回调
                    release();
                    // 发送断开蓝牙广播
                    Intent broad = new Intent();
                    broad.setAction("com.torsazo.ticpod.action_ble_status");
                    broad.putExtra("status", "disconnect");
                    if (getActivity() != null) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broad);
                    }
                }
            };

    /**
     * Handle returned by the last connect call started from onScanning; release closes it.
     */
    public BluetoothGatt gatt;
    /**
     * Only a result that passes the checks in onScanning stops the scan and starts a connect;
     * onScanFinished releases resources if needScan is still true when the scan ends.
     */
    public BleScanCallback scanCallback =
            new BleScanCallback() {

                @Override
                @SuppressLint("LongLogTag")
                public void onScanStarted(boolean success) {
                    // Each scan start sets needScan again, so only a connect success after this
                    // point stops onScanFinished from releasing.
                    needScan = true;
                    Log.d("TicPodsAncDeviceCardFragment", "onScanStarted: mNeedScan" + needScan);
                }

                @Override
                @SuppressLint("LongLogTag")
                public void onScanning(BleDevice result) {
                    final byte[] data = result.getScanRecord();
                    // A device must pass the name check, match the saved MAC and carry the two
                    // scan-record bytes below before a connect starts.
                    if (result.getDevice().getName() != null && result.getDevice().getName().contains("Torsazo Earbuds ANC")
                            && result.getDevice().getAddress().equalsIgnoreCase(macAddress)) {
                        // Compares two fixed positions of the raw scan record with constant bytes,
                        // so the record must be at least 31 bytes long here.
                        if (data[29] == (byte) 0xA7 && data[30] == (byte) 0xFD) {
                            Log.d("TicPodsAncDeviceCardFragment", "onScanning success: data[25]:" + data[47]);
                            // The scan is stopped before connecting, but only if the manager still
                            // reports it as scanning.
                            if (EarbudsBleManager.getInstance().getScanState() == BleScanState.STATE_SCANNING) {
                                EarbudsBleManager.getInstance().stopScan();
                            }
                            // 开始连接设备
                            gatt = EarbudsBleManager.getInstance().connect(result, connectCallback);

                            Log.d("TicPodsAncDeviceCardFragment", "onScanning success: 开始连接ble");
                        }
                    }
                }

                @Override
                @SuppressLint("LongLogTag")
                public void onScanFinished(List<BleDevice> scanResultList) {
                    Log.d("TicPodsAncDeviceCardFragment", "onScanFinished: mNeedScan：" + needScan);
                    // A false needScan here means a connect succeeded during this scan, so gatt
                    // and the callback are kept.
                    if (needScan) {
                        release();
                    }
                }
            };


    /**
     * Result code 2 carries a battery extra that defaults to 0. A nonzero value marks the card
     * connected and shows that level on both sides. For example, battery 72 sets both labels to
     * 72% and both icons to 72. A value of 0 still overwrites the battery field but changes no
     * view.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            int battery = data.getIntExtra("battery", 0);
            Log.d("TicPodsAncDeviceCardFragment", String.format("onActivityResult: %s", battery));
            this.battery = battery;
            if (battery != 0) {
                tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
                tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
                Drawable connected = getResources().getDrawable(R.drawable.ic_ticpod_connected);
                connected.setBounds(0, 0, connected.getMinimumWidth(), connected.getMinimumHeight());
                tvBluetoothStatus.setCompoundDrawables(connected, null, null, null);

                tvTicpodBatteryL.setText(this.battery + "%");
                batteryViewTicpodLeft.setBattery(this.battery);

                tvTicpodBatteryR.setText(this.battery + "%");
                batteryViewTicpodRight.setBattery(this.battery);

                Log.d("TicPodsAncDeviceCardFragment", String.format("set mBatteryLevel onActivityResult: %s", battery));
            }
        } else if (requestCode == 1) {
            // This branch runs only when the result code is not 2; request code 1 is the one
            // onViewClicked uses, and here it only logs.
            Log.d("TicPodsAncDeviceCardFragment", "onActivityResult: requestCode");
        }
    }

    /**
     * Passes the current bleDevice and battery to the detail activity under request code 1; if no
     * device is known, it shows a disconnected toast instead.
     */
    @OnClick(R.id.rl_card)
    public void onViewClicked() {
        if (getActivity() != null) {
            if (bleDevice != null) {
                Intent intent = new Intent(getActivity(), TicpodAncDeviceActivity.class);
                intent.putExtra("device", bleDevice);
                intent.putExtra("battery", battery);
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(getActivity(), R.string.ticpod_plus_device_disconnected, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the initial state from the saved MAC.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取保存的ANC设备MAC地址
        if (getActivity() != null) {
            // Reads key mac from the anc_mac preferences with an empty default, so a missing entry
            // takes the disconnected branch below.
            macAddress = PrefsHelper.getString(getActivity(), "anc_mac", "mac", "");
            Logger.log("TicPodsAncDeviceCardFragment", "onResume,anc_mac:" + macAddress);

            if (!TextUtils.isEmpty(macAddress)) {
                bleDevice = EarbudsBleManager.getInstance().getDeviceByMac(macAddress);
                // If the manager has no device for this MAC, neither branch runs: no scan starts,
                // and the status text keeps its layout default.
                if (bleDevice != null) {
                    // 2 表示已连接
                    if (EarbudsBleManager.getInstance().getConnectState(bleDevice) == 2) {
                        // In the connected case the status row is set to connected at once,
                        // without waiting for a callback.
                        tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
                        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
                        Drawable connected = getResources().getDrawable(R.drawable.ic_ticpod_connected);
                        connected.setBounds(0, 0, connected.getMinimumWidth(), connected.getMinimumHeight());
                        tvBluetoothStatus.setCompoundDrawables(connected, null, null, null);

                        // battery is an instance field, so a nonzero value kept from an earlier
                        // view of this fragment instance is shown without a read; otherwise a read
                        // is scheduled one second later.
                        if (battery != 0) {
                            tvTicpodBatteryL.setText(battery + "%");
                            batteryViewTicpodLeft.setBattery(battery);
                            tvTicpodBatteryR.setText(battery + "%");
                            batteryViewTicpodRight.setBattery(battery);
                        } else {
                            // 读取电池电量
                            handler.postDelayed(() -> readBattery(), 1000);

                        }
                    } else {
                        // 未连接时释放 gatt 与扫描回调
                        release();
                        // Then scans for the saved earbuds; scanCallback connects them.
                        EarbudsBleManager.getInstance().startScan(scanCallback);
                        // The status shows disconnected once the scan is started; a matching
                        // result later switches it through connectCallback.
                        tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
                        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
                        Drawable disconnected = getResources().getDrawable(R.drawable.device_status_bloothconnect);
                        disconnected.setBounds(0, 0, disconnected.getMinimumWidth(), disconnected.getMinimumHeight());
                        tvBluetoothStatus.setCompoundDrawables(disconnected, null, null, null);
                    }

                }
            } else {
                // With no saved MAC, no scan is started and the card only shows disconnected.
                tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
                tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
                Drawable disconnected = getResources().getDrawable(R.drawable.device_status_bloothconnect);
                disconnected.setBounds(0, 0, disconnected.getMinimumWidth(), disconnected.getMinimumHeight());
                tvBluetoothStatus.setCompoundDrawables(disconnected, null, null, null);
            }
        }
    }


    @Override
    public String getModule() {
        // Module name this fragment reports to TrackedActivityFragment.
        return "ticpods";
    }


    @Override
    public int getLayoutId() {
        // This layout must contain every id the ViewBinding class looks up, since each of those
        // lookups is required.
        return R.layout.fragment_ticpod_anc_card;
    }
}
