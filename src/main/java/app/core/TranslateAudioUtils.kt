package app.core

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.media.AudioManager

/**
 * The stream translations play on in assistant mode: the voice-call stream while SCO carries
 * the audio to the earbuds, else music.
 */
object TranslateAudioUtils {
    @Volatile
    private var streamType = AudioManager.STREAM_VOICE_CALL

    @JvmStatic
    fun getStreamType(): Int = streamType

    /** Reads the audio route again; device is the earbuds now in use, null for the current route. */
    @JvmStatic
    fun update(context: Context, device: BluetoothDevice?) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        streamType = if (audioManager.isBluetoothScoOn || device != null) AudioManager.STREAM_VOICE_CALL
            else AudioManager.STREAM_MUSIC
    }
}
