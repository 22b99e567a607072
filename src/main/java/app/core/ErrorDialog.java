/*
 * An AlertDialog with OK and Cancel buttons that forward to an optional Callback. With no callback
 * set, a button only closes the dialog.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An error message with confirm/cancel buttons; texts may be set once it shows.
 */
public class ErrorDialog extends AlertDialog {
    public Callback callback;

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public ErrorDialog(Context context) {
        super(context);
        // Setting a non-empty message before the dialog is created keeps the message view shown,
        // so setMessage after show can change the text.
        setMessage(" ");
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

    /**
     * Resolves the resource through the dialog's context and uses the String overload.
     */
    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void disableCancel() {
        setCancelable(false);
    }

    public void disableCancelOnTouchOutside() {
        setCanceledOnTouchOutside(false);
    }

    /**
     * getButton returns null until the dialog has been created by showing it, so call these
     * button-text setters only after show.
     */
    public void setPositiveText(int resId) {
        getButton(BUTTON_POSITIVE).setText(resId);
    }

    public void setNegativeText(int resId) {
        getButton(BUTTON_NEGATIVE).setText(resId);
    }
}
