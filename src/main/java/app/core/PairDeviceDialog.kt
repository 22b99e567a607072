/*
 * Pairing dialog that, once created, opens a TicpodProfilePresenter on the chosen device's classic
 * device and routes its connect results to handleConnected or handleConnectFailed. The presenter
 * is built and registered in onCreate, reset when the pairing view is reset, and released when the
 * connection stops. Before onCreate the presenter is null, so reset and release calls made earlier
 * do nothing.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.View
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice

/**
 * @description: 设备配对窗口
 */

class PairDeviceDialog(
    context: Context, themeResId: Int,
    pairFilterDevice: PairFilterDevice,
    cancelable: Boolean,
    runnable: Runnable
) : PairDialogBase(context, themeResId, pairFilterDevice, cancelable, runnable) {

    private var connector: TicpodProfilePresenter? = null
    private val device:PairFilterDevice
    /**
     * Passes the presenter's connect outcome on unchanged, with no handling of its own.
     */
    private val connectionListener: TicpodProfilePresenter.ProfileListener = object :
        TicpodProfilePresenter.ProfileListener {
        override fun onConnected() {
            handleConnected()
        }

        override fun onConnectFailed() {
            handleConnectFailed()
        }
    }

    init {
        this.device = pairFilterDevice;
    }


    /**
     * Hides the loading view, if there is one, before resetting the presenter, so a new attempt
     * starts from an idle screen.
     */
    override fun resetPairingView() {
        val loadingView = getLoadingView()
        if (null != loadingView) {
            loadingView.setVisibility(View.INVISIBLE)
        }
        if (null != connector) {
            connector!!.reset()
        }
    }

    /**
     * 停止连接
     */
    override fun stopConnection() {
        super.stopConnection()
        if (null != connector) {
            connector!!.release()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        connector = TicpodProfilePresenter(context, device.classicDevice, connectionListener)
        if (null != connector) {
            connector!!.register()
        }
    }
}
