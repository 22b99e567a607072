package helper;

import com.torsazo.companion.sleep.music.bean.SleepAlbum;
import com.torsazo.companion.sleep.music.bean.SleepMusic;

/**
 * Hears what the sleep-music player does, through SleepServiceController; every method is
 * optional.
 */
public interface PlaybackListener {

    /** Playback ended and the player service stops. */
    default void onStopped() {
    }

    default void onMusicChanged(SleepAlbum album, SleepMusic music) {
    }

    default void onPlayStateChanged(boolean isPlaying) {
    }

    default void onRepeatModeChanged(int mode) {
    }

    /** The sleep timer was set, started or ran out (millis: its length, 0 when off). */
    default void onTimerChanged(long millis) {
    }
}
