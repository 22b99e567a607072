/*
 * Keeps a Bluetooth device's HFP and A2DP profiles connected and reports the outcome to a
 * ProfileListener. register starts the ProfileProxyManager and subscribes the callback. reset, and
 * each event where both profiles have dropped, launches a ConnectTask that asks both proxies to
 * connect in the background. Both profiles being up, whether seen in the callback or after the
 * task, gives onConnected, and a task whose connect calls fail gives onConnectFailed. The state
 * counter allows three automatic reconnects before failure is reported, only reset clears it, and
 * release stops the manager and cancels any running task.
 */
package app.core

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.AsyncTask
import android.os.SystemClock
import java.lang.ref.WeakReference

class TicpodProfilePresenter(
    context: Context,
    ticpodDevice: BluetoothDevice,
    private val profileListener: ProfileListener
) {
    private val device = ticpodDevice
    private val hfpProxy = ProfileProxyManager.HfpProxy.getInstance()
    private val a2dpProxy = ProfileProxyManager.A2dpProxy.getInstance()
    private val profileManager = ProfileProxyManager(context)
    // number of reconnect attempts made after both profiles dropped
    private var state = 0
    /**
     * Latest task, kept so that a new start or release can cancel it first.
     */
    private var connectTask: ConnectTask? = null

    interface ProfileListener {
        fun onConnected()
        fun onConnectFailed()
    }

    /**
     * Receives profile events from profileManager for any device; events for other devices are
     * ignored.
     */
    private val callback = object : ProfileProxyManager.ProfileServiceListener {
        override fun onStateConnected(profileId: Int, device: BluetoothDevice) {
            if (device == this@TicpodProfilePresenter.device) {
                val hfpConnected = hfpProxy.isConnected(device)
                val a2dpConnected = a2dpProxy.isConnected(device)
                // Success needs both profiles up, so one profile connecting alone reports nothing,
                // and later events can report success again.
                if (hfpConnected && a2dpConnected) notifyListener(3)
            }
        }

        override fun onStateConnecting(profileId: Int, device: BluetoothDevice) {}

        override fun onStateDisconnected(profileId: Int, device: BluetoothDevice) {
            if (device != this@TicpodProfilePresenter.device) return
            val hfpConnected = hfpProxy.isConnected(device)
            val a2dpConnected = a2dpProxy.isConnected(device)
            Logger.d("TicpodProfilePresenter", "stateDisconnected $hfpConnected, $a2dpConnected")
            // Reconnects only once both profiles have dropped; losing just one is tolerated.
            if (!hfpConnected && !a2dpConnected) {
                // With state at 0, 1 and 2 a task starts, so three reconnects run, and the fourth
                // drop of both profiles reports failure as result 1.
                if (state < 3) {
                    startConnectTask()
                    state++
                } else {
                    notifyListener(1)
                }
            }
        }
    }

    fun register() {
        profileManager.setTag("TicpodProfilePresenter")
        profileManager.registerListener(callback)
        profileManager.start()
    }

    /**
     * Restores the three automatic reconnects and starts a connect attempt at once.
     */
    fun reset() {
        state = 0
        startConnectTask()
    }

    fun release() {
        profileManager.stop()
        cancelConnectTask()
    }

    private fun cancelConnectTask() {
        val task = connectTask
        // cancel(true) lets the loop stop at its next isCancelled check; a task already cancelled
        // is left alone.
        if (task != null && !task.isCancelled) {
            task.cancel(true)
        }
    }

    // 3: both profiles connected; 1 or 2: connecting failed or was cancelled
    private fun notifyListener(result: Int) {
        // Result 0, meaning both connect calls returned true, matches no branch, so nothing is
        // reported until a later profile event.
        when (result) {
            3 -> profileListener.onConnected()
            1, 2 -> profileListener.onConnectFailed()
        }
    }

    private fun startConnectTask() {
        cancelConnectTask()
        connectTask = ConnectTask(device, this@TicpodProfilePresenter).apply {
            // AsyncTask.execute must be called from the main thread.
            execute()
        }
    }

    private class ConnectTask(
        private val device: BluetoothDevice,
        presenter: TicpodProfilePresenter
    ) : AsyncTask<Unit, Unit, Int>() {

        /**
         * Weak so that a pending task does not keep the presenter alive; once it is collected,
         * results are dropped.
         */
        private val weakPresenter = WeakReference<TicpodProfilePresenter?>(presenter)
        private val hfpProxy = ProfileProxyManager.HfpProxy.getInstance()
        private val a2dpProxy = ProfileProxyManager.A2dpProxy.getInstance()

        override fun doInBackground(vararg params: Unit): Int {
            if (isCancelled) {
                return 2
            }

            val hfpConnected = hfpProxy.isConnected(device)
            val a2dpConnected = a2dpProxy.isConnected(device)
            Logger.d("TicpodProfilePresenter", "connect profile $hfpConnected, $a2dpConnected")
            if (hfpConnected && a2dpConnected) {
                return 3
            }

            // Up to 10 rounds 500 ms apart; a profile whose connect returned true is not asked
            // again.
            var count = 10
            var callHfp = false
            var callA2dp = false
            while (count-- > 0) {
                try {
                    if (isCancelled) {
                        break
                    }
                    if (!callHfp) {
                        callHfp = hfpProxy.connect(device)
                    }
                    if (!callA2dp) {
                        callA2dp = a2dpProxy.connect(device)
                    }
                    Logger.d("TicpodProfilePresenter", "count = $count, callHfp = $callHfp, callA2dp = $callA2dp")
                    if (callHfp && callA2dp) {
                        break
                    }
                    SystemClock.sleep(500)
                } catch (e: Exception) {
                    Logger.e("TicpodProfilePresenter", "connect profile: ", e)
                    break
                }
            }

            // 0 only means both connect calls returned true; onPostExecute rechecks the real
            // connection state.
            return if (!callHfp || !callA2dp) 1 else 0
        }

        /**
         * Live connection state overrides the task's result, so both profiles being up always
         * reports 3.
         */
        override fun onPostExecute(result: Int?) {
            val hfpConnected = hfpProxy.isConnected(device)
            val a2dpConnected = a2dpProxy.isConnected(device)
            Logger.d("TicpodProfilePresenter", "connect profile $hfpConnected, $a2dpConnected")

            if (hfpConnected && a2dpConnected) {
                weakPresenter.get()?.notifyListener(3)
            } else if (result != null) {
                weakPresenter.get()?.notifyListener(result)
            }
        }
    }
}
