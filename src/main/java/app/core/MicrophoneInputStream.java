/*
 * Wraps an AudioRecord that starts at construction, so reads return raw mono 16-bit PCM until
 * close. Each sample takes two bytes, so at 16000 Hz one second is 32000 bytes.
 */
package app.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Mono 16-bit PCM from the microphone, recording from construction until close().
 */
public class MicrophoneInputStream extends InputStream {
    public final AudioRecord record;

    /**
     * @param bufferSize the recorder's buffer in bytes (at least the platform minimum)
     */
    public MicrophoneInputStream(int sampleRate, int bufferSize) throws SecurityException {
        // A requested size below the platform minimum is raised to it.
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minSize, bufferSize));
        record.startRecording();
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // A read of zero bytes is reported as end of stream.
        return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = record.read(b, off, len);
        // AudioRecord returns negative error codes instead of throwing, so they become an
        // exception here.
        if (read < 0) {
            throw new IOException("AudioRecord read failed: " + read);
        }
        return read;
    }

    @Override
    public void close() {
        // Stops only while recording; release always runs.
        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
        }
        record.release();
    }
}
