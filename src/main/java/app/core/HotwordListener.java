package app.core;

/** Told when the hotword detector hears its word. */
public interface HotwordListener {
    void onHotwordDetected(int index, String word);
}
