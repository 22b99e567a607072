/*
 * Launches the shared permission-request activity and supplies its prompt as a CommonDialog. The
 * static starters pack permissions, tips text and option into an intent with fillIntent, either
 * for a result from an Activity or as a new task from any Context. showPermissionDialog maps each
 * way of closing the dialog onto the base class's DialogCallback.
 */
package com.torsazo.companion.aw.perms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.torsazo.companion.base.ui.CommonDialog;
import com.torsazo.companion.common.R;
import com.torsazo.wear.permission.BasePermissionActivity;

/**
 * @see com.torsazo.wear.permission.BasePermissionActivity
 */
public class PermissionActivity extends BasePermissionActivity {
  public static void startForResult(Activity context, int requestCode, String[] perms, String tips,
      String opt) {
    Intent intent = fillIntent(new Intent(context, PermissionActivity.class), perms, tips, opt);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    context.startActivityForResult(intent, requestCode);
  }

  public static void start(Activity activity, int requestCode, String[] perms, String tips,
      String opt) {
    startForResult(activity, requestCode, perms, tips, opt);
  }

  public static void start(Context context, String[] perms, String tips, String opt) {
    Intent intent = fillIntent(new Intent(context, PermissionActivity.class), perms, tips, opt);
    // Starting an activity from a non-Activity Context requires NEW_TASK; no result comes back on
    // this path.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void showPermissionDialog(boolean showOption, String content,
      final DialogCallback listener) {
    final CommonDialog dialog = new CommonDialog(this);
    dialog.setMessageText(content);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    // showOption only picks the positive label, OK or a settings label; either way the positive
    // button calls onConfirm.
    if (showOption) {
      dialog.setButtonTexts(getString(R.string.cancel), getString(R.string.ok));
    } else {
      dialog.setButtonTexts(getString(R.string.cancel),
          getString(R.string.main_permission_settings));
    }
    dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
      @Override
      public void onPositiveClick() {
        dialog.dismiss();
        listener.onConfirm();
      }

      @Override
      public void onNegativeClick() {
        dialog.dismiss();
        listener.onCancel();
      }
    });
    // A back press or an outside touch cancels the dialog and reaches the listener as onCancel,
    // the same as the negative button.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
        listener.onCancel();
      }
    });
    dialog.show();
  }
}
