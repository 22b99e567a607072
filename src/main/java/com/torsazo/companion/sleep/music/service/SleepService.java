/*
 * Runs background playback of a sleep-music list in an ExoPlayer and mirrors its state into a
 * MediaSessionCompat and a media notification. Playback starts from an intent carrying a
 * PlayInfoBean and optional album pay info, sent through start() or
 * RestartServiceBroadcastReceiver. onStartCommand decrypts each track URL and queues one MediaItem
 * per track, so player indexes match the music list. Player.Listener callbacks update the shared
 * playback state builder, call updateMediaState to refresh the session and notification, report
 * start and end analytics, and forward events to SleepServiceController. UI code drives playback
 * through the static playWhenReadyData and repeatModeData, the session callback or PlayerBinder,
 * and onDestroy saves the position to PlayInfoStore unless the album is a pay album.
 */
package com.torsazo.companion.sleep.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import analytics.EventTracker;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.base.settings.RegionSettings;
import com.torsazo.companion.sleep.music.bean.AlbumPayInfoBean;
import com.torsazo.companion.sleep.music.bean.PlayInfoBean;
import com.torsazo.companion.sleep.music.bean.SleepMusic;
import com.torsazo.companion.sleep.music.ui.SleepHomeActivity;
import com.torsazo.companion.sleep.music.ui.dialog.AlbumPayDialogActivity;
import com.torsazo.companion.sleep.music.utils.SleepServiceController;

import icons.NotificationIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import androidx.media.session.MediaButtonReceiver;

import res.Drawables;
import res.Strings;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import util.CryptoUtils;
import util.ObservableData;
import util.PlayInfoStore;
import util.ServiceUtils;
import util.StopCallback;

/**
 * Lifecycle-aware, so the static ObservableData observers registered in onCreate are bound to this
 * service's lifetime; it also listens to its own player.
 */
public class SleepService extends LifecycleService implements Player.Listener {
  private static final String TAG = SleepService.class.getSimpleName();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private final boolean enabled = false;
  /**
   * Written by other components: true plays, false pauses, null toggles; observed in onCreate.
   */
  public static ObservableData<Boolean> playWhenReadyData = new ObservableData<>();
  /**
   * Written by other components: a value sets the repeat mode, null cycles through 0, 1 and 2;
   * observed in onCreate.
   */
  public static ObservableData<Integer> repeatModeData = new ObservableData<>();
  /**
   * Static so the static MediaReceiver can hand media button intents to the live session; created
   * in initMediaSession and set to null in onDestroy.
   */
  private static MediaSessionCompat mediaSession;
  /**
   * Activity opened by tapping the notification; null falls back to SleepHomeActivity. Set through
   * PlayerBinder.setActivityClass.
   */
  private Class<?> activityClass = null;
  /**
   * Shared playback state that callbacks change before updateMediaState builds and publishes it.
   */
  private PlaybackStateCompat.Builder playbackStateBuilder;
  private MediaMetadataCompat.Builder metadataBuilder;
  private ExoPlayer player;
  /**
   * Item the player is on, as last seen by onMediaItemTransition; read by the analytics reports.
   */
  private MediaItem currentMediaItem;
  private PlayInfoBean playInfo;
  private NotificationManager notificationManager;
  /**
   * Current Glide target, kept so a newer cover load or onDestroy can clear it.
   */
  private CustomTarget<Bitmap> artworkTarget;
  /**
   * Cover URL last requested; a different URL starts a new load, and it is reset to null once a
   * cover arrives.
   */
  private String artworkUrl;
  private AlbumPayInfoBean albumPayInfo;
  /**
   * Elapsed-realtime start of the current listening span; -1 after an end report means no open
   * span, and reportMusicStart records only when it is not positive.
   */
  private long playStartTime;

  /**
   * Stops playback through the controller when a local action.LOGOUT broadcast arrives; registered
   * at the end of onCreate and unregistered in onDestroy.
   */
  private BroadcastReceiver logoutReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          if (TextUtils.equals(action, "action.LOGOUT")) {
            SleepServiceController.getInstance().stop();
          }
        }
      };

  /**
   * The session handles media buttons and transport controls, and the advertised actions match
   * what MediaSessionCallback implements. It must exist before the player, since player callbacks
   * use playbackStateBuilder and the session.
   */
  private void initMediaSession() {
    mediaSession = new MediaSessionCompat(this, TAG);
    mediaSession.setFlags(
        MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
            | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    // The session gets no media button PendingIntent of its own.
    mediaSession.setMediaButtonReceiver(null);
    playbackStateBuilder =
        new PlaybackStateCompat.Builder()
            .setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE
                    | PlaybackStateCompat.ACTION_PLAY
                    | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_STOP
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    | PlaybackStateCompat.ACTION_SEEK_TO);
    mediaSession.setPlaybackState(playbackStateBuilder.build());
    metadataBuilder = new MediaMetadataCompat.Builder();
    mediaSession.setCallback(new MediaSessionCallback());
    mediaSession.setActive(true);
  }

  /**
   * Only payType 4 counts as a pay album; null pay info is false. Pay albums are not saved to
   * PlayInfoStore, play without repeat, and open the pay dialog at the end.
   */
  private boolean isPayAlbum() {
    return albumPayInfo != null && albumPayInfo.getPayType() == 4;
  }

  /**
   * Opens a listening span at most once: while playStartTime is positive later calls return, so
   * READY and play-when-ready events together give one music_start_show event. The time is
   * recorded before the item checks, so a span opens even when no SleepMusic tag exists; then no
   * event is sent.
   */
  private void reportMusicStart(MediaItem mediaItem) {
    if (playStartTime > 0) {
      return;
    }
    playStartTime = SystemClock.elapsedRealtime();

    if (mediaItem == null) {
      return;
    }
    MediaItem.LocalConfiguration localConfiguration = mediaItem.localConfiguration;
    if (localConfiguration == null || localConfiguration.tag == null) {
      return;
    }
    SleepMusic sleepMusic = (SleepMusic) localConfiguration.tag;

    Bundle bundle = new Bundle();
    bundle.putString("current_path", "com_page");
    bundle.putString("module", "vpa");
    // Album name is optional; without an album the event is sent without it.
    if (playInfo.getAlbum() != null) {
      bundle.putString("album_name", playInfo.getAlbum().getName());
    }
    bundle.putString("music_name", sleepMusic.getName());
    EventTracker.getInstance().onEvent("music_start_show", bundle);
    LogUtil.log(TAG, "Analytics onMediaStart");
  }

  /**
   * Closes the open span and reports its length in whole seconds; e.g. start at 10,000 ms and end
   * at 75,500 ms gives 65,500 ms, truncated to 65. Setting -1 first makes a second call return
   * early, so one span yields at most one end event.
   */
  private void reportMusicEnd(MediaItem mediaItem) {
    if (playStartTime == -1) {
      return;
    }
    long currentDuration = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime()
            - playStartTime);
    playStartTime = -1;
    if (mediaItem == null) {
      return;
    }
    MediaItem.LocalConfiguration localConfiguration = mediaItem.localConfiguration;
    if (localConfiguration == null || localConfiguration.tag == null) {
      return;
    }
    SleepMusic sleepMusic = (SleepMusic) localConfiguration.tag;

    Bundle bundle = new Bundle();
    bundle.putString("current_path", "com_page");
    bundle.putString("module", "vpa");
    if (playInfo.getAlbum() != null) {
      bundle.putString("album_name", playInfo.getAlbum().getName());
    }
    bundle.putString("music_name", sleepMusic.getName());
    bundle.putLong("duration", currentDuration);
    EventTracker.getInstance().onEvent("music_end_show", bundle);
    LogUtil.logf(TAG, "Analytics onMediaStop duration = %s", currentDuration);
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {
    LogUtil.logf(TAG, "onRepeatModeChanged repeatMode = %s", repeatMode);
    SleepServiceController.getInstance().onRepeatModeChanged(repeatMode);
  }

  /**
   * Forwards media button broadcasts it receives to the current static session, whose callback
   * turns them into player calls.
   */
  public static class MediaReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      MediaButtonReceiver.handleIntent(mediaSession, intent);
    }
  }

  /**
   * Maps session transport controls onto the player.
   */
  private class MediaSessionCallback extends MediaSessionCompat.Callback {
    @Override
    public void onPlay() {
      // After the list has ended, play restarts from the first item at position 0 instead of
      // staying at the end.
      if (player.getPlaybackState() == Player.STATE_ENDED) {
        player.seekTo(0, 0);
      }
      player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
      player.setPlayWhenReady(false);
    }

    @Override
    public void onSkipToNext() {
      player.seekToNext();
    }

    @Override
    public void onSkipToPrevious() {
      // Within the first 3 seconds it goes to the previous item, otherwise it restarts the current
      // one; e.g. at 2,500 ms it skips back, at 45,000 ms it seeks to 0.
      if (player.getCurrentPosition() <= 3000) {
        player.seekToPrevious();
      } else {
        player.seekTo(0);
      }
    }

    @Override
    public void onSeekTo(long pos) {
      player.seekTo(pos);
    }

    @Override
    public void onStop() {
      super.onStop();
      SleepServiceController.getInstance().stop();
    }
  }

  /**
   * Turns ExoPlayer states into session states. READY shows playing or paused according to
   * playWhenReady and opens an analytics span; ENDED shows STATE_NONE, closes the span and tells
   * the controller whether a pay album finished. Buffering leaves the state unchanged.
   */
  @Override
  public void onPlaybackStateChanged(int playbackState) {
    switch (playbackState) {
      case Player.STATE_READY:
        playbackStateBuilder.setState(
            player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
            player.getCurrentPosition(),
            1.f);
        updateMediaState();
        reportMusicStart(currentMediaItem);
        break;
      case Player.STATE_ENDED:
        playbackStateBuilder.setState(PlaybackStateCompat.STATE_NONE, player.getCurrentPosition(), 1.f);
        updateMediaState();
        reportMusicEnd(currentMediaItem);
        SleepServiceController.getInstance().onPlaybackCompleted(isPayAlbum());
        // Same check as isPayAlbum; since pay albums play with repeat off, this runs once the last
        // track finishes.
        if (albumPayInfo != null && albumPayInfo.getPayType() == 4) {
          AlbumPayDialogActivity.launch(this, albumPayInfo);
        }
        break;
      case Player.STATE_BUFFERING:
        break;
    }
  }

  /**
   * Keeps the session state in line with actual playback, which can change without a playWhenReady
   * change, e.g. when buffering starts or ends.
   */
  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    LogUtil.logf(TAG, "onIsPlayingChanged isPlaying = %s", isPlaying);
    playbackStateBuilder.setState(
        isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
        player.getCurrentPosition(),
        1.f);
    updateMediaState();
    SleepServiceController.getInstance().onPlayingChanged(isPlaying);
  }

  /**
   * Tracks item changes for the session, the controller, the saved start index and analytics.
   */
  @Override
  public void onMediaItemTransition(MediaItem mediaItem, int reason) {
    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    LogUtil.logf(TAG, "onMediaItemTransition reason = %s", reason);
    playInfo.getRepeatMode();
    MediaItem prevMediaItem = currentMediaItem;
    currentMediaItem = mediaItem;
    // The first item set by setMediaItems in onStartCommand arrives as a playlist change with no
    // previous item; onStartCommand already told the controller, and READY opens the span.
    if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED
        && prevMediaItem == null) {
      return;
    }
    updateMediaState();
    SleepServiceController.getInstance()
        .updateCurrentMusic(playInfo.getAlbum(), playInfo.getMusicList().get(player.getCurrentMediaItemIndex()));
    // Stored so onDestroy and later saves resume from this track.
    playInfo.setStartIndex(player.getCurrentMediaItemIndex());
    // Closes the previous track's span before opening the new one, so each track gets its own
    // start and end events.
    reportMusicEnd(prevMediaItem);
    reportMusicStart(currentMediaItem);
  }

  @Override
  public void onPositionDiscontinuity(
      Player.PositionInfo oldPosition,
      Player.PositionInfo newPosition,
      int reason) {
    LogUtil.logf(TAG, "onPositionDiscontinuity reason = %s", reason);
    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    // On automatic advance the builder is replaced by a fresh one in the playing state, with the
    // new item's duration as buffered position; the next updateMediaState call publishes it.
    if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
      playbackStateBuilder =
          new PlaybackStateCompat.Builder()
              .setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1.f)
              .setBufferedPosition(player.getDuration())
              .setActions(
                  PlaybackStateCompat.ACTION_PLAY_PAUSE
                      | PlaybackStateCompat.ACTION_PLAY
                      | PlaybackStateCompat.ACTION_PAUSE
                      | PlaybackStateCompat.ACTION_STOP
                      | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                      | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                      | PlaybackStateCompat.ACTION_SEEK_TO);
    } else if (reason == Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT) {
      // After a seek adjustment, playback is resumed.
      player.setPlayWhenReady(true);
    }
  }

  /**
   * Opens a span when playback is requested and closes it on pause, whatever the player state. The
   * session state is recomputed only while READY; otherwise the last state is republished.
   */
  @Override
  public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    LogUtil.logf(TAG, "onPlayWhenReadyChanged playWhenReady = %s, reason = %s", playWhenReady, reason);
    if (playWhenReady) {
      reportMusicStart(currentMediaItem);
    } else {
      reportMusicEnd(currentMediaItem);
    }
    if (player.getPlaybackState() == Player.STATE_READY) {
      playbackStateBuilder.setState(
          player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
          player.getCurrentPosition(),
          1.f);
    }
    updateMediaState();
  }

  /**
   * Entry point for callers: packs the play info and optional pay info as extras that
   * onStartCommand reads under the same keys.
   */
  public static void start(Context context, PlayInfoBean playInfoBean,
      AlbumPayInfoBean albumPayInfoBean) {
    LogUtil.logf(TAG, "startService playInfoBean is %s", new Gson().toJson(playInfoBean));
    Intent intent = new Intent(context, SleepService.class);
    intent.putExtra("key_play_info", playInfoBean);
    intent.putExtra("key_album_pay_info", albumPayInfoBean);
    ServiceUtils.startService(context, intent);
  }

  /**
   * Publishes the shared state to the session and the notification. Duration metadata is posted to
   * the main thread and skipped while the duration is unknown (C.TIME_UNSET). The notification is
   * shown first without artwork, then again with the cover once Glide delivers it.
   */
  private void updateMediaState() {
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            if (player.getDuration() != C.TIME_UNSET) {
              metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                  player.getDuration());
              mediaSession.setMetadata(metadataBuilder.build());
            }
          }
        });
    PlaybackStateCompat compat = playbackStateBuilder.build();
    mediaSession.setPlaybackState(compat);
    // Uses the player's current index, so it needs playInfo set and the one-to-one match of items
    // to tracks.
    SleepMusic music = playInfo.getMusicList().get(player.getCurrentMediaItemIndex());
    showNotification(compat, music, null);
    // Load the cover only when it changed, then refresh the notification with it.
    if (artworkUrl == null || !artworkUrl.equals(music.getCoverUrl())) {
      // Clearing the old target cancels its pending load, so an older cover cannot replace the new
      // one.
      com.bumptech.glide.Glide.with(this).clear(artworkTarget);
      artworkUrl = music.getCoverUrl();
      com.bumptech.glide.Glide.with(this)
          .asBitmap()
          .load(artworkUrl)
          .into(
              artworkTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                  PlaybackStateCompat compat = playbackStateBuilder.build();
                  mediaSession.setPlaybackState(compat);
                  showNotification(compat, music, resource);
                  // Reset, so the next updateMediaState call, which first shows the notification
                  // without artwork, requests the cover again.
                  artworkUrl = null;
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                  // Nothing to do.
                }
              });
    }
  }

  /**
   * Detaches this listener before stop and release so teardown events do not reach callbacks that
   * use the session, which onDestroy has already released.
   */
  private void releasePlayer() {
    player.removeListener(this);
    player.stop();
    player.release();
    player = null;
  }

  /**
   * Sets up the session, player, controller hookup, observers and logout receiver; playInfo stays
   * null until onStartCommand, so callbacks that read it need a start intent first.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    initMediaSession();
    player = new ExoPlayer.Builder(this).build();
    // true lets the player manage audio focus itself.
    player.setAudioAttributes(AudioAttributes.DEFAULT, true);
    player.addListener(this);
    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Stop callback for the controller: closes the span if playing, clears the controller's
    // current music, and stops the service, which leads to onDestroy.
    SleepServiceController.getInstance()
        .register(
            this,
            new StopCallback(){
              @Override
              public void onStop() {
                if (player.getPlayWhenReady()) {
                  reportMusicEnd(currentMediaItem);
                }
                SleepServiceController.getInstance().updateCurrentMusic(null, null);
                stopSelf();
              }
            });
    // Both observers are tied to this service's lifecycle and end when it is destroyed.
    playWhenReadyData.observe(this,
            new Observer<Boolean>() {
              @Override
              public void onChanged(Boolean playWhenReady) {
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                  player.seekTo(0, 0);
                }
                // A null value toggles play/pause.
                if (playWhenReady == null) {
                  player.setPlayWhenReady(!player.getPlayWhenReady());
                } else {
                  player.setPlayWhenReady(playWhenReady);
                }
              }
            });
    repeatModeData.observe(this,
            new Observer<Integer>() {
              @Override
              public void onChanged(Integer mode) {
                // A null value cycles to the next of the three modes.
                if (mode == null) {
                  // Cycles 0, 1, 2, 0; e.g. stored mode 2 gives (2 + 1) % 3 = 0.
                  mode = (playInfo.getRepeatMode() + 1) % 3;
                }
                playInfo.setRepeatMode(mode);
                // The player takes only 0 to 2, so a higher stored mode plays as 2; the controller
                // then gets the stored value directly, since onRepeatModeChanged could only report
                // the clamped one.
                player.setRepeatMode(Math.min(mode, 2));
                PlayInfoStore.getInstance().save(playInfo);
                if (mode > 2) {
                  SleepServiceController.getInstance().onRepeatModeChanged(playInfo.getRepeatMode());
                }
              }
            });

    // Logout arrives only through LocalBroadcastManager, that is, from within the app's process.
    IntentFilter filter = new IntentFilter();
    filter.addAction("action.LOGOUT");
    LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, filter);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Each bind returns a new binder over the same service state.
    super.onBind(intent);
    return new PlayerBinder();
  }


  /**
   * Gives bound clients direct access to the player and the play info.
   */
  public class PlayerBinder extends Binder {

    public ExoPlayer getPlayer() {
      return player;
    }

    /**
     * Valid only after onStartCommand has set playInfo.
     */
    public SleepMusic getCurrentMusic() {
      return getPlayInfo().getMusicList().get(player.getCurrentMediaItemIndex());
    }

    public PlayInfoBean getPlayInfo() {
      return playInfo;
    }

    /**
     * Refreshes the notification at once so a tap opens the given activity.
     */
    public void setActivityClass(Class<? extends BaseActivity> clazz) {
      activityClass = clazz;
      updateMediaState();
    }
  }

  /**
   * When the app's task is removed the service stays only while playback is requested; otherwise
   * it cancels notification 1 and stops.
   */
  @Override
  public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    if (!player.getPlayWhenReady()) {
      notificationManager.cancel(1);
      stopSelf();
    }
  }

  /**
   * Each start replaces the whole queue. A null intent or missing play info returns without
   * touching the player. START_NOT_STICKY means the system does not recreate the service after
   * killing it.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    if (intent == null) {
      return START_NOT_STICKY;
    }
    playInfo = intent.getParcelableExtra("key_play_info");
    albumPayInfo = intent.getParcelableExtra("key_album_pay_info");
    if (playInfo == null) {
      return START_NOT_STICKY;
    }
    LogUtil.logf(TAG, "onStartCommand playInfoBean is %s", new Gson().toJson(playInfo));
    // Pay album queues are never saved, so a queue restored from storage is never a pay album.
    if (!isPayAlbum()) {
      PlayInfoStore.getInstance().save(playInfo);
    }

    List<MediaItem> mediaSourceList = new ArrayList<>();
    for (SleepMusic music : playInfo.getMusicList()) {
      try {
        // Music URLs are stored encrypted; the key depends on the region.
        String url =
            CryptoUtils.decrypt(
                music.getUrl(),
                RegionSettings.isOversea() ? "Bs3YmlF+5QfeVA==" : "BsT3YOLCXwmlF+5QfeVz8A==",
                "1234567812345678");
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(url)
            .setTag(music);
        // A positive duration clips playback to that length from the start; e.g. 1,800,000 ms ends
        // the item at 30 minutes. Zero or negative plays the full media.
        if (music.getDuration() > 0) {
          builder.setClippingConfiguration(
              new MediaItem.ClippingConfiguration.Builder()
                  .setStartPositionMs(0)
                  .setEndPositionMs(music.getDuration())
                  .build());
        }
        mediaSourceList.add(builder.build());
      } catch (Exception e) {
        e.printStackTrace();
        // The track keeps its place, so player indexes still match the music list; it fails to load.
        mediaSourceList.add(new MediaItem.Builder().setUri(Uri.EMPTY).setTag(music).build());
      }
    }

    // Resumes at the saved index and position.
    player.setMediaItems(mediaSourceList, playInfo.getStartIndex(), playInfo.getStartPosition());
    player.prepare();
    // The listener is detached while the repeat mode is set, so onRepeatModeChanged does not
    // forward this initial mode to the controller.
    player.removeListener(this);
    if (isPayAlbum()) {
      // Pay albums play through once, so STATE_ENDED is reached and the pay dialog opens.
      player.setRepeatMode(Player.REPEAT_MODE_OFF);
    } else {
      player.setRepeatMode(Math.min(playInfo.getRepeatMode(), 2));
    }
    player.addListener(this);
    player.setPlayWhenReady(true);
    SleepServiceController.getInstance()
        .updateCurrentMusic(playInfo.getAlbum(), playInfo.getMusicList().get(playInfo.getStartIndex()));

    return START_NOT_STICKY;
  }

  /**
   * Teardown order: the session and pending main-thread posts go first, the position is saved
   * while the player still exists, and only then are the player released and the logout receiver
   * removed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    stopForeground(true);
    // Drops pending duration updates that would use the released session.
    mainHandler.removeCallbacksAndMessages(null);
    com.bumptech.glide.Glide.with(this).clear(artworkTarget);
    artworkTarget = null;
    mediaSession.setActive(false);
    mediaSession.setCallback(null);
    mediaSession.release();
    mediaSession = null;
    // Pay albums are not saved, and without playInfo there is nothing to save.
    if (!isPayAlbum() && playInfo != null) {
      playInfo.setStartIndex(player.getCurrentMediaItemIndex());
      playInfo.setStartPosition(player.getCurrentPosition());
      PlayInfoStore.getInstance().save(playInfo);
    }

    releasePlayer();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
  }

  /**
   * Channel for the notification; on Android O and later showNotification creates it with low
   * importance on each call.
   */
  private static String CHANNEL_ID = "music_channel";

  /**
   * Builds the media-style notification: a play/pause action matching the state, an exit action
   * sending ACTION_STOP, a tap intent opening activityClass or SleepHomeActivity, and a delete
   * intent that stops the service through StopServiceBroadcastReceiver.
   */
  private void showNotification(
      PlaybackStateCompat state,
      SleepMusic music,
      Bitmap bitmap) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
    int playPauseIcon;
    String playPauseLabel;
    if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
      playPauseIcon = NotificationIcons.pause;
      playPauseLabel = getString(Strings.pause);
    } else {
      playPauseIcon = NotificationIcons.play;
      playPauseLabel = getString(Strings.play);
    }
    NotificationCompat.Action playAction =
        new NotificationCompat.Action(
            playPauseIcon, playPauseLabel,
            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY_PAUSE));

    NotificationCompat.Action exitAction =
        new NotificationCompat.Action(
            NotificationIcons.close, getString(Strings.exit),
            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));

    Intent openPlayerIntent =
        new Intent(this, activityClass == null ? SleepHomeActivity.class : activityClass);
    PendingIntent sessionIntent =
        PendingIntent.getActivity(this, 0, openPlayerIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    Intent stopIntent = new Intent(this, StopServiceBroadcastReceiver.class);
    PendingIntent stopPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, stopIntent,
            PendingIntent.FLAG_IMMUTABLE);

    builder
        .setContentTitle(music.getName())
        .setContentText("")
        .setContentIntent(sessionIntent)
        .setDeleteIntent(stopPendingIntent)
        .setSmallIcon(Drawables.notificationIcon)
        .setLargeIcon(bitmap)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .addAction(playAction)
        .addAction(exitAction)
        .setStyle(
            new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_LOW;
      NotificationChannel channel =
          new NotificationChannel(
              CHANNEL_ID,
              "sleep_music_player",importance);
      channel.setShowBadge(false);
      notificationManager.createNotificationChannel(channel);
      builder.setChannelId(CHANNEL_ID);
    }
    Notification notification = builder.build();
    // While paused the notification is only updated; otherwise the service runs in the foreground.
    if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
      notificationManager.notify(1, notification);
    } else {
      // Every other state, including STATE_NONE after the list ends, keeps the service in the
      // foreground under notification id 1, the same id onTaskRemoved cancels.
      startForeground(1, notification);
    }
  }

  /**
   * Starts the service again with the play info and pay info carried by the received broadcast,
   * under the same keys start() uses.
   */
  public static class RestartServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      Intent restartServiceIntent = new Intent(context, SleepService.class);
      PlayInfoBean playInfoBean = intent.getParcelableExtra("key_play_info");
      restartServiceIntent.putExtra("key_play_info", playInfoBean);
      AlbumPayInfoBean albumPayInfoBean = intent.getParcelableExtra("key_album_pay_info");
      restartServiceIntent.putExtra("key_album_pay_info", albumPayInfoBean);
      ServiceUtils.startService(context, restartServiceIntent);
    }
  }

  /**
   * Target of the notification's delete intent: stopping the service runs onDestroy, which saves
   * progress and releases the player.
   */
  public static class StopServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      context.stopService(new Intent(context, SleepService.class));
    }
  }
}
