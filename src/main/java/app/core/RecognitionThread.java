package app.core;

import com.torsazo.speech.RecognizerParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Runs one recognition: starts the recognizer, feeds it the input in frames until the input ends
 * or a stop is requested (then endAudio, and the result follows), or until cancel().
 */
public class RecognitionThread extends Thread {
    /** 20 ms of 16 kHz 16-bit audio. */
    public static final int DEFAULT_FRAME_BYTES = 640;

    public final Recognizer recognizer;
    public final InputStream input;
    public final int frameBytes;
    public volatile boolean stopRequested = false;
    public volatile boolean cancelled = false;
    public volatile boolean finished = false;

    public RecognitionThread(Recognizer recognizer, InputStream input, RecognizerParams params) {
        super("[SpeechSDK]RecognitionThread");
        this.recognizer = recognizer;
        this.input = input;
        // setFrameSize stores the frame size in retryCount.
        this.frameBytes = params.retryCount > 0 ? params.retryCount : DEFAULT_FRAME_BYTES;
    }

    @Override
    public void run() {
        try {
            recognizer.start();
            byte[] frame = new byte[frameBytes];
            while (!stopRequested && !cancelled) {
                int read = SnrEndPointerStream.readFully(input, frame, 0, frame.length);
                if (read <= 0) {
                    break;
                }
                if (!cancelled) {
                    recognizer.feedAudio(read == frame.length ? frame.clone() : Arrays.copyOf(frame, read));
                }
            }
            if (cancelled) {
                recognizer.cancel();
            } else {
                recognizer.endAudio();
            }
        } catch (IOException e) {
            SpeechLogger.errorWithThrowable("[SpeechSDK]RecognitionThread", "read audio failed", e);
            if (cancelled) {
                recognizer.cancel();
            } else {
                recognizer.endAudio();
            }
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /** Stops reading; the audio read so far is recognized. */
    public void requestStop() {
        stopRequested = true;
        closeInput();
    }

    /** Stops reading and cancels the recognizer. */
    public void cancel() {
        cancelled = true;
        closeInput();
    }

    private void closeInput() {
        try {
            input.close();
        } catch (IOException ignored) {
        }
    }
}
