/*
 * Serializes Bluetooth SCO audio link requests for the connected headset device. connectSco and
 * disconnectSco check the cached scoState and then post a request to a private handler thread.
 * That thread waits until the scoReady gate is open, starts or stops voice recognition plus the
 * link, closes the gate and arms a 5-second fallback on the main-looper timeoutHandler. The
 * registered receiver keeps scoState current. Once the link settles, it swaps that fallback for
 * 500 ms so the next request runs shortly after. Calls to hidden headset methods go through
 * reflection and yield false or a disconnected state when they fail.
 */
package app.core

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import com.torsazo.ticpod.utils.OSUtils

import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("PrivateApi")
class BluetoothScoHelper {

    /**
     * Its headset can be null. Each use either checks for that or catches the failure.
     */
    private val hfpProfile = ProfileProxyManager.HfpProxy.getInstance()

    /**
     * Set by the receiver or by updateAudioState and read from other threads, which is why it is
     * volatile.
     */
    @Volatile
    private var scoState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED

    /**
     * Gate between requests. When true, the handler thread may issue the next start or stop. It
     * turns false after one is issued and stays false until a timeout reopens it. It starts open,
     * so the first request runs at once.
     */
    private val scoReady = AtomicBoolean(true)

    /**
     * The first read happens when scoEventHandler is built below. The thread therefore starts
     * together with the helper and runs the queued requests one at a time.
     */
    private val handlerThreadLazy = lazy {
        HandlerThread("BluetoothScoHelper-${hashCode()}").apply { start() }
    }

    private val scoEventHandler = ScoEventHandler(this, getHandlerThread().looper)

    private class ScoEventHandler(owner: BluetoothScoHelper, looper: Looper)
        : OwnerHandler<BluetoothScoHelper>(owner, looper) {

        // Removing a still-pending connect first collapses repeated calls into one request. A
        // pending disconnect is left queued.
        fun requestConnect() {
            removeMessages(MSG_CONNECT_SCO)
            sendEmptyMessage(MSG_CONNECT_SCO)
        }

        fun requestDisconnect() {
            removeMessages(MSG_DISCONNECT_SCO)
            sendEmptyMessage(MSG_DISCONNECT_SCO)
        }

        // Runs on the helper's own thread. Spinning on scoReady here holds back only later
        // requests, never the caller or the main looper that reopens the gate.
        override fun handleMessage(msg: Message?) {
            // A null owner drops the message.
            val owner = owner ?: return
            when (msg?.what) {
                MSG_CONNECT_SCO -> {
                    Logger.debug("BluetoothScoHelper", "MSG_CONNECT_SCO: ${owner.scoReady.get()}")
                    // wait sco ready
                    while (!owner.scoReady.get());
                    // start sco
                    if (owner.startVoiceRecognitionSco()) {
                        // The gate closes only after a successful call. A start that finds no
                        // device or headset leaves it open for the next request.
                        owner.scoReady.set(false)
                        owner.timeoutHandler.scheduleDisconnectTimeout()
                    }
                }
                MSG_DISCONNECT_SCO -> {
                    Logger.debug("BluetoothScoHelper", "MSG_DISCONNECT_SCO: ${owner.scoReady.get()}")
                    // wait sco ready
                    while (!owner.scoReady.get());
                    // stop sco
                    if (owner.stopVoiceRecognitionSco()) {
                        owner.scoReady.set(false)
                        // A stop holds back the next request in the same way, until the link
                        // settles or 5 s pass.
                        owner.timeoutHandler.scheduleDisconnectTimeout()
                    }
                }
            }
        }

        companion object {
            private const val MSG_CONNECT_SCO = 0
            private const val MSG_DISCONNECT_SCO = 1
        }
    }

    /**
     * Runs on the main looper. Either timeout just reopens scoReady, which the spinning handler
     * thread then sees.
     */
    private val timeoutHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                MSG_CONNECT_TIMEOUT, MSG_DISCONNECT_TIMEOUT -> scoReady.set(true)
            }
        }

        // Clears both pending timeouts, so a settled link replaces the 5000 ms fallback with 500
        // ms. For example, if the link connects 1 s after the request, the gate opens at about 1.5
        // s instead of 5 s.
        fun scheduleConnectTimeout() {
            removeMessages(MSG_DISCONNECT_TIMEOUT)
            removeMessages(MSG_CONNECT_TIMEOUT)
            sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 500)
        }

        // Only an earlier fallback is cancelled. A pending 500 ms timeout can still open the gate
        // first.
        fun scheduleDisconnectTimeout() {
            removeMessages(MSG_DISCONNECT_TIMEOUT)
            sendEmptyMessageDelayed(MSG_DISCONNECT_TIMEOUT, 5000)
        }
    }

    /**
     * May be null. The start and stop methods treat that as unavailable.
     */
    fun getConnectedDevice(): BluetoothDevice? {
        return BluetoothManager.getInstance().mBluetoothDevice
    }

    fun connectSco() {
        Logger.debug("BluetoothScoHelper", "connectSco: ${getConnectedDevice()}, $scoState")
        // Only the fully connected state skips. A connecting state still queues a request.
        if (scoState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
            Logger.debug("BluetoothScoHelper", "already connected")
            return
        }

        scoEventHandler.requestConnect()
    }

    fun getHandlerThread(): HandlerThread {
        return handlerThreadLazy.value
    }

    /**
     * Returns true whenever a device and a headset exist, whatever the audio call itself returns.
     * As a result, the handler closes the gate even when connectAudio fails.
     */
    fun startVoiceRecognitionSco(): Boolean {
        val hfp = hfpProfile.headset
        val device = getConnectedDevice()
        if (device == null || hfp == null) {
            Logger.debug("BluetoothScoHelper", "device or hfp unavailable")
            return false
        }

        hfp.startVoiceRecognition(device)

        // API 28+ and non-EMUI ROMs below API 26 use the hidden connectAudio,
        // everything else opens SCO through a virtual voice call
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            invokeConnectAudio(hfp)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && OSUtils.romType() != OSUtils.ROM_TYPE.EMUI) {
            invokeConnectAudio(hfp)
        } else {
            // For example, API 27 on any ROM, or an EMUI ROM below API 26, reaches this branch.
            startVirtualVoiceCall(hfp, device)
        }
        return true
    }

    @SuppressLint("SoonBlockedPrivateApi")
    fun invokeConnectAudio(hfp: BluetoothHeadset): Boolean {
        try {
            // Looked up by name with no parameters. A missing method or a failed call is logged
            // and yields false.
            val connectAudio = BluetoothHeadset::class.java.getDeclaredMethod("connectAudio")
            connectAudio.isAccessible = true
            return connectAudio.invoke(hfp) as Boolean
        } catch (e: Exception) {
            Logger.warn("BluetoothScoHelper", "$e")
        }

        return false
    }

    /**
     * Ends the SCO link now, without waiting for the request queue (the translate player stops
     * it before playing over A2DP).
     */
    fun stopSco() {
        Logger.debug("BluetoothScoHelper", "stopSco: ${getConnectedDevice()}, $scoState")
        // Also runs while connecting. It calls the stop on the caller's thread and leaves scoReady
        // untouched, so a queued request still waits on the current gate.
        if (scoState != BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
            stopVoiceRecognitionSco()
        }
    }

    fun disconnectSco() {
        Logger.debug("BluetoothScoHelper", "disconnectSco: ${getConnectedDevice()}, $scoState")
        // Any other state, including connecting, queues a stop.
        if (scoState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
            Logger.debug("BluetoothScoHelper", "already disconnected")
            return
        }

        scoEventHandler.requestDisconnect()
    }

    /**
     * Makes the same path choice as startVoiceRecognitionSco and returns true under the same
     * condition. It is reached both from the handler thread and directly from stopSco.
     */
    fun stopVoiceRecognitionSco(): Boolean {
        val hfp = hfpProfile.headset
        val device = getConnectedDevice()
        if (device == null || hfp == null) {
            Logger.debug("BluetoothScoHelper", "device or hfp unavailable")
            return false
        }

        hfp.stopVoiceRecognition(device)

        // API 28+ and non-EMUI ROMs below API 26 use the hidden disconnectAudio,
        // everything else closes SCO through the virtual voice call
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            invokeDisconnectAudio(hfp)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && OSUtils.romType() != OSUtils.ROM_TYPE.EMUI) {
            invokeDisconnectAudio(hfp)
        } else {
            stopVirtualVoiceCall(hfp, device)
        }
        return true
    }

    @SuppressLint("SoonBlockedPrivateApi")
    fun invokeDisconnectAudio(hfp: BluetoothHeadset): Boolean {
        var result = false
        try {
            val disconnectAudio = BluetoothHeadset::class.java.getDeclaredMethod("disconnectAudio")
            disconnectAudio.isAccessible = true
            // On success the hidden call's Boolean is returned here. The final false is reached
            // only after an exception.
            return disconnectAudio.invoke(hfp) as Boolean
        } catch (e: Exception) {
            Logger.warn("BluetoothScoHelper", "$e")
        }

        return result
    }

    /**
     * Reads the state directly instead of waiting for a broadcast. Any reflection failure,
     * including a null headset, stores the disconnected state.
     */
    fun updateAudioState() {
        val hfp = hfpProfile.headset
        val device = getConnectedDevice()

        // hidden api BluetoothHeadset.getAudioState(BluetoothDevice): int
        @Suppress("LocalVariableName")
        val STATE_AUDIO_DISCONNECTED = BluetoothHeadset.STATE_AUDIO_DISCONNECTED
        val state = try {
            val getAudioState =
                BluetoothHeadset::class.java.getDeclaredMethod("getAudioState", BluetoothDevice::class.java)
            getAudioState.isAccessible = true
            val audioState = getAudioState.invoke(hfp, device) as Int
            Logger.debug("BluetoothScoHelper", "getAudioState: $audioState")
            audioState
        } catch (e: Exception) {
            Logger.warn("BluetoothScoHelper", "$e")
            STATE_AUDIO_DISCONNECTED
        }

        scoState = state
    }

    /**
     * Without this registration, scoState changes only through updateAudioState. A closed gate
     * then reopens only after the 5 s fallback.
     */
    fun registerScoReceiver(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
        context.registerReceiver(scoStateReceiver, intentFilter)
    }

    // hidden api BluetoothHeadset.startScoUsingVirtualVoiceCall(BluetoothDevice)
    fun startVirtualVoiceCall(hfp: BluetoothHeadset, device: BluetoothDevice): Boolean {
        // Returns the hidden call's result, or false after logging an exception.
        // startVoiceRecognitionSco does not use this result.
        try {
            val m = BluetoothHeadset::class.java.getDeclaredMethod(
                "startScoUsingVirtualVoiceCall",
                BluetoothDevice::class.java
            )
            val virtualVoiceCallResult = m.invoke(hfp, device) as Boolean
            Logger.debug("BluetoothScoHelper", "startScoUsingVirtualVoiceCall: $virtualVoiceCallResult")
            return virtualVoiceCallResult
        } catch (e: Exception) {
            Logger.error("BluetoothScoHelper", "startScoUsingVirtualVoiceCall: ", e)
        }

        return false
    }

    // hidden api BluetoothHeadset.stopScoUsingVirtualVoiceCall(BluetoothDevice)
    fun stopVirtualVoiceCall(hfp: BluetoothHeadset, device: BluetoothDevice): Boolean {
        // Same reflective pattern as the start call. Any exception is logged and yields false.
        try {
            val m = BluetoothHeadset::class.java.getDeclaredMethod(
                "stopScoUsingVirtualVoiceCall",
                BluetoothDevice::class.java
            )
            val virtualVoiceCallResult = m.invoke(hfp, device) as Boolean
            Logger.debug("BluetoothScoHelper", "stopScoUsingVirtualVoiceCall: $virtualVoiceCallResult")
            return virtualVoiceCallResult
        } catch (e: Exception) {
            Logger.error("BluetoothScoHelper", "stopScoUsingVirtualVoiceCall: ", e)
        }

        return false
    }

    private val scoStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED -> {
                    // A missing extra counts as disconnected.
                    val state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
                    Logger.debug("BluetoothScoHelper", "sco state: $state")
                    scoState = state
                    // a settled state lets the next pending request run shortly
                    when (state) {
                        // Intermediate states such as connecting only update scoState. They leave
                        // the pending timeout as it is.
                        BluetoothHeadset.STATE_AUDIO_CONNECTED, BluetoothHeadset.STATE_AUDIO_DISCONNECTED -> timeoutHandler.scheduleConnectTimeout()
                    }
                }
            }
        }
    }

    companion object {
        private const val MSG_CONNECT_TIMEOUT = 2
        private const val MSG_DISCONNECT_TIMEOUT = 3
        /**
         * Built on the first getInstance call, which also starts its handler thread.
         */
        private val shared by lazy { BluetoothScoHelper() }

        /** The one helper of the app's SCO link. */
        @JvmStatic
        fun getInstance(): BluetoothScoHelper = shared
    }
}
