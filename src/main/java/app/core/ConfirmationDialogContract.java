package app.core;

import android.content.Context;

/**
 * Explains to the user why something (e.g. a set of permissions) is needed; the dialog then
 * either goes on with executable.execute() or stops with executable.cancel().
 */
public interface ConfirmationDialogContract<T> {
    void showRationale(Context context, T data, Executable executable);
}
