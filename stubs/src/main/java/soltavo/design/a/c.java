package soltavo.design.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the watch design library's confirm dialog (obfuscated name kept; the library is not
 * served by Maven Central): a message with confirm and cancel; cancelling or dismissing by back
 * runs the dismiss action.
 */
public final class c {
  private c() {
  }

  public static Dialog a(Context context, CharSequence message, Runnable onConfirm,
      Runnable onCancel, Runnable onDismiss) {
    return new AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, (d, w) -> onConfirm.run())
        .setNegativeButton(android.R.string.cancel, (d, w) -> onCancel.run())
        .setOnCancelListener(d -> onDismiss.run())
        .create();
  }
}
