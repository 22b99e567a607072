/*
 * Offers one action, deleting the paired earbuds, behind a confirmation dialog. Confirming clears
 * the saved paired state, disconnects all devices through EarbudsBleManager and stores an empty
 * string for the "anc_mac" value. It then opens the home screen and finishes this one, while
 * Cancel only dismisses the dialog.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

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

public class TicPodAncCloseActivity extends AppCompatActivity {

  public TextView tvDeleteDevice;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tic_anc_plus_close);

    tvDeleteDevice = findViewById(R.id.tv_delete_device);

    tvDeleteDevice.setOnClickListener(this::showDeleteDialog);
  }

  private void showDeleteDialog(View view) {
    // The dialog cannot be cancelled, so a back press or an outside tap will not close it; the
    // user must pick OK or Cancel.
    new AlertDialog.Builder(this).setCancelable(false)
        .setTitle(R.string.permission_title_dialog)
        .setMessage(R.string.watch_lite_del_tips)
        .setPositiveButton(R.string.perm_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // All three clean-up steps run before the home screen is started and this screen
            // finishes.
            FileUtils.clearPairedState(TicPodAncCloseActivity.this);
            EarbudsBleManager.getInstance().disconnectAll();
            PrefsHelper.putString(TicPodAncCloseActivity.this, "anc_mac", "mac", "");
            startActivity(new Intent(TicPodAncCloseActivity.this, HomeActivity.class));
            finish();
          }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    }).show();
  }
}
