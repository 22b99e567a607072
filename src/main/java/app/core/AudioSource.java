package app.core;

import android.media.AudioFormat;

import java.io.InputStream;

/**
 * A stream of 16-bit PCM audio that knows its sample rate and encoding.
 */
public abstract class AudioSource extends InputStream {

    /** 16000 Hz unless the source says otherwise. */
    public int getSampleRate() {
        return 16000;
    }

    /** An AudioFormat encoding; 16-bit PCM unless the source says otherwise. */
    public int getFormat() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }
}
