/*
 * Offers two ways to show a confirmation AlertDialog. As a ConfirmationDialogContract it shows a
 * non-cancelable rationale listing the permissions returned by PermissionFilter.filter, and its
 * buttons call the Executable's execute or cancel. Built with a Context, it shows a generic
 * OK/Cancel dialog instead; its title, message and button labels are changed after show(), and
 * clicks are reported to up to two listeners.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public final class ConfirmDialog implements ConfirmationDialogContract<List<String>> {
    /**
     * Stays 0 unless the int constructor sets it, and with 0 AlertDialog.Builder uses the
     * context's default alert dialog theme.
     */
    public int themeResId;

    public ConfirmDialog() {
    }

    public ConfirmDialog(int theme) {
        themeResId = theme;
    }

    @Override
    public void showRationale(final Context context, final List<String> permissions, final Executable onConfirm) {
        List<String> permission = PermissionFilter.filter(context, permissions);

        // Names are joined one per line and passed as the format argument of the dialog message
        // string.
        String joinPermissions = TextUtils.join("\n", permission);
        String tips = context.getString(OtaStrings.permissionDialogMessage, joinPermissions);

        // Because it is not cancelable, back presses and outside taps cannot close it, so the
        // dialog closes only through a button, and each button calls onConfirm.
        new AlertDialog.Builder(context, themeResId)
                .setCancelable(false)
                .setTitle(OtaStrings.permissionDialogTitle)
                .setMessage(tips)
                .setPositiveButton(OtaStrings.permissionDialogConfirm, (dialog, which) -> onConfirm.execute())
                .setNegativeButton(OtaStrings.permissionDialogCancel, (dialog, which) -> onConfirm.cancel())
                .show();
    }

    // A confirm dialog shown on a screen: built at show(); title, message and button texts may be
    // set after it shows. Listener or OnButtonClickListener hears which button was pressed.
    public Context context;
    public AlertDialog dialog;
    public Listener listener;
    public OnButtonClickListener onButtonClickListener;

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public interface OnButtonClickListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    /**
     * Only this constructor sets context, which show() and setMessage rely on.
     */
    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    public void show() {
        // Title and message start as a single space so that AlertDialog creates the title and
        // message areas when it is built, which gives the later setters views to fill.
        dialog = new AlertDialog.Builder(context, themeResId)
                .setTitle(" ")
                .setMessage(" ")
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // Both listeners may be set; each click notifies Listener first, then
                    // OnButtonClickListener.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onPositiveClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onNegativeClick();
                    }
                })
                .show();
    }

    public void dismiss() {
        // Does nothing if show() was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setTitleText(int resId) {
        // This setter and the ones below use dialog directly, so show() must come first; getButton
        // only returns buttons once the dialog has been created.
        dialog.setTitle(resId);
    }

    public void setMessage(int resId) {
        dialog.setMessage(context.getString(resId));
    }

    public void setContent(String text) {
        dialog.setMessage(text);
    }

    public void setButton(int resId) {
        // Another name for setPositiveText.
        setPositiveText(resId);
    }

    public void setPositiveText(int resId) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(resId);
    }

    public void setNegativeText(int resId) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(resId);
    }
}
