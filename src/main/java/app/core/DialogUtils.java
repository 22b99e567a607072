/*
 * Shows a one-button alert dialog with a string-resource message, then restyles its confirm button
 * so it has no background and fills the row, centred.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    public static void showDialog(Context context, int msg, DialogInterface.OnClickListener confirm) {
        // show dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, ThemeStyles.alertDialog);
        alertDialogBuilder.setPositiveButton(AppStrings.dialogConfirm, confirm);
        alertDialogBuilder.setMessage(msg);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The dialog must be shown before getButton is called, since AlertDialog creates its
        // buttons only when shown; an earlier lookup returns null.
        alertDialog.show();

        // update style
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setBackground(null);

        // The cast requires the button's layout params to be LinearLayout params; otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        btnPositive.setLayoutParams(layoutParams);
    }
}
