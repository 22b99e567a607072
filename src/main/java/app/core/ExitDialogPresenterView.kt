package app.core

import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import androidx.core.content.ContextCompat

class ExitDialogPresenterView(
    private val context: Context,
    private val presenter: TranslateModePresenter,
) {
    /**
     * Each dialog is built on the first call to its show method and then reused, so later calls
     * only show the same instance.
     */
    private var disconnectDialog: c0? = null
    private var confirmDialog: c0? = null
    private var exitDialog: r58? = null
    private var infoDialog: r58? = null
    private var retryDialog: r58? = null

    fun showExitDialog() {
        if (exitDialog == null) {
            exitDialog = r58.a(context)
                .p(GestureTextIds.exitTitle)
                .s(GestureTextIds.modeMessage)
                .d(GestureTextIds.actionButton) { dialog, _ ->
                    presenter.resolveTranslateMode()
                    dialog.dismiss()
                }
                .f(StyleIds.dialog)
                .apply {
                    // Neither a back press nor a touch outside closes this dialog, so the action
                    // button is the only way out.
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setOnDismissListener(ExitDialogDismissListener.instance)
                }
        }

        // The dialog is built even when the saved mode is neither 1 nor 2; it is then just not
        // shown.
        val mode = presenter.getSavedTranslateMode()
        if (mode == 1 || mode == 2) {
            exitDialog?.show()
        }
    }

    fun showDisconnectDialog() {
        if (disconnectDialog == null) {
            disconnectDialog = c0.a(context)
                .p(GestureTextIds.disconnectTitle)
                .g(GestureTextIds.disconnectMessage)
                .i(GestureTextIds.disconnectDismiss, null)
                .m(GestureTextIds.disconnectConfirm) { _, _ -> presenter.saveTranslateMode(1) }
                .a()
                .apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setOnDismissListener(DisconnectDialogDismissListener.instance)
                }
        }

        // Button colours are set on every show, not only when the dialog is first built.
        disconnectDialog?.let { alertDialog ->
            alertDialog.show()
            applyButtonColor(alertDialog.e(-1), ColorIds.dialogButton)
            applyButtonColor(alertDialog.e(-2), ColorIds.dialogButton)
        }
    }

    fun showRetryDialog() {
        if (retryDialog == null) {
            retryDialog = r58.a(context)
                .p(GestureTextIds.retryTitle)
                .s(GestureTextIds.modeMessage)
                .d(GestureTextIds.actionButton) { dialog, _ ->
                    presenter.saveTranslateMode(0)
                    dialog.dismiss()
                }
                .f(StyleIds.dialog)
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
            confirmDialog = c0.a(context)
                .p(GestureTextIds.confirmTitle)
                .g(GestureTextIds.confirmMessage)
                .i(GestureTextIds.confirmAccept) { _, _ -> presenter.finish() }
                .m(GestureTextIds.confirmDismiss, null)
                .a()
                .apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setOnDismissListener(ConfirmDialogDismissListener.instance)
                }
        }

        confirmDialog?.let { alertDialog ->
            alertDialog.show()
            applyButtonColor(alertDialog.e(-1), ColorIds.dialogButton)
            applyButtonColor(alertDialog.e(-2), ColorIds.dialogButton)
        }
    }

    fun showInfoDialog() {
        if (infoDialog == null) {
            infoDialog = r58.a(context)
                .s(GestureTextIds.infoMessage)
                .d(GestureTextIds.actionButton, InfoDialogClickListener.instance)
                .f(StyleIds.dialog)
                .apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    setOnDismissListener(InfoDialogDismissListener.instance)
                }
        }

        infoDialog?.show()
    }

    /**
     * Dialogs that were never built are skipped by the null checks. Instances are kept, so a later
     * show reuses them.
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
        // The colour resource is resolved against the context this view was created with.
        button.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Does nothing on dismiss; a single shared instance is used.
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
     * Used by the info dialog, whose button only closes it without calling the presenter.
     */
    private class InfoDialogClickListener : s58.b {
        override fun a(alertDialog: r58, actionId: Int) {
            alertDialog.dismiss()
        }

        companion object {
            val instance = InfoDialogClickListener()
        }
    }
}
