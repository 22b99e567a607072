package app.core;

/**
 * Remote control of the phone's current media player.
 */
public interface MediaControl {
    void setVolume(int volumeFlag);

    /** 1 louder, -1 quieter. */
    void adjustVolume(int direction);

    /** Sends one KeyEvent code (press and release) to the player. */
    void sendMediaKey(int key);
}
