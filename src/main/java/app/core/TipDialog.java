/*
 * The constructor presets a placeholder message and both buttons, with back and outside taps off.
 * Callers can then change texts and enable dismissal, and button clicks go to the optional
 * Callback.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A tip with confirm/cancel buttons that may be closed by back or an outside tap once allowed;
 * texts may be set once it shows.
 */
public class TipDialog extends AlertDialog {
    public Callback callback;

    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    public TipDialog(Context context) {
        super(context);
        setMessage(" ");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // With no callback set, a click does nothing beyond the dialog closing, as AlertDialog
        // buttons do.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> {
            if (callback != null) {
                callback.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    /**
     * These no-argument overloads can only switch dismissal on; nothing here switches it back off.
     */
    public void setCancelable() {
        setCancelable(true);
    }

    public void setCanceledOnTouchOutside() {
        setCanceledOnTouchOutside(true);
    }

    /**
     * getButton gives null until the dialog has been created, so this and setNegativeButton need
     * the dialog shown first.
     */
    public void setPositiveButton(int resId) {
        getButton(BUTTON_POSITIVE).setText(resId);
    }

    public void setNegativeButton(int resId) {
        getButton(BUTTON_NEGATIVE).setText(resId);
    }
}
