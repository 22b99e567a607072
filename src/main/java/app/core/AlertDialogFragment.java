/*
 * Builds a confirm dialog with cancel and OK buttons, an optional title taken from the fragment
 * arguments and an optional caller-supplied view; OK calls the listener if one is set.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Confirm dialog of the account pages: the title from the argument "alert_dialog_title", a content
 * view, cancel and OK; OK tells the listener.
 */
public class AlertDialogFragment extends DialogFragment {

    public interface Listener {
        void onConfirm();
    }

    /**
     * Both content and listener may stay null: the dialog then has no custom view, and OK only
     * closes it.
     */
    public View content;
    public Listener listener;

    public void setContent(View content) {
        this.content = content;
    }

    public void setOnConfirmListener(Listener listener) {
        this.listener = listener;
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                });
        // Without arguments the dialog has no title.
        if (getArguments() != null) {
            builder.setTitle(getArguments().getString("alert_dialog_title"));
        }
        if (content != null) {
            // A view can have only one parent, so a content view still attached from an earlier
            // dialog is detached first; otherwise setView would fail when the dialog adds it.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            builder.setView(content);
        }
        return builder.create();
    }
}
