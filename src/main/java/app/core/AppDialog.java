/*
 * An AlertDialog subclass with a small Builder that takes a title, a message and one positive
 * button by resource id. The positive listener receives the AppDialog itself rather than the
 * DialogInterface.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * An alert dialog put together by its Builder, whose buttons tell their listener which dialog
 * was clicked.
 */
public class AppDialog extends AlertDialog {

    public interface OnClickListener {
        void onClick(AppDialog dialog, int which);
    }

    public AppDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        /**
         * Each id of 0 means not set, because 0 is never a valid resource id.
         */
        private final Context context;
        private int titleId;
        private int messageId;
        private int positiveTextId;
        private OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Only the parts whose ids are nonzero are applied; the dialog has no negative button.
         */
        public AppDialog create(int theme) {
            AppDialog dialog = new AppDialog(context, theme);
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            if (messageId != 0) {
                // The message id is resolved to its string through the builder's context.
                dialog.setMessage(context.getString(messageId));
            }
            if (positiveTextId != 0) {
                // The wrapper passes the AppDialog to the listener. It reads positiveListener at
                // click time, so a later change on the same builder also affects this dialog.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(positiveTextId), (d, which) -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, which);
                    }
                });
            }
            return dialog;
        }
    }
}
