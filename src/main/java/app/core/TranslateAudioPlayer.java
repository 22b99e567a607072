package app.core;

import android.content.Context;
import android.media.MediaPlayer;

/** The history screen's player: a TranslatePlayer that starts each record as soon as it is prepared. */
public class TranslateAudioPlayer extends TranslatePlayer {

    public TranslateAudioPlayer(Context context, OnPlayFinishedListener listener) {
        super(context, listener);
    }

    public void init() {
        prepare();
        getMediaPlayer().setOnPreparedListener(MediaPlayer::start);
    }
}
