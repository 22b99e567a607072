/*
 * Builds an AlertDialog step by step. Builder creates the dialog when it is constructed, and each
 * setter writes straight into that dialog. create() hands back the same instance, so calls made
 * through the builder afterwards still change it.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog put together with a Builder: title, message or a layout, and up to two buttons.
 */
public class CommonDialog extends AlertDialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns this, so calls can be chained.
     */
    public static class Builder {

        public final CommonDialog dialog;

        public Builder(Context context) {
            // A theme of 0 leaves the choice of theme to AlertDialog.
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            dialog = new CommonDialog(context, theme);
        }

        public Builder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            // The text is resolved through the dialog's own context, so the dialog's locale and
            // resources apply.
            dialog.setMessage(dialog.getContext().getString(messageId));
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setMessageText(CharSequence message) {
            return setMessage(message);
        }

        /**
         * A button of the dialog; the dialog builds its views first if it has not yet.
         */
        public android.widget.Button getButton(int whichButton) {
            // AlertDialog makes its buttons only when its views are built. Without create() first,
            // getButton would return null.
            dialog.create();
            return dialog.getButton(whichButton);
        }

        public Builder setLayout(int layoutId) {
            // Inflating with a null parent drops the layout root's layout params. The dialog then
            // sizes the view itself.
            dialog.setView(LayoutInflater.from(dialog.getContext()).inflate(layoutId, null));
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Setting a positive button again replaces the earlier text and listener.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
            return this;
        }

        public CommonDialog create() {
            // No copy is made. Calling this twice returns the same dialog.
            return dialog;
        }
    }
}
