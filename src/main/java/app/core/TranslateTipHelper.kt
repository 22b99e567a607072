package app.core

import android.content.Context
import android.widget.Toast

/** The translate screen's tips: network lost, earbuds disconnected; one shows at a time. */
class TranslateTipHelper(private val context: Context, private val presenter: TranslatePresenter) {
    private var toast: Toast? = null

    fun showNetworkLost() = show(GestureTextIds.translate_network_lost)

    fun showDisconnected() = show(GestureTextIds.translate_disconnected)

    private fun show(text: Int) {
        dismiss()
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG).apply { show() }
    }

    fun dismiss() {
        toast?.cancel()
        toast = null
    }
}
