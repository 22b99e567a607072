package app.core;

import com.torsazo.speech.RecognizerParams;

import java.io.InputStream;

/** Builds the stream a pipeline recognizer reads. */
public final class ProcessedStreamFactory {
    /** Speech must last 60 ms to count as started, and 1000 ms of silence ends it. */
    public static final int BEGIN_SILENCE_MS = 60;
    public static final int END_SILENCE_MS = 1000;

    private ProcessedStreamFactory() {
    }

    /** With VAD on, the source goes through the SNR endpointer, which tells the session. */
    public static InputStream createProcessedStream(AudioSource source, RecognizerSession session,
                                                    RecognizerParams params) {
        if (params.vadEnabled) {
            return new SnrEndPointerStream(source, session, BEGIN_SILENCE_MS, END_SILENCE_MS);
        }
        return source;
    }
}
