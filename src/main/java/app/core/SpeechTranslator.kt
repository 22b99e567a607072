package app.core

import com.alibaba.fastjson.JSON
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

/**
 * Speech recognition of the translate screen: a session streams the microphone through the
 * in-app speech SDK (SpeechClient, online ASR in the source language) and tells its listeners
 * what was recognised. One session at a time.
 */
class SpeechTranslator private constructor() {

    private val listeners = CopyOnWriteArrayList<SpeechListener>()
    @Volatile
    private var recording: Thread? = null
    private var language = ""

    /** What SpeechClient reports for the running session, passed on to the listeners. */
    val recognizerListener = object : RecognizerListener {
        override fun onStart() = listeners.forEach { it.onSpeechStart() }
        override fun onVolumeChanged(volume: Float) = listeners.forEach { it.onVolumeChanged(volume.toDouble()) }
        override fun onUpdate(update: String) = listeners.forEach { it.onPartialAnswer(SpeechPartialAnswer(update)) }
        override fun onNotice(notice: String) = listeners.forEach { it.onAnswer(SpeechAnswer(notice), notice) }
        override fun onResult(result: String) {
            val text = JSON.parseObject(result).getString("query") ?: ""
            listeners.forEach { it.onResult(SpeechResult(text, language)) }
        }
        override fun onError(errorCode: Int) {
            val info = SpeechClient.getInstance().getResultText(errorCode) ?: ""
            listeners.forEach { it.onError(SpeechError(errorCode, info)) }
        }
        override fun onFinish() = listeners.forEach { it.onSpeechEnd() }
        override fun onCancel() = listeners.forEach { it.onSpeechEnd() }
    }

    fun addListener(listener: SpeechListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: SpeechListener) {
        listeners.remove(listener)
    }

    /**
     * Starts a session in fromLanguage: the microphone is read on its own thread in 640-byte
     * frames until stopListening, then an empty frame ends the audio. toLanguage is the
     * translation's business, not the recogniser's.
     */
    @Synchronized
    fun start(userId: String?, fromLanguage: String, toLanguage: String) {
        stopListening()
        language = fromLanguage
        val client = SpeechClient.getInstance()
        client.setTextParam(SESSION, fromLanguage)
        client.setListener(SESSION, recognizerListener)
        val audio = LinkedBlockingQueue<ByteArray>()
        client.startAsrStream(SESSION, audio)
        val thread = Thread({
            val mic = MicrophoneInputStream(16000, FRAME * 4)
            try {
                while (recording === Thread.currentThread()) {
                    val frame = ByteArray(FRAME)
                    val read = mic.read(frame, 0, FRAME)
                    if (read > 0) audio.put(frame.copyOf(read))
                }
            } catch (e: Exception) {
                Logger.w(TAG, "recording: $e")
            } finally {
                mic.close()
                audio.put(ByteArray(0))
            }
        }, TAG)
        recording = thread
        thread.start()
    }

    /** Ends the audio; the session still reports its result. */
    fun stopListening() {
        recording = null
    }

    fun stop() {
        stopListening()
        SpeechClient.getInstance().stopRecognizer(SESSION)
    }

    fun cancel() {
        stopListening()
        SpeechClient.getInstance().cancelRecognizer(SESSION)
    }

    companion object {
        private const val TAG = "SpeechTranslator"
        private const val SESSION = "translate"
        private const val FRAME = 640
        private val shared by lazy { SpeechTranslator() }

        @JvmStatic
        fun getInstance(): SpeechTranslator = shared
    }
}
