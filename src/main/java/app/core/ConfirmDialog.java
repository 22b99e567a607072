package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public final class ConfirmDialog implements ConfirmationDialogContract<List<String>> {
    public int themeResId;

    public ConfirmDialog() {
    }

    public ConfirmDialog(int theme) {
        themeResId = theme;
    }

    @Override
    public void showRationale(final Context context, final List<String> permissions, final Executable onConfirm) {
        // Only the permissions left after PermissionFilter.filter are listed, one per line in the
        // message.
        List<String> permission = PermissionFilter.filter(context, permissions);

        String joinPermissions = TextUtils.join("\n", permission);
        String tips = context.getString(OtaStrings.permissionDialogMessage, joinPermissions);

        // Not cancelable, so back presses and outside taps do not close it. onConfirm hears
        // execute or cancel through the buttons.
        new AlertDialog.Builder(context, themeResId)
                .setCancelable(false)
                .setTitle(OtaStrings.permissionDialogTitle)
                .setMessage(tips)
                .setPositiveButton(OtaStrings.permissionDialogConfirm, (dialog, which) -> onConfirm.execute())
                .setNegativeButton(OtaStrings.permissionDialogCancel, (dialog, which) -> onConfirm.cancel())
                .show();
    }
}
