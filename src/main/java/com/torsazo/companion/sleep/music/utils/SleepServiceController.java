package com.torsazo.companion.sleep.music.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torsazo.companion.sleep.music.bean.SleepAlbum;
import com.torsazo.companion.sleep.music.bean.SleepMusic;
import com.torsazo.companion.sleep.music.service.SleepService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import helper.PlaybackListener;
import util.StopCallback;

/**
 * Go-between of the sleep-music screens and the running SleepService (main thread): passes play,
 * pause, repeat and stop to the service, tells the screens what it plays, and runs the sleep
 * timer, which stops playback when it runs out. The timer counts from the moment it is set while
 * playing, or else from the next start of playback.
 */
public class SleepServiceController {
    private static final SleepServiceController INSTANCE = new SleepServiceController();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlaybackListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable timingEnd = () -> {
        setTiming(0);
        stop();
    };
    private StopCallback stopCallback;
    private SleepAlbum currentAlbum;
    private SleepMusic currentMusic;
    private boolean playing;
    private long timingMillis;
    private long timingEndElapsed;

    public static SleepServiceController getInstance() {
        return INSTANCE;
    }

    public static SleepServiceController get() {
        return INSTANCE;
    }

    /** The running service: stop() ends it through this callback until the service is destroyed. */
    public void register(LifecycleOwner service, StopCallback callback) {
        stopCallback = callback;
        service.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && stopCallback == callback) {
                stopCallback = null;
            }
        });
    }

    public void register(LifecycleOwner owner, PlaybackListener listener) {
        observe(owner, listener);
    }

    /** The listener hears the player until its owner is destroyed. */
    public void observe(LifecycleOwner owner, PlaybackListener listener) {
        listeners.add(listener);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                listeners.remove(listener);
            }
        });
    }

    public void stop() {
        handler.removeCallbacks(timingEnd);
        timingEndElapsed = 0;
        playing = false;
        StopCallback callback = stopCallback;
        if (callback != null) {
            callback.onStop();
        }
        for (PlaybackListener listener : listeners) {
            listener.onStopped();
        }
    }

    public void playOrPause() {
        playOrPause(null);
    }

    /** Null toggles between play and pause. */
    public void playOrPause(Boolean play) {
        SleepService.playWhenReadyData.setValue(play);
    }

    /** Moves on to the next play mode. */
    public void switchRepeatMode() {
        SleepService.repeatModeData.setValue(null);
    }

    public void onRepeatModeChanged(int mode) {
        for (PlaybackListener listener : listeners) {
            listener.onRepeatModeChanged(mode);
        }
    }

    public void onPlayingChanged(boolean isPlaying) {
        playing = isPlaying;
        if (isPlaying && timingMillis > 0 && timingEndElapsed == 0) {
            startTiming();
        }
        for (PlaybackListener listener : listeners) {
            listener.onPlayStateChanged(isPlaying);
        }
    }

    /**
     * A track played to its end. With payStop (a paid album not bought) playback stops there.
     */
    public void onPlaybackCompleted(boolean payStop) {
        if (payStop) {
            stop();
        }
    }

    public void updateCurrentMusic(SleepAlbum album, SleepMusic music) {
        currentAlbum = album;
        currentMusic = music;
        for (PlaybackListener listener : listeners) {
            listener.onMusicChanged(album, music);
        }
    }

    public SleepAlbum getCurrentAlbum() {
        return currentAlbum;
    }

    public SleepMusic getCurrentMusic() {
        return currentMusic;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Sets the sleep timer (0 turns it off). */
    public void setTiming(long millis) {
        handler.removeCallbacks(timingEnd);
        timingMillis = millis;
        timingEndElapsed = 0;
        if (millis > 0 && playing) {
            startTiming();
        } else {
            notifyTimer();
        }
    }

    public long getTimingMillis() {
        return timingMillis;
    }

    /** When the timer runs out (elapsed realtime), or 0 while it is off or not counting yet. */
    public long getTimingEndElapsed() {
        return timingEndElapsed;
    }

    private void startTiming() {
        timingEndElapsed = SystemClock.elapsedRealtime() + timingMillis;
        handler.postDelayed(timingEnd, timingMillis);
        notifyTimer();
    }

    private void notifyTimer() {
        for (PlaybackListener listener : listeners) {
            listener.onTimerChanged(timingMillis);
        }
    }
}
