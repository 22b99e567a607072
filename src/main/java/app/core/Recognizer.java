package app.core;

/** One recognition: start, feed audio, end the audio (the result follows) or cancel. */
public interface Recognizer {
    void start();

    void feedAudio(byte[] audio);

    void endAudio();

    void cancel();
}
