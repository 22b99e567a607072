package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Level math on 16-bit little-endian PCM, and the audio dump that goes with the speech file log.
 */
public class AudioMath {

    public static SpeechConfig config;

    public static void configure(SpeechConfig audioConfig) {
        config = audioConfig;
    }

    /**
     * Root mean square of the 16-bit samples in data[offset, offset + length).
     */
    public static float calculateRms(byte[] data, int offset, int length) {
        int samples = length / 2;
        if (samples == 0) {
            return 0.0f;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            int index = offset + i * 2;
            short sample = (short) ((data[index] & 0xff) | (data[index + 1] << 8));
            sum += sample * sample;
        }
        return (float) Math.sqrt(sum / samples);
    }

    /**
     * Decibels of an rms value (20 * log10), never below 0.
     */
    public static float toVolume(float rms) {
        return rms <= 1.0f ? 0.0f : (float) (20 * Math.log10(rms));
    }

    public static short[] bytesToShorts(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) ((bytes[i * 2] & 0xff) | (bytes[i * 2 + 1] << 8));
        }
        return shorts;
    }

    /**
     * Appends the audio to "<source>.pcm" (".spx" when Speex-encoded) in the speech log directory;
     * nothing is written while the file log is off. newFile starts the dump over.
     */
    public static synchronized void processAudio(byte[] audio, String source, boolean speex, int speexQuality,
                                                 boolean newFile) {
        if (SpeechLogger.disabled || SpeechLogger.logDir == null) {
            return;
        }
        File file = new File(SpeechLogger.logDir, source + (speex ? ".spx" : ".pcm"));
        try (FileOutputStream out = new FileOutputStream(file, !newFile)) {
            out.write(audio);
        } catch (IOException e) {
            Logger.warn("AudioMath", "dump audio failed", e);
        }
    }
}
