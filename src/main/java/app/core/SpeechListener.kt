package app.core

/**
 * Hears one speech-translation session of SpeechTranslator: its start and end, the input level,
 * the recognised text (partial and final) and errors.
 */
interface SpeechListener {
    fun onResult(result: SpeechResult)
    fun onError(error: SpeechError)
    fun onSpeechStart()
    fun onAnswer(answer: SpeechAnswer, serverResponse: String)
    fun onVolumeChanged(amplitude: Double)
    fun getTag(): String
    fun onSpeechEnd()
    fun onPartialAnswer(answer: SpeechPartialAnswer)
}

/** The final text recognised in a session, in the session's source language. */
class SpeechResult(val text: String, val language: String)

/** A failed or cancelled session: the recogniser's error code (-1: cancelled by the app) and its text. */
class SpeechError(val code: Int, val info: String)

/** The server's notice that ends a session (the recognised text as the server reports it). */
class SpeechAnswer(val text: String)

/** Text recognised so far in a session. */
class SpeechPartialAnswer(val text: String)
