/*
 * Drives a voice-assistant session as an integer state machine whose transitions come from the
 * public calls. init or forceReset lead through reset to 6. startSession from 6 or 10 moves to 3,
 * and sendData forwards bytes only in 3 or 7. endDataStream, cancelSession and close move it on
 * from there. Every change goes through setState, so the listener sees each step, and the callback
 * decides whether a session may start.
 */
package app.core

class AssistantSession(
    private val listener: AssistantListenerApi.SessionListener,
    private val dataStream: DataStream,
    private val assistantCallback: SessionCallback
) : AssistantListenerApi {

    interface SessionCallback {
        fun getDeviceType(): Byte
        fun onFeature(event: Int, data: ByteArray?)
        fun onSessionStarted(source: Int, trigger: Int)
        fun shouldStartSession(trigger: Int): Boolean
    }

    /**
     * Starts at 0. Only setState writes it.
     */
    private var state = 0

    init { logState("new instance") }

    override fun init() {
        setState(1)
        // After init the state goes 0→1→6, so the session is ready for startSession.
        reset()
    }

    override fun forceReset() {
        logState("force reset")
        setState(8)
        reset()
    }

    override fun startSession(source: Int, trigger: Int): Boolean {
        logState("start session from ${StateNames.sourceName(source)} by ${StateNames.triggerName(trigger)}")
        when (state) {
            // 10 is reached through endDataStream, so a new session can start after a stream ends
            // without a reset first.
            6, 10 -> {
                val shouldStart = assistantCallback.shouldStartSession(trigger)
                Logger.debug("VoiceAssistant", "should start session = $shouldStart")
                if (shouldStart) {
                    assistantCallback.onSessionStarted(source, trigger)
                    // Passing through 7 means the listener hears 6→7 (or 10→7) and then 7→3.
                    setState(7)
                    setState(3)
                    // The stream is reset before onStart, so the listener is told of the start
                    // only once the stream is fresh.
                    dataStream.reset()
                    listener.onStart()
                } else {
                    listener.onReject()
                }
                // True means the request was handled in an allowed state, even when
                // shouldStartSession refused it.
                return true
            }
            else -> {
                Logger.warn("VoiceAssistant", "Start session: not started, unexpected state, state=${StateNames.stateName(state)}")
                return false
            }
        }
    }

    override fun onFeatureEvent(event: Int, data: ByteArray?) {
        Logger.debug("VoiceAssistant", "onFeatureEvent event: ${StateNames.eventName(event)}")
        assistantCallback.onFeature(event, data)
    }

    override fun sendData(data: ByteArray) {
        when (state) {
            // In any other state the bytes are dropped and only a warning is logged.
            3, 7 -> dataStream.write(data)
            else -> Logger.warn("VoiceAssistant", "Send data failed: unexpected state, state=${StateNames.stateName(state)}")
        }
    }

    override fun endDataStream(source: Int) {
        logState("end data stream from " + StateNames.sourceName(source))
        // Only an active stream (3) moves to 10; the listener hears of it only when source is
        // 2.
        if (state == 3) {
            setState(10)
            if (source == 2) {
                listener.onStreamEnded()
            }
        }
    }

    override fun cancelSession() {
        logState("cancel session")
        when (state) {
            // Values listed in neither branch, such as 2, match nothing and leave the state
            // unchanged.
            3, 4, 5, 7, 10 -> {
                setState(8)
                reset()
            }
            0, 1, 6, 8, 9 -> {
                Logger.debug("VoiceAssistant", "Cancel session: unexpected state, state=${StateNames.stateName(state)}")
            }
        }
    }

    override fun close() {
        logState("close")
        when (state) {
            3, 4, 5, 7, 10 -> {
                // Going through 9 lets the listener see 9 before 0, with the stream closed in
                // between.
                setState(9)
                releaseDataStream()
                setState(0)
            }
            1, 6, 8 -> setState(0)
            0, 9 -> {
                Logger.debug("VoiceAssistant", "Closing assistant: unexpected state, state=${StateNames.stateName(state)}")
            }
        }
    }

    override fun getHostInfo(): ByteArray {
        val builder = HostInfo.Builder()
        builder.setProtocolVersion(1.toByte())
        builder.setHostType(3.toByte())
        builder.setDeviceType(assistantCallback.getDeviceType())
        return builder.build()
    }

    override fun getState(): Int {
        return state
    }

    private fun reset() {
        logState("reset")
        // The stream is closed after the state is already 6, so listeners see 6 first.
        setState(6)
        releaseDataStream()
    }

    private fun releaseDataStream() {
        dataStream.close()
    }

    // Stores the new state and reports it together with the previous one.
    private fun setState(newState: Int) {
        logState("set state: ${StateNames.stateName(newState)}")
        val old = state
        state = newState
        // Called right after the field changes, so getState inside the callback already returns
        // newState.
        listener.onStateChanged(newState, old)
    }

    private fun logState(msg: String) {
        Logger.debug("VoiceAssistant", "$msg state: ${StateNames.stateName(state)}")
    }

}
