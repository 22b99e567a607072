/*
 * Requests transient audio focus for the music stream once and abandons it once. held is set only
 * when the request is granted, so a refused acquire can be tried again, and release does nothing
 * unless focus was obtained.
 */
package app.core

import android.content.Context
import android.media.AudioManager

/** Holds the music stream's audio focus while a translation plays to both earbuds. */
class PlaybackController(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val focusListener = AudioManager.OnAudioFocusChangeListener { }
    private var held = false

    fun acquire() {
        if (held) return
        held = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun release() {
        if (!held) return
        audioManager.abandonAudioFocus(focusListener)
        held = false
    }
}
