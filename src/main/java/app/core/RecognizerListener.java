package app.core;

/** What the caller of a recognition hears: its start, the input level and the FlowListener events. */
public interface RecognizerListener extends FlowListener {
    void onStart();

    void onVolumeChanged(float volume);
}
