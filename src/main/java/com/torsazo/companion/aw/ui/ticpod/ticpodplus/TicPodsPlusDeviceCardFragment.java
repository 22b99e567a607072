/*
 * Shows a card for the paired earbuds with a connection label and left and right battery levels,
 * and opens TicpodPlusDeviceActivity when tapped. Each onResume resolves the device from the MAC
 * saved in preferences, styles the status text from its connection state and requests a battery
 * read. batteryReadCallback fills the battery views, or on failure reconnects by MAC. The device
 * field is shared by that refresh, the reconnect callback and the tap handler, which opens the
 * detail screen only while it is non-null.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.aw.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import app.core.TrackedActivityFragment;
import app.core.BleConnectCallback;
import app.core.EarbudsBleManager;
import app.core.BleNotifyCallback;
import app.core.BleUtils;
import app.core.Logger;
import app.core.PrefsHelper;

public class TicPodsPlusDeviceCardFragment extends TrackedActivityFragment {

    @BindView(R.id.tv_bluetooth_status)
    public TextView tvBluetoothStatus;
    @BindView(R.id.letter_l)
    public TextView letterL;
    @BindView(R.id.batteryViewTicpodLeft)
    public BatteryIconView batteryViewTicpodLeft;
    @BindView(R.id.tv_ticpod_battery_l)
    public TextView tvTicpodBatteryL;
    @BindView(R.id.letter_R)
    public TextView letterR;
    @BindView(R.id.batteryViewTicpodRight)
    public BatteryIconView batteryViewTicpodRight;
    @BindView(R.id.tv_ticpod_battery_r)
    public TextView tvTicpodBatteryR;
    @BindView(R.id.rl_card)
    public RelativeLayout rlCard;

    /**
     * Loaded lazily from preferences and then cached; once non-empty, it is not read from
     * preferences again for the life of this fragment.
     */
    public String mac;
    /**
     * Reset on every onResume from the manager's lookup and set again after a successful
     * reconnect; while null, a tap only shows a toast.
     */
    public BleDevice device;

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while detached, since preferences and resources need the hosting activity.
        if(getActivity()!=null){

            if(TextUtils.isEmpty(mac)){
                mac = PrefsHelper.get(getActivity(),"mac","mac","");
            }

            if(!TextUtils.isEmpty(mac)){
                device = EarbudsBleManager.getInstance().findDevice(mac);
                if(device!=null) {
                    // Connection state 2 gets the connected label, colour and icon; any other
                    // state gets the disconnected ones.
                    if (EarbudsBleManager.getInstance().getConnectionState(device) == 2) {
                        tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
                        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
                        Drawable connectedLeftDrawable = getResources().getDrawable(R.drawable.ic_ticpod_connected);
                        // setCompoundDrawables uses the drawable's own bounds, so they are set to
                        // its minimum size first; without this step the icon would have empty
                        // bounds and would not appear.
                        connectedLeftDrawable.setBounds(0, 0,
                                connectedLeftDrawable.getMinimumWidth(),
                                connectedLeftDrawable.getMinimumHeight());
                        tvBluetoothStatus.setCompoundDrawables(connectedLeftDrawable, null, null,null);
                    } else {
                        tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
                        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
                        Drawable connectedLeftDrawable = getResources().getDrawable(R.drawable.device_status_bloothconnect);
                        connectedLeftDrawable.setBounds(0, 0,
                                connectedLeftDrawable.getMinimumWidth(),
                                connectedLeftDrawable.getMinimumHeight());
                        tvBluetoothStatus.setCompoundDrawables(connectedLeftDrawable, null, null,null);

                    }
                }
                // Reads the standard Bluetooth Battery Service (0x180F) Battery Level
                // characteristic (0x2A19) whenever a MAC is saved, whatever the connection state;
                // the result arrives in batteryReadCallback.
                EarbudsBleManager.getInstance().readCharacteristic(EarbudsBleManager.getInstance().findDevice(mac), "0000180f-0000-1000-8000-00805f9b34fb","00002a19-0000-1000-8000-00805f9b34fb",batteryReadCallback);
            }
        }

    }

    /**
     * Handles the battery read issued in onResume; both outcomes run asynchronously after onResume
     * returns.
     */
    public BleNotifyCallback batteryReadCallback = new BleNotifyCallback() {

        @Override
        public void onReadFailure(BleException exception) {
            Logger.debug("TicPodsPlusDeviceCardFr","onReadFailure: "+exception.getDescription());

            // A failed read triggers a reconnect by the saved MAC. Only success is handled, by
            // storing the device so a card tap can open the detail screen; the battery is read
            // again on the next onResume.
            EarbudsBleManager.getInstance().connectByMac(mac, new BleConnectCallback() {
                @Override
                public void onStartConnect(BluetoothGatt gatt) {

                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {

                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    device = bleDevice;
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {

                }
            });

        }

        @Override
        public void onReadSuccess(byte[] data) {
            Logger.debug("TicPodsPlusDeviceCardFr","onReadSuccess:———————————————————— "+ BleUtils.toHexString(data,true));
            // Expects at least two bytes, with byte 0 for the left earbud and byte 1 for the
            // right. Values are signed Java bytes shown as they are, so 0x50 appears as "80%".
            tvTicpodBatteryL.setText(data[0]+"%");
            batteryViewTicpodLeft.setBattery(data[0]);
            tvTicpodBatteryR.setText(data[1]+"%");
            batteryViewTicpodRight.setBattery(data[1]);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ticpod_plus_card;
    }


    @Override
    public String getModule() {
        return "ticpods";
    }

    @OnClick(R.id.rl_card)
    public void onViewClicked() {
        if(getActivity()!=null) {
            // device is null when onResume's lookup found nothing and no reconnect has succeeded
            // since; the user then gets a long toast instead of the detail screen.
            if(device!=null) {
                Intent intent = new Intent(getActivity(), TicpodPlusDeviceActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }else{
                Toast.makeText(getActivity(),R.string.ticpod_plus_device_disconnected,Toast.LENGTH_LONG).show();
            }
        }

    }
}
