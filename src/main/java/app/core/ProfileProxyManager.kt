/*
 * start() creates both profile-proxy singletons and registers one receiver for HFP and A2DP
 * connection-state broadcasts. Each broadcast is mapped to a profile id and handed to every
 * registered listener by state. stop() unregisters the receiver and drops all listeners, so after
 * a later start() listeners must be registered again; calling stop() without a prior start() makes
 * Android throw IllegalArgumentException. The proxies are process-wide lazy singletons, not owned
 * by this manager.
 */
package app.core

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Follows the phone's HFP and A2DP connections: the listener hears each profile's connection
 * state changes (BluetoothProfile.HEADSET or A2DP, and the device) while started.
 */
class ProfileProxyManager(private val context: Context) {

    interface ProfileServiceListener {
        fun onStateConnected(profileId: Int, device: BluetoothDevice)
        fun onStateConnecting(profileId: Int, device: BluetoothDevice)
        fun onStateDisconnected(profileId: Int, device: BluetoothDevice)
    }

    private var tag = "ProfileProxyManager"
    private val listeners = mutableListOf<ProfileServiceListener>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // Any action other than the headset one counts as A2DP; the filter in start() lets
            // only these two in.
            val profileId = if (intent.action == BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) {
                BluetoothProfile.HEADSET
            } else {
                BluetoothProfile.A2DP
            }
            // A broadcast without a device is ignored.
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
            val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
            Logger.d(tag, "profile $profileId state $state")
            // Iterating over a copy lets a listener register another one during the callback
            // without a ConcurrentModificationException.
            for (listener in listeners.toList()) {
                // Disconnecting and any other state reach no listener.
                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> listener.onStateConnected(profileId, device)
                    BluetoothProfile.STATE_CONNECTING -> listener.onStateConnecting(profileId, device)
                    BluetoothProfile.STATE_DISCONNECTED -> listener.onStateDisconnected(profileId, device)
                }
            }
        }
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

    fun registerListener(listener: ProfileServiceListener) {
        listeners.add(listener)
    }

    fun start() {
        // Called only to create the proxies; the system binds them later and asynchronously, so
        // proxy may still be null when first used.
        HfpProxy.getInstance()
        A2dpProxy.getInstance()
        val filter = IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        context.registerReceiver(receiver, filter)
    }

    fun stop() {
        context.unregisterReceiver(receiver)
        listeners.clear()
    }

    /**
     * One profile of the phone, through the adapter's proxy once the system hands it over.
     */
    open class Proxy(private val profileId: Int) {
        /**
         * Written by the service-listener callbacks and read by callers that may run on other
         * threads.
         */
        @Volatile
        var proxy: BluetoothProfile? = null

        init {
            // Without a Bluetooth adapter no proxy is asked for, and proxy stays null.
            BluetoothAdapter.getDefaultAdapter()?.getProfileProxy(AppContext.getContext(),
                object : BluetoothProfile.ServiceListener {
                    override fun onServiceConnected(profile: Int, p: BluetoothProfile) {
                        proxy = p
                    }

                    override fun onServiceDisconnected(profile: Int) {
                        proxy = null
                    }
                }, profileId)
        }

        fun isConnected(device: BluetoothDevice): Boolean =
            proxy?.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED

        /**
         * Asks the system to connect the profile (a hidden call); false when it cannot be asked.
         */
        fun connect(device: BluetoothDevice): Boolean {
            val p = proxy ?: return false
            return try {
                // Looked up by reflection; an absent method, a refused call or a null result is
                // caught and returns false.
                p.javaClass.getMethod("connect", BluetoothDevice::class.java).invoke(p, device) as Boolean
            } catch (e: Exception) {
                Logger.e("ProfileProxyManager", "connect profile $profileId: ", e)
                false
            }
        }
    }

    class HfpProxy private constructor() : Proxy(BluetoothProfile.HEADSET) {
        val headset: BluetoothHeadset?
            get() = proxy as? BluetoothHeadset

        companion object {
            /**
             * Kotlin's lazy is synchronized by default, so concurrent first calls still create one
             * instance.
             */
            private val proxy by lazy { HfpProxy() }

            @JvmStatic
            fun getInstance(): HfpProxy = proxy
        }
    }

    class A2dpProxy private constructor() : Proxy(BluetoothProfile.A2DP) {
        companion object {
            private val proxy by lazy { A2dpProxy() }

            @JvmStatic
            fun getInstance(): A2dpProxy = proxy
        }
    }
}
