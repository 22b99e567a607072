/*
 * An AlertDialog with OK and Cancel buttons that forward to a Listener. Each button reads the
 * listener when pressed, so it can be set at any time.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A question with OK and Cancel; texts may be set once it shows.
 */
public class OkCancelDialog extends AlertDialog {
    public Listener listener;

    public interface Listener {
        void onCancel();

        void onOk();
    }

    public OkCancelDialog(Context context) {
        super(context);
        // A one-space placeholder message makes AlertDialog build its message view. A later
        // setMessage then has a view to show its text in.
        setMessage(" ");
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> {
            if (listener != null) {
                listener.onOk();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * getButton returns a button only after the dialog has been shown. Call this and setCancelText
     * after show.
     */
    public void setOkText(int resId) {
        getButton(BUTTON_POSITIVE).setText(resId);
    }

    public void setCancelText(int resId) {
        getButton(BUTTON_NEGATIVE).setText(resId);
    }
}
