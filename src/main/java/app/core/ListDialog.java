/*
 * Wraps an AlertDialog list. setItems copies the choices into an owned list, and show builds a new
 * dialog from that list. A tap dismisses the dialog and then passes the tapped index to each
 * listener kind that is set.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that lists a few choices; tapping one reports its index and closes the dialog.
 */
public class ListDialog {

    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    public interface Listener {
        void onItemSelected(int index);
    }

    public final Context context;
    public final List<String> items = new ArrayList<>();
    public OnItemClickListener onItemClickListener;
    public Listener listener;
    public AlertDialog dialog;

    public ListDialog(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list
     * don't reach the dialog; null leaves the list empty.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // Each call builds a new dialog from the items as they are now and replaces the reference
        // to the previous dialog.
        dialog = new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), (d, which) -> {
                    d.dismiss();
                    // Both callbacks get the same index, the position in items: with items [A, B,
                    // C], tapping B reports 1.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(which);
                    }
                    if (listener != null) {
                        listener.onItemSelected(which);
                    }
                })
                .create();
        dialog.show();
    }
}
