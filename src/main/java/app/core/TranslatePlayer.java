package app.core;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the audio of a translation from its URL. The caller sets the prepared listener that
 * starts playback; the listener hears the end of each play, and of a play that failed.
 */
public class TranslatePlayer {

    public interface OnPlayFinishedListener {
        void onPlayFinished();
    }

    public final Context context;
    public final OnPlayFinishedListener listener;
    private MediaPlayer mediaPlayer = new MediaPlayer();

    public TranslatePlayer(Context context, OnPlayFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** A released player gets a new MediaPlayer. */
    public void prepare() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnCompletionListener(mp -> listener.onPlayFinished());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            listener.onPlayFinished();
            return true;
        });
    }

    public void play(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.w("TranslatePlayer", "play: " + e);
            listener.onPlayFinished();
        }
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }
}
