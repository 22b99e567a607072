package com.torsatec.penblesdk.entity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

/**
 * The state of the pen's Bluetooth link and of the phone's adapter, by the platform codes
 * (BluetoothProfile connection states and BluetoothAdapter states). NONE stands for no state yet.
 */
public enum BluetoothStatus {
    NONE(-1),
    DISCONNECTED(BluetoothProfile.STATE_DISCONNECTED),
    CONNECTING(BluetoothProfile.STATE_CONNECTING),
    CONNECTED(BluetoothProfile.STATE_CONNECTED),
    DISCONNECTING(BluetoothProfile.STATE_DISCONNECTING),
    OFF(BluetoothAdapter.STATE_OFF),
    TURNING_ON(BluetoothAdapter.STATE_TURNING_ON),
    ON(BluetoothAdapter.STATE_ON),
    TURNING_OFF(BluetoothAdapter.STATE_TURNING_OFF);

    private final int status;

    BluetoothStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Never null: an unknown code is NONE.
     */
    public static BluetoothStatus findStatus(int status) {
        for (BluetoothStatus s : values()) {
            if (s.status == status) {
                return s;
            }
        }
        return NONE;
    }
}
