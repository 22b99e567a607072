package app.core;

/** Told the level (dB) of each block of audio read. */
public interface VolumeListener {
    void onVolumeChanged(float volume);
}
