package app.core

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.service.PairService

/**
 * The earbuds popup of the pairing hosts: it binds PairService while it is built (runnable runs
 * once bound, and the host shows the dialog then), keeps the service's own popups off while it is
 * up, and shows the found earbuds with one action. Subclasses connect in resetPairingView and
 * report through handleConnected / handleConnectFailed.
 */
open class PairDialogBase(
    context: Context,
    themeResId: Int,
    protected val pairFilterDevice: PairFilterDevice,
    cancelable: Boolean,
    private val runnable: Runnable
) : Dialog(context, themeResId) {

    private val binder = FastPairBinder(context, Runnable {
        binderService()?.stateMachine?.setNeedShowPairPopup(false)
        runnable.run()
    })
    private var loadingView: View? = null
    private var titleText: TextView? = null
    private var statusText: TextView? = null
    private var actionButton: Button? = null

    init {
        setCancelable(cancelable)
        binder.bind()
    }

    private fun binderService(): PairService? = binder.pairService

    fun getLoadingView(): View? = loadingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(GestureLayouts.dialog_fast_pair)
        titleText = findViewById(GestureViewIds.tv_title)
        statusText = findViewById(GestureViewIds.tv_status)
        loadingView = findViewById(GestureViewIds.pairing_anim)
        actionButton = findViewById(GestureViewIds.action_button)
        findViewById<View>(GestureViewIds.iv_close).setOnClickListener { dismiss() }
        titleText?.text = context.getString(GestureTextIds.device_found_title, pairFilterDevice.bleDevice?.name ?: "")
        actionButton?.text = context.getString(GestureTextIds.pair_connect_action)
        actionButton?.setOnClickListener { startPairing() }
    }

    /**
     * The action: shows the spinner and starts (again) from the first state.
     */
    private fun startPairing() {
        statusText?.text = context.getString(GestureTextIds.pairing_in_progress)
        actionButton?.isEnabled = false
        resetPairingView()
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * Puts the popup back in its first state for another try.
     */
    open fun resetPairingView() {
        loadingView?.visibility = View.INVISIBLE
    }

    open fun stopConnection() {
        loadingView?.visibility = View.INVISIBLE
    }

    fun handleConnected() {
        loadingView?.visibility = View.INVISIBLE
        statusText?.text = context.getString(R.string.status_connected)
        actionButton?.isEnabled = true
        actionButton?.text = context.getString(GestureTextIds.pair_success_action)
        actionButton?.setOnClickListener { dismiss() }
    }

    fun handleConnectFailed() {
        loadingView?.visibility = View.INVISIBLE
        statusText?.text = context.getString(GestureTextIds.pair_failed_title)
        actionButton?.isEnabled = true
        actionButton?.text = context.getString(GestureTextIds.pair_failed_action)
        actionButton?.setOnClickListener { startPairing() }
    }

    override fun dismiss() {
        stopConnection()
        super.dismiss()
    }

    /**
     * The host went to the background: no popups of the service meanwhile.
     */
    fun disableScanning() {
        binderService()?.stateMachine?.setNeedShowPairPopup(false)
    }

    fun pauseScanning() {
        binderService()?.stateMachine?.setNeedShowPairPopup(false)
    }

    /**
     * Gives the service its popups back, then unbinds.
     */
    open fun unbindPairService() {
        binderService()?.stateMachine?.setNeedShowPairPopup(true)
        binder.unbind()
    }
}
