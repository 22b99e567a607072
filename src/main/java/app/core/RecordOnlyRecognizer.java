package app.core;

import java.util.concurrent.BlockingQueue;

/** Recognizes nothing: hands the audio to the caller's queue as 16-bit samples. */
public class RecordOnlyRecognizer implements Recognizer {
    public final BlockingQueue<short[]> queue;

    public RecordOnlyRecognizer(BlockingQueue<short[]> queue) {
        this.queue = queue;
    }

    @Override
    public void start() {
    }

    @Override
    public void feedAudio(byte[] audio) {
        if (queue != null) {
            queue.offer(AudioMath.bytesToShorts(audio));
        }
    }

    @Override
    public void endAudio() {
    }

    @Override
    public void cancel() {
    }
}
