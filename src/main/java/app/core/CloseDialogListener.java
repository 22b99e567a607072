/*
 * Dialog button handler that finishes the given activity, whichever button was pressed.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

public final class CloseDialogListener
        implements DialogInterface.OnClickListener {
    public Activity activity;

    public CloseDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
