/*
 * Shows a dialog that only its buttons can close. It lists the permissions that are still missing,
 * by user-facing name, one per line. The positive button opens this app's system settings through
 * a new permission request, and the negative button just closes the dialog.
 */
package app.core

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** The dialog shown when permissions were refused: it lists them and offers the app's settings. */
object PermissionDialogs {
    @JvmStatic
    fun showSettingDialog(activity: Activity, permissions: List<String>, config: String) {
        if (activity.isFinishing) return
        val names = PermissionFilter.missing(activity, permissions).joinToString("\n")
        AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(OtaStrings.permissionTitle)
            .setMessage(activity.getString(OtaStrings.permissionRationale, names))
            .setPositiveButton(OtaStrings.goSettings) { _, _ ->
                PermissionUtils.newPermissionRequest(activity).runtime().setting().start()
            }
            .setNegativeButton(OtaStrings.cancel, null)
            .show()
    }
}
