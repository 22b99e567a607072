/*
 * Shows a dialog with one free-text field and reports the result through OnNoteListener: the typed
 * text on OK, null on Cancel. Each show builds a new field and dialog. The listener is read only
 * when a button is pressed, so it may be set after show as long as that happens before the press.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * Asks for a reminder's note in a dialog; the listener gets the text when it is confirmed.
 */
public class NoteInputDialog {
    public final Context context;
    public OnNoteListener listener;
    public EditText input;

    public interface OnNoteListener {
        void onNote(String text);
    }

    public NoteInputDialog(Context context) {
        this.context = context;
    }

    public void setOnNoteListener(OnNoteListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A new field on each show, so every dialog opens with an empty field.
        input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.reminder_note_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onNote(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (listener != null) {
                        // Cancel reports null rather than text. A listener can therefore tell
                        // Cancel apart from OK with an empty field, which gives an empty string.
                        listener.onNote(null);
                    }
                })
                .show();
    }
}
