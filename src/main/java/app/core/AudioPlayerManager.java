package app.core;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one recording (by its address) at a time. The listener hears when it has played to its
 * end. release frees the player; the next use makes a new one.
 */
public class AudioPlayerManager {

    public interface PlaybackListener {
        void onFinish();
    }

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();
    private MediaPlayer player;
    private PlaybackListener listener;

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    public synchronized MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onFinish();
                }
            });
        }
        return player;
    }

    /**
     * Loads the recording at url; it can be started once prepared.
     */
    public void setDataSource(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        MediaPlayer mp = getPlayer();
        try {
            mp.reset();
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Logger.error("AudioPlayerManager", "cannot load " + url, e);
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
    }
}
