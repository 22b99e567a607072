/*
 * Offers removal of the paired earbuds. Tapping the delete text opens a confirmation dialog.
 * Confirming wipes the stored device data, drops every Bluetooth LE connection, blanks the saved
 * MAC and returns to HomeActivity.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;

import androidx.appcompat.app.AppCompatActivity;
import app.core.EarbudsBleManager;
import app.core.FileUtils;
import app.core.PrefsHelper;

public class TicPodPlusCloseActivity extends AppCompatActivity {

    public TextView tvDeleteDevice;

    private void showDeleteDialog(View v) {
        // Not cancelable, so the dialog closes only through its two buttons, never by a back press
        // or an outside tap.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.permission_title_dialog)
                .setMessage(R.string.watch_lite_del_tips)
                .setPositiveButton(R.string.perm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileUtils.clearDeviceData(TicPodPlusCloseActivity.this);
                        EarbudsBleManager.getInstance().disconnectAll();

                        // Empties the address under the "mac" key that
                        // TicPodsPlusDeviceCardFragment reads, so a newly created card finds no
                        // saved device and skips the lookup and battery read.
                        PrefsHelper.put(TicPodPlusCloseActivity.this, "mac", "mac", "");

                        startActivity(new Intent(TicPodPlusCloseActivity.this, HomeActivity.class));
                        // Finishing drops this screen, so pressing back in HomeActivity does not
                        // reopen it.
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tic_pod_plus_close);
        tvDeleteDevice = findViewById(R.id.tv_delete_device);
        tvDeleteDevice.setOnClickListener(v -> showDeleteDialog(v));

    }
}
