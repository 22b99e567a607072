/*
 * Keeps one lazily built dialog that each showDialog reuses until release drops it. The OK button
 * sends the system request to enable Bluetooth and runs connectAction at once, without waiting for
 * the user's answer to that request.
 */
package app.core;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.companion.aw.R;

/**
 * Asks to switch Bluetooth on before connecting a band; on yes it asks the system to switch it on
 * and runs the connect action.
 */
public class DeviceConnectDialog {
    public final Activity activity;
    public final Runnable connectAction;
    public AlertDialog dialog;

    public DeviceConnectDialog(Activity activity, Runnable connectAction) {
        this.activity = activity;
        this.connectAction = connectAction;
    }

    public void showDialog() {
        // Built once, then reused on later calls until release clears it.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.band_bluetooth_off)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                        connectAction.run();
                    })
                    .create();
        }
        dialog.show();
    }

    /**
     * Only a showing dialog is dismissed; clearing the field makes the next showDialog build a new
     * one for the same activity.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
