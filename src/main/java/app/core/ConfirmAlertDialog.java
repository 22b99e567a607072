/*
 * Builds a two-button AlertDialog whose buttons forward clicks to one shared Listener field. The
 * constructor installs the platform cancel and OK labels through setButtonTexts. Later calls to
 * setButtonTexts, setButtons or setButtonText replace those buttons. Each of the three listener
 * setters overwrites the same field, so only the last one set hears clicks.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog with a title, a message or a custom view, a cancel button and a submit button.
 * The listener hears which button was pressed; the dialog closes either way.
 */
public class ConfirmAlertDialog extends AlertDialog {

    public interface Listener {
        void onSubmit();

        void onCancel();
    }

    /**
     * Adds nothing to Listener; it only gives setOnActionListener a parameter type of its own.
     */
    public interface OnActionListener extends Listener {
    }

    /**
     * Adds nothing to Listener; it only gives setCallback a parameter type of its own.
     */
    public interface Callback extends Listener {
    }

    /**
     * The click lambdas read this field at click time, so a listener set after the buttons still
     * receives clicks. While it is null, a click only closes the dialog.
     */
    public Listener listener;

    public ConfirmAlertDialog(Context context) {
        super(context);
        setButtonTexts(context.getString(android.R.string.cancel), context.getString(android.R.string.ok));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        this.listener = callback;
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setTitleAndMessage(int titleId, int messageId) {
        setTitle(titleId);
        // The title takes the resource id directly, while the message id is first resolved to a
        // string through the dialog's context.
        setMessage(getContext().getString(messageId));
    }

    public void setContent(CharSequence message) {
        setMessage(message);
    }

    public void setContent(CharSequence title, CharSequence message) {
        setTitle(title);
        setMessage(message);
    }

    public void setCustomView(View view) {
        setView(view);
    }

    public void setButtonTexts(CharSequence cancel, CharSequence submit) {
        setButton(DialogInterface.BUTTON_NEGATIVE, cancel, (d, which) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        setSubmitButton(submit);
    }

    public void setButtons(CharSequence cancel, CharSequence submit) {
        setButtonTexts(cancel, submit);
    }

    /**
     * Shows the submit button only.
     */
    public void setButtonText(CharSequence submit) {
        // A null label with a null click listener leaves the dialog without a cancel button.
        setButton(DialogInterface.BUTTON_NEGATIVE, null, (OnClickListener) null);
        setSubmitButton(submit);
    }

    public void setSubmitButton(CharSequence submit) {
        setButton(DialogInterface.BUTTON_POSITIVE, submit, (d, which) -> {
            if (listener != null) {
                listener.onSubmit();
            }
        });
    }
}
