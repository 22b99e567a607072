/*
 * Builds an AlertDialog with two list rows, gallery then camera, and a cancel button. Callers set
 * any of three listeners on the builder before calling create, and a click with no listener set
 * only closes the dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.companion.aw.R;

/**
 * Asks where a picture comes from: the gallery or the camera (or cancel).
 */
public final class PicSourceDialog {

    public static class Builder {
        public final Context context;
        public DialogInterface.OnClickListener onGalleryClick;
        public DialogInterface.OnClickListener onCameraClick;
        public DialogInterface.OnClickListener onCancelClick;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnGalleryClick(DialogInterface.OnClickListener listener) {
            onGalleryClick = listener;
            return this;
        }

        public Builder setOnCameraClick(DialogInterface.OnClickListener listener) {
            onCameraClick = listener;
            return this;
        }

        public Builder setOnCancelClick(DialogInterface.OnClickListener listener) {
            onCancelClick = listener;
            return this;
        }

        public Dialog create() {
            // The order of this array fixes the index that a click receives: 0 is the gallery and
            // 1 is the camera.
            String[] items = {context.getString(R.string.pic_source_gallery), context.getString(R.string.pic_source_camera)};
            return new AlertDialog.Builder(context)
                    .setItems(items, (dialog, which) -> {
                        // For example, tapping the camera row gives which = 1, so onCameraClick
                        // runs with that index. A null listener is skipped and the dialog simply
                        // closes.
                        DialogInterface.OnClickListener listener = which == 0 ? onGalleryClick : onCameraClick;
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, onCancelClick)
                    .create();
        }
    }
}
