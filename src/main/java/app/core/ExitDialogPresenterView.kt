/*
 * Builds five confirmation dialogs lazily on first request and keeps them for reuse, so later
 * calls show the same instance again. Button actions forward to TranslatePresenter: saving
 * translate mode 1 or 0, resolving the mode, or finishing. Every dialog ignores back presses and
 * outside taps, so only its buttons close it. dismissAll closes whichever dialogs have been built.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class ExitDialogPresenterView(
    private val context: Context,
    private val presenter: TranslatePresenter,
) {
    /**
     * Each field stays null until its show method first runs and is never set back to null
     * afterwards.
     */
    private var disconnectDialog: AlertDialog? = null
    private var confirmDialog: AlertDialog? = null
    private var exitDialog: QMUIDialog? = null
    private var infoDialog: QMUIDialog? = null
    private var retryDialog: QMUIDialog? = null

    fun showExitDialog() {
        // The dialog is built even when the saved mode checked below keeps it hidden.
        if (exitDialog == null) {
            exitDialog = QMUIDialog.MessageDialogBuilder(context)
                .setTitle(GestureTextIds.exitTitle)
                .setMessage(GestureTextIds.modeMessage)
                .addAction(GestureTextIds.actionButton) { dialog, _ ->
                    presenter.resolveTranslateMode()
                    dialog.dismiss()
                }
                .create(StyleIds.dialog)
                .apply {
                    // With both flags false, neither the back key nor a touch outside closes the
                    // dialog; only the action button does.
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setOnDismissListener(ExitDialogDismissListener.instance)
                }
        }

        val mode = presenter.getSavedTranslateMode()
        // Only modes 1 and 2 show the dialog; for any other saved value, such as 0, the call at
        // most builds it and returns.
        if (mode == 1 || mode == 2) {
            exitDialog?.show()
        }
    }

    fun showDisconnectDialog() {
        if (disconnectDialog == null) {
            // The positive button saves translate mode 1; the negative button only closes the
            // dialog.
            disconnectDialog = AlertDialog.Builder(context)
                .setTitle(GestureTextIds.disconnectTitle)
                .setMessage(GestureTextIds.disconnectMessage)
                .setNegativeButton(GestureTextIds.disconnectDismiss, null)
                .setPositiveButton(GestureTextIds.disconnectConfirm) { _, _ -> presenter.saveTranslateMode(1) }
                .create()
                .apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setOnDismissListener(DisconnectDialogDismissListener.instance)
                }
        }

        disconnectDialog?.let { alertDialog ->
            alertDialog.show()
            // getButton returns the buttons only after show() has created them, so coloring must
            // follow show; -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            applyButtonColor(alertDialog.getButton(-1), ColorIds.dialogButton)
            applyButtonColor(alertDialog.getButton(-2), ColorIds.dialogButton)
        }
    }

    fun showRetryDialog() {
        if (retryDialog == null) {
            // Its action saves translate mode 0 before dismissing, the reverse of the disconnect
            // dialog's mode 1.
            retryDialog = QMUIDialog.MessageDialogBuilder(context)
                .setTitle(GestureTextIds.retryTitle)
                .setMessage(GestureTextIds.modeMessage)
                .addAction(GestureTextIds.actionButton) { dialog, _ ->
                    presenter.saveTranslateMode(0)
                    dialog.dismiss()
                }
                .create(StyleIds.dialog)
                .apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setOnDismissListener(RetryDialogDismissListener.instance)
                }
        }

        retryDialog?.show()
    }

    fun showConfirmDialog() {
        if (confirmDialog == null) {
            // Here the negative button, labelled confirmAccept, calls presenter.finish(), while
            // the positive button only closes the dialog.
            confirmDialog = AlertDialog.Builder(context)
                .setTitle(GestureTextIds.confirmTitle)
                .setMessage(GestureTextIds.confirmMessage)
                .setNegativeButton(GestureTextIds.confirmAccept) { _, _ -> presenter.finish() }
                .setPositiveButton(GestureTextIds.confirmDismiss, null)
                .create()
                .apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setOnDismissListener(ConfirmDialogDismissListener.instance)
                }
        }

        confirmDialog?.let { alertDialog ->
            alertDialog.show()
            // Same ordering as the disconnect dialog: both buttons exist only after show.
            applyButtonColor(alertDialog.getButton(-1), ColorIds.dialogButton)
            applyButtonColor(alertDialog.getButton(-2), ColorIds.dialogButton)
        }
    }

    fun showInfoDialog() {
        if (infoDialog == null) {
            // Unlike the other QMUIDialogs it has no title, and its only action just dismisses it
            // through InfoDialogClickListener.
            infoDialog = QMUIDialog.MessageDialogBuilder(context)
                .setMessage(GestureTextIds.infoMessage)
                .addAction(GestureTextIds.actionButton, InfoDialogClickListener.instance)
                .create(StyleIds.dialog)
                .apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setOnDismissListener(InfoDialogDismissListener.instance)
                }
        }

        infoDialog?.show()
    }

    /**
     * Dialogs never built are skipped by the null checks; built ones are dismissed but kept, so
     * the next show call reuses them.
     */
    fun dismissAll() {
        disconnectDialog?.dismiss()
        confirmDialog?.dismiss()
        exitDialog?.dismiss()
        infoDialog?.dismiss()
        retryDialog?.dismiss()
    }

    private fun applyButtonColor(
        button: Button,
        colorRes: Int,
    ) {
        // Resolves the color resource against the stored context before setting the text color;
        // button is a non-null Button.
        button.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * The five dismiss listeners do nothing; each class keeps one shared instance in its companion
     * object, attached to its dialog when that dialog is built.
     */
    private class ExitDialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) = Unit

        companion object {
            val instance = ExitDialogDismissListener()
        }
    }

    private class DisconnectDialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) = Unit

        companion object {
            val instance = DisconnectDialogDismissListener()
        }
    }

    private class RetryDialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) = Unit

        companion object {
            val instance = RetryDialogDismissListener()
        }
    }

    private class ConfirmDialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) = Unit

        companion object {
            val instance = ConfirmDialogDismissListener()
        }
    }

    private class InfoDialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) = Unit

        companion object {
            val instance = InfoDialogDismissListener()
        }
    }

    /**
     * Dismisses the dialog whatever actionId the click carries.
     */
    private class InfoDialogClickListener : QMUIDialogAction.ActionListener {
        override fun onClick(alertDialog: QMUIDialog, actionId: Int) {
            alertDialog.dismiss()
        }

        companion object {
            val instance = InfoDialogClickListener()
        }
    }
}
