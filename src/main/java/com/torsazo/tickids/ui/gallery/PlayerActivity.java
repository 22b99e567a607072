/*
 * Plays one video URL full screen with ExoPlayer. start checks the URL and context and passes the
 * URL as the "params" extra. onCreate builds a SimpleExoPlayer with a DefaultLoadControl, binds it
 * to the player view and finds the ended view and play button before calling initPlayer.
 * initPlayer builds a progressive source from the URL, prepares it, starts playback and adds a
 * listener for the end of playback. onDestroy releases the player through releasePlayer and
 * detaches the status bar helper.
 */
package com.torsazo.tickids.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import app.core.BaseActivity;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.Logger;
import app.core.StatusBarHelper;

public class PlayerActivity extends BaseActivity implements LoadControl {
    public String videoUrl;
    public SimpleExoPlayer player;
    /**
     * Made visible when playback reaches its end.
     */
    public View endedView;
    /**
     * Hidden at the end of playback, then clicked from code by the end listener.
     */
    public View playButton;
    public StatusBarHelper statusBarHelper;

    /**
     * Finishing leads to onDestroy, which releases the player.
     */
    private void onBackClicked(View v) {
        finish();
    }

    public static void start(Context context, String videoUrl) {
        // An empty URL or a null context only logs and returns, so no screen opens.
        if (TextUtils.isEmpty(videoUrl) || context == null) {
            Logger.error("PlayerActivity", "can not start PlayerActivity for args error");
            return;
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("params", videoUrl);
        context.startActivity(intent);
    }

    /**
     * Must run after onCreate has built the player and found the ended view and play button, since
     * it uses all three.
     */
    public final void initPlayer() {
        DefaultBandwidthMeter bandwidthMeterA = DefaultBandwidthMeter.getSingletonInstance(this);
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // The user agent is built from the app label "AssistantApplication". The factory reports
        // transfers to the shared bandwidth meter.
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "AssistantApplication"), bandwidthMeterA);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        // An empty URL leaves the player unprepared.
        if (!TextUtils.isEmpty(videoUrl)) {
            // A progressive source reads one media file over the data source. The default
            // extractors detect its container format.
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory,
                    extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
            player.prepare(videoSource);
            // Playback starts as soon as enough is buffered, without a tap.
            player.setPlayWhenReady(true);
            player.addListener(new Player.Listener() {

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // 4 means playback has ended: show the ended view and rewind
                    if (4 == playbackState) {
                        endedView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                        // Rewinding first means the programmatic click on the play button resumes
                        // from the start.
                        player.seekTo(0);
                        playButton.performClick();
                    }
                }
            });
        }
    }

    public void releasePlayer() {
        // The null check makes a second call do nothing. Nulling the field keeps the released
        // player from being used again.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.player_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Hides the system status bar for full-screen playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.attach();
        findViewById(IdRes.back).setOnClickListener(v -> onBackClicked(v));
        videoUrl = intent.getStringExtra("params");
        // Without a URL the activity still shows its back button, but no player is built.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        SimpleExoPlayerView videoPlayer = findViewById(IdRes.exo_player);
        Handler mainHandler = new Handler();
        DefaultBandwidthMeter bandwidthMeterA = DefaultBandwidthMeter.getSingletonInstance(this);
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        // The player gets a fresh DefaultLoadControl rather than this activity's LoadControl
        // methods.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
        videoPlayer.setPlayer(player);
        endedView = findViewById(IdRes.ended_view);
        playButton = findViewById(IdRes.play_btn);
        initPlayer();
    }

    @Override
    public void onDestroy() {
        // The player is released before the base class tears down the activity.
        releasePlayer();
        statusBarHelper.detach();
        super.onDestroy();
    }

    @Override
    public void setImmersiveStatusBar() {

    }

    /**
     * The LoadControl methods from here on return fixed values: no back buffer, never start
     * playback, never keep loading, and a null allocator.
     */
    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @Override
    public long getBackBufferDurationUs() {
        return 0;
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onReleased() {

    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        return false;
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float currentPlaybackSpeed) {
        return false;
    }

    @Override
    public Allocator getAllocator() {
        return null;
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {

    }

}
