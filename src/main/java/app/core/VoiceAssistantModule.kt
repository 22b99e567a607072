/*
 * A process-wide singleton that binds VoiceAssistantService, receives its messages through a
 * Handler, and decides when an assistant session counts as ready. init() installs the handler,
 * registers an HFP listener on UserConfig and binds the service. On connection, the service gets
 * the handler, initializes device and assistant, and starts a session on messageQueue.
 * dispatchMessage routes by what: device ivor states drive clearSession and onSessionReady, while
 * assistant state 3 forces readiness and, in translation mode, starts translation through a local
 * broadcast. While HFP is recording, no unforced readiness is granted.
 */
package app.core

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.torsazo.companion.aw.ticpod.assistant.VoiceAssistantService
import java.util.concurrent.LinkedBlockingQueue
import androidx.localbroadcastmanager.content.LocalBroadcastManager

@SuppressLint("StaticFieldLeak")
object VoiceAssistantModule {
    /**
     * The application context, so this object holds no activity; that is why StaticFieldLeak is
     * suppressed.
     */
    private val appContext: Context = ApplicationUtils.getApplication()
    /**
     * Stays null until init(); the service only receives it if init() ran before the connection
     * arrived.
     */
    private var messageHandler: Handler? = null
    private var service: VoiceAssistantService? = null
    /**
     * The last ivor state from device message type 1; it starts at 0 and is mirrored into
     * UserConfig.loadCount.
     */
    private var ivorState = 0
    private var sessionReady = false
    private var hfpRecording = false
    private var sessionCallback: SessionCallback? = null

    /**
     * The same queue is handed to the service's startSession and wrapped by sessionSink, which
     * AssistantEngine gets while the session is ready.
     */
    private val messageQueue = DataStream(LinkedBlockingQueue())
    private val sessionSink = SessionSink(BredrProxyRecord(messageQueue))
    private val hfpListener = HfpStateListener()
    private val serviceConnection = VoiceServiceConnection()
    private val assistantCallback = AssistantCallback()
    private var translationMode = false
    /**
     * Stays true while hotword and feedback are on. Assistant state 3 in translation mode sets it
     * false, and ivor state 5 restores it, so each disable is matched by one enable.
     */
    private var sessionReadyFlag = true

    /**
     * Installed as UserConfig's syncTask. start() clears any ready session, and stop() may make it
     * ready again, depending on ivorState.
     */
    private class HfpStateListener : SyncTask {
        override fun start() {
            setHfpRecording(true)
        }

        override fun stop() {
            setHfpRecording(false)
        }
    }

    private class VoiceServiceConnection : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            Logger.debug("VoiceAssistantModule", "onServiceConnected")
            service = (iBinder as VoiceAssistantService.ServiceBinder).getService()
            // The handler is installed before startSession, so messages produced by the session
            // reach dispatchMessage.
            messageHandler?.let { service?.setMessageHandler(it) }
            service?.initDevice()
            service?.initAssistant()
            service?.startSession(messageQueue, assistantCallback)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Logger.debug("VoiceAssistantModule", "onServiceDisconnected")
            service = null
        }
    }

    /**
     * The no-argument Handler constructor uses the looper of the thread that calls init(), so that
     * thread must have a Looper.
     */
    private class ModuleHandler : Handler() {
        override fun handleMessage(message: Message) {
            VoiceAssistantModule.dispatchMessage(message)
        }
    }

    private class AssistantCallback : AssistantSession.SessionCallback {
        override fun onSessionStarted(source: Int, trigger: Int) {
            onIvorStateSet(trigger)
            // Trigger 1 means translation mode; any other trigger turns translation mode off.
            translationMode = trigger == 1
        }

        /**
         * Only trigger 1 starts a session, and only once UserConfig is initialized. Triggers 0 and 1
         * without initialization call requestSession first.
         */
        override fun shouldStartSession(trigger: Int): Boolean {
            if (!UserConfig.getInstance().initialized && (trigger == 0 || trigger == 1)) {
                requestSession()
            }
            return trigger == 1 && UserConfig.getInstance().initialized
        }

        override fun getDeviceType(): Byte {
            PrefsHelper.getBoolean(
                ApplicationUtils.getApplication(),
                "ticpod_service_fastpair",
                "com.torsazo.ticpod.SWITCH_WENWEN_ASSISTANT",
                true
            )
            return 3
        }

        override fun onFeature(event: Int, data: ByteArray?) = Unit

        private fun requestSession() = Unit
    }

    /**
     * Binding creates the service if needed.
     */
    private fun bindService() {
        val context = appContext
        context.bindService(
            Intent(context, VoiceAssistantService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE,
        )
    }

    private fun dispatchMessage(message: Message) {
        val data = message.obj
        // Routes on what 0 to 4, with arg1 as the subtype; any other what is ignored. For what 3,
        // an obj that is not an Int is skipped.
        when (message.what) {
            0 -> onDeviceMessage(message.arg1, data)
            1 -> onAssistantMessage(message.arg1, data)
            2 -> onActionMessage(message.arg1)
            3 -> {
                val sessionState = data as? Int
                if (sessionState != null) {
                    Logger.debug("VoiceAssistantModule", "session state " + StateNames.sessionStateName(sessionState))
                    onSessionStateUpdated(sessionState)
                }
            }
            4 -> onErrorMessage(message.arg1, message.arg2, data)
        }
    }

    @SuppressLint("HandlerLeak")
    fun init() {
        Logger.debug("VoiceAssistantModule", "init")
        messageHandler = ModuleHandler()
        UserConfig.getInstance().syncTask = hfpListener
        // Skips binding once a service is connected; service stays null until onServiceConnected.
        if (service == null) {
            bindService()
        }
    }

    private fun enableSessionIfNeeded() {
        Logger.debug("VoiceAssistantModule", "enableSessionIfNeeded ivorState = $ivorState")
        // Only ivor states 1, 4 and 5 allow readiness after HFP stops. The call is unforced, so it
        // does nothing if the session is already ready.
        if (ivorState == 1 || ivorState == 4 || ivorState == 5) {
            onSessionReady(false)
        }
    }

    private fun onActionMessage(messageType: Int) {
        Logger.debug(
            "VoiceAssistantModule",
            "onActionMessageFromService " + MessageNames.actionName(messageType) + "",
        )
    }

    private fun onAssistantMessage(messageType: Int, data: Any?) {
        Logger.debug("VoiceAssistantModule", "onAssistantMessageFromService " + MessageNames.assistantMessageName(messageType) + "")
        if (messageType == 0) {
            val assistantState = data as? Int
            if (assistantState != null) {
                Logger.debug("VoiceAssistantModule", "assistant state " + StateNames.assistantStateName(assistantState))
            }
            // Example: in translation mode with the flag still true, hotword and feedback are
            // turned off and the flag becomes false. The session is forced ready, and if
            // UserConfig is initialized START_TRANSLATE is broadcast; otherwise userProfile and
            // dirty are cleared.
            if (assistantState != null && assistantState == 3) {
                if (translationMode) {
                    if (sessionReadyFlag) {
                        sessionReadyFlag = false
                        AssistantEngine.getInstance().setHotwordEnabled(false)
                        AssistantEngine.getInstance().setFeedbackEnabled(false)
                    }
                }
                if (!sessionReady) {
                    // Forced with true, so a running HFP recording does not block readiness here.
                    onSessionReady(true)
                }
                if (translationMode && UserConfig.getInstance().initialized) {
                    Logger.debug("VoiceAssistantModule", "In translation mode, start recording.")
                    UserConfig.getInstance().dirty = true
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                            Intent("action.START_TRANSLATE")
                    )
                } else {
                    UserConfig.getInstance().userProfile = null
                    UserConfig.getInstance().dirty = false
                }
            }
        }
    }

    private fun onDeviceMessage(messageType: Int, data: Any?) {
        Logger.debug("VoiceAssistantModule", "onDeviceMessageFromService " + MessageNames.deviceMessageName(messageType) + "")
        when (messageType) {
            0 -> Logger.debug("VoiceAssistantModule", "connection state " + StateNames.connectionStateName(data as Int))
            1 -> {
                // The new state is stored before updateIvorState, which reads the field rather
                // than a parameter.
                ivorState = data as Int
                Logger.debug("VoiceAssistantModule", "ivor state " + StateNames.ivorStateName(ivorState))
                updateIvorState()
            }
        }
    }

    private fun onErrorMessage(messageType: Int, messageCode: Int, data: Any?) {
        val companion = MessageNames
        Logger.debug(
            "VoiceAssistantModule",
            "onErrorMessageFromService type = " + companion.errorTypeName(messageType),
        )
        when (messageType) {
            0 -> Logger.debug("VoiceAssistantModule", "Error on assistant: " + companion.assistantErrorName(messageCode))
            1 -> Logger.debug("VoiceAssistantModule", "Error on device: " + StateNames.deviceErrorName(messageCode))
            2 -> {
                val actionState = data as? Int
                if (actionState != null) {
                    Logger.debug("VoiceAssistantModule", "Error on device: " + StateNames.deviceErrorStateName(actionState))
                }
            }
            3 -> Logger.debug("VoiceAssistantModule", "Session cancelled for CALL.")
        }
    }

    private fun onIvorStateSet(state: Int) = Unit

    private fun updateIvorState() {
        UserConfig.getInstance().loadCount = ivorState
        // State 0 clears the session. State 1 requests unforced readiness. State 99 resets the
        // service's controller, cancels, and clears. State 5 ends translation recording and
        // restores hotword and feedback. Every other state changes nothing beyond loadCount.
        when (ivorState) {
            0 -> clearSession()
            1 -> onSessionReady(false)
            99 -> {
                service?.getSessionController()?.forceReset()
                sessionCallback?.cancelSession()
                clearSession()
            }
            5 -> {
                if (translationMode) {
                    UserConfig.getInstance().userProfile = null
                    UserConfig.getInstance().dirty = false
                    // Recording stops first. Then, if UserConfig is not initialized, the session
                    // ends through the callback; otherwise STOP_TRANSLATE is broadcast.
                    service?.stopRecording()
                    if (!UserConfig.getInstance().initialized) {
                        sessionCallback?.onSessionEnded()
                    } else {
                        Logger.debug("VoiceAssistantModule", "In translation mode, end recording.")
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                                Intent("action.STOP_TRANSLATE")
                        )
                    }
                }
                // Only re-enables what the assistant-state-3 branch disabled, so repeated state 5
                // messages do not repeat the calls.
                if (!sessionReadyFlag) {
                    sessionReadyFlag = true
                    AssistantEngine.getInstance().setHotwordEnabled(true)
                    AssistantEngine.getInstance().setFeedbackEnabled(true)
                }
            }
            else -> Unit
        }
    }

    /**
     * Does nothing when the session is not ready, so repeated state 0 messages or HFP starts do
     * not notify again.
     */
    private fun clearSession() {
        if (sessionReady) {
            Logger.debug("VoiceAssistantModule", "set session not ready")
            sessionReady = false
            UserConfig.getInstance().paused = false
            AssistantEngine.getInstance().setSessionSink(null)
            sessionCallback?.onSessionNotReady()
            SessionStateNotifier.getInstance().setSessionReady(false)
        }
    }

    /**
     * Readiness needs either force, or both no current session and no HFP recording. With
     * sessionReady false and hfpRecording true, false does nothing, but true readies anyway and
     * re-prepares even an already ready session.
     */
    private fun onSessionReady(extra: Boolean) {
        Logger.debug("VoiceAssistantModule", "onSessionReady isReady: $sessionReady, hfpRecording: $hfpRecording")
        if (extra || !sessionReady && !hfpRecording) {
            Logger.debug("VoiceAssistantModule", "set session ready, force = $extra")
            sessionReady = true
            // Paused is set true while the session is ready; clearSession sets it back to false.
            UserConfig.getInstance().paused = true
            AssistantEngine.getInstance().prepareSession()
            AssistantEngine.getInstance().setSessionSink(sessionSink)
            SessionStateNotifier.getInstance().setSessionReady(true)
        }
    }

    private fun onSessionStateUpdated(state: Int) {
        Logger.debug(
            "VoiceAssistantModule",
            "onSessionStateUpdated state = " + StateNames.sessionStateName(state),
        )
    }

    /**
     * Recording true drops readiness at once. Recording false re-enables readiness only for ivor
     * states 1, 4 or 5.
     */
    fun setHfpRecording(recording: Boolean) {
        Logger.debug("VoiceAssistantModule", "set hfp recording $recording")
        hfpRecording = recording
        if (recording) {
            clearSession()
        } else {
            enableSessionIfNeeded()
        }
    }

    /**
     * Its methods are called from clearSession and from ivor states 5 and 99 in updateIvorState.
     */
    interface SessionCallback {
        fun onSessionNotReady()

        fun onSessionEnded()

        fun cancelSession()
    }
}
