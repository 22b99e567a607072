/*
 * Asks an OK/Cancel question and forwards the answer to the Callback passed to show. The built
 * dialog is kept so that dismiss can close it later; each show replaces it. When the context is
 * not an activity, the dialog is shown as an overlay window.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

import com.torsazo.companion.R;

/** Asks whether to open on the phone what the watch shows. */
public class OpenOnPhoneDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public final Context context;
    public AlertDialog dialog;

    public OpenOnPhoneDialog(Context context) {
        this.context = context;
    }

    public void show(final Callback callback) {
        // The callback is captured per show, so each dialog reports to the callback it was shown
        // with.
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.open_on_phone)
                .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onCancel();
                    }
                })
                .create();
        // Shown from a watch message, outside any screen of the app.
        if (!(context instanceof Activity) && dialog.getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A non-activity context has no window token of its own. On Android 8.0 and later the
            // application-overlay type lets the dialog appear anyway; that type needs the
            // draw-over-other-apps permission. Older versions keep the default window type.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show; after that it closes only the most recent dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
