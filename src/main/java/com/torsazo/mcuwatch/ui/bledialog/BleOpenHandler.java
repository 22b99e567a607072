/*
 * Asks the user to turn Bluetooth on and reports back once it is on. showDialog displays a
 * two-button dialog whose confirm button enables the adapter when BluetoothUtils allows it, or
 * shows a toast otherwise. A receiver for adapter state changes dismisses the dialog and calls the
 * listener when the state becomes STATE_ON. As a lifecycle observer it registers that receiver on
 * create, and on destroy it unregisters it and closes the dialog.
 */
package com.torsazo.mcuwatch.ui.bledialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import dialogs.AlertDialogBuilder;

import resources.StringIds;

import ble.BluetoothUtils;

@SuppressLint("MissingPermission")
public class BleOpenHandler implements DefaultLifecycleObserver {

    private final Context context;
    private Lifecycle lifecycle;
    private AlertDialog dialog;
    /**
     * Guards registration so the receiver is added and removed at most once per cycle; Android
     * throws when unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    private BluetoothStateListener listener;

    private final static IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as STATE_OFF, so it is ignored like every state other than
            // STATE_ON.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_ON) {
                // bluetooth is open, dismiss the dialog
                dismissDialog();
                if (listener != null) {
                    listener.onBluetoothOn();
                }
            }
        }
    };

    public BleOpenHandler(Context context, BluetoothStateListener listener, Lifecycle lifecycle) {
        this.context = context;
        this.listener = listener;
        this.lifecycle = lifecycle;
        lifecycle.a(this);
    }

    private void dismissDialog() {
        // The dialog of a destroyed activity is left alone rather than dismissed after its window
        // is gone.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(stateReceiver, bluetoothStateFilter);
            receiverRegistered = true;
        }
    }

    private static void onNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is dismissed before this check, so it is gone whether enabling is allowed or
        // the toast is shown.
        if (BluetoothUtils.canEnable(context)) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            Toast.makeText(context, StringIds.ble_open_not_allowed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        registerReceiver();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        unregisterReceiver();
        dismissDialog();
    }

    public void showDialog() {
        // A dialog already on screen is kept rather than stacked. Registering here makes the
        // receiver active even if onCreate has not run yet, and the flag keeps it from being
        // registered twice.
        if (dialog == null || !dialog.isShowing()) {
            registerReceiver();

            dialog = new AlertDialogBuilder(context).setMessage(StringIds.ble_open_message)
                    .setNegativeButton(StringIds.ble_open_cancel, (dialog, which) -> onNegativeClick(dialog, which))
                    .setPositiveButton(StringIds.ble_open_confirm, (dialog, which) -> onPositiveClick(dialog, which))
                    .show();
        }
    }

    public void unregisterReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    public interface BluetoothStateListener {
        void onBluetoothOn();
    }
}
