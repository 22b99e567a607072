/*
 * Runs the full-screen sleeping page: a looping animation, a bottom-sheet track list, and a music
 * overlay bound to SleepService. Playback begins from the play info in SleepingViewModel;
 * togglePlayback starts an album-less request directly or asks for pay info, and the pay-info
 * observer chooses full play, a one-track trial, or a pay dialog. Back is ignored; holding the
 * long-press area for three seconds fills a progress bar and ends the sleep, recording success
 * only if at least an hour has passed since the start time kept in SleepDataCache. The
 * serviceBound flag pairs binds with unbinds across connection, stop callbacks and destruction.
 */
package com.torsazo.companion.sleep.music.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SleepMusicAdapter;

import analytics.EventTracker;

import base.BaseActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torsazo.companion.sleep.music.bean.AlbumPayInfoBean;
import com.torsazo.companion.sleep.music.bean.PlayInfoBean;
import com.torsazo.companion.sleep.music.bean.SleepAlbum;
import com.torsazo.companion.sleep.music.bean.SleepMusic;
import com.torsazo.companion.sleep.music.service.SleepService;
import com.torsazo.companion.sleep.music.ui.dialog.AlbumPayDialogActivity;
import com.torsazo.companion.sleep.music.ui.view.SleepingMusicOverlay;
import com.torsazo.companion.sleep.music.utils.SleepServiceController;

import helper.PlaybackListener;
import util.ServiceUtils;
import helper.SleepDataCache;

import java.util.Collections;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import app.core.DensityUtils;
import util.ToastUtils;

import viewmodel.SleepingViewModel;

public class SleepingActivity extends BaseActivity {
    private SleepingMusicOverlay overlay;
    private BottomSheetBehavior<RecyclerView> bottomSheetBehavior;
    private SleepMusicAdapter adapter;

    /**
     * True only between a non-trial connection and any unbind, disconnect or stop; the play button
     * uses it to choose between controlling the service and starting it.
     */
    private boolean serviceBound;
    /**
     * Non-null only while a long press is being timed; released and nulled on finger up and in
     * onDestroy.
     */
    private ValueAnimator progressAnimator;
    private GestureDetector gestureDetector;
    private ProgressBar progressBar;

    /**
     * Holds the play info the list and pay flow act on, filled from SleepDataCache in onCreate or
     * from the service on connect.
     */
    private SleepingViewModel viewModel;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof SleepService.PlayerBinder) {
                SleepService.PlayerBinder playerBinder = (SleepService.PlayerBinder) binder;

                playerBinder.setActivityClass(SleepingActivity.class);

                ExoPlayer player = playerBinder.getPlayer();

                PlayInfoBean playInfo = playerBinder.getPlayInfo();
                SleepAlbum album = playInfo.getAlbum();

                SleepMusic currentSong = playerBinder.getCurrentMusic();

                serviceBound = true;

                // Trial playback is not carried onto this page: the connection is dropped and the
                // service stopped, which also fires the onStopped callback that clears the
                // overlay.
                if (currentSong.getTrialDuration() > 0L) {
                    // A trial track is playing: stop the service instead of showing it
                    unbindService(serviceConnection);
                    serviceBound = false;
                    SleepServiceController.getInstance().stop();
                    return;
                }

                // The service's play info replaces the cached one so list taps and pay checks act
                // on what is actually playing.
                viewModel.setPlayInfo(playInfo);
                adapter.setMusicList(playInfo.getMusicList());
                overlay.setVisibility(View.VISIBLE);

                updateAlbumAndMusic(album, currentSong);
                // getPlayWhenReady shows the intended play state even while the player is still
                // buffering.
                overlay.setPlaying(player.getPlayWhenReady());
                overlay.setPlayMode(playerBinder.getPlayInfo().getPlayMode());
            }
        }
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            // Only the play icon is reset; album, track and list stay shown until onStopped clears
            // them.
            overlay.setPlaying(false);
        }
    };

    @Override
    protected int getLayoutId() {
        return Layouts.activity_sleeping;
    }

    private void bindSleepService() {
        bindService(new Intent(this, SleepService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    private void setupGestures() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                startProgressAnimation();
            }
        });

        // Lifting the finger hides the bar before cancelling; ValueAnimator.cancel also calls
        // onAnimationEnd, which ends the sleep only while the bar is visible, so an early release
        // does nothing.
        findViewById(Ids.long_press_area).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    progressBar.setVisibility(View.GONE);
                    if (progressAnimator != null) {
                        progressAnimator.cancel();
                        progressAnimator = null;
                    }
                }
                // Every event still reaches the detector, which is how a held press becomes
                // onLongPress.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Only ever hides the sheet; list_toggle is the control that can reopen it.
     */
    private void onSheetToggleClick(View view) {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * A tapped row sets the start position and then goes through the same pay check as the play
     * button.
     */
    private void onSongSelected(int position) {
        viewModel.getPlayInfo().setPosition(position);
        togglePlayback();
    }

    /**
     * No-op observer: state events are observed but not acted on here.
     */
    private static void ignore(Object o) { }

    private void onSleepEndClick() {
        Bundle properties = new Bundle();
        properties.putString("current_path", "sleeping_page");
        properties.putString("module", "vpa");
        EventTracker.getInstance().onEvent("app_sleep_end_click", properties);

        SleepServiceController.getInstance().stop();

        // One hour is 3600000 ms; only a sleep at least that long since the stored start sets
        // RESULT_OK, otherwise a toast is shown, and the activity finishes in both cases after
        // stopping the service.
        if (SystemClock.elapsedRealtime() - SleepDataCache.getInstance().getSleepStartTime() >= 3600000L) {
            setResult(RESULT_OK);
        } else {
            ToastUtils.show(getString(Strings.sleep_too_short, 60L));
        }

        finish();
    }

    private void initView() {
        ImageView anim = findViewById(Ids.sleeping_animation);
        anim.setImageResource(Drawables.sleeping_frames);
        AnimationDrawable animationDrawable = (AnimationDrawable) anim.getDrawable();
        animationDrawable.start();

        overlay = findViewById(Ids.sleeping_music_overlay);

        progressBar = findViewById(Ids.end_progress);
        // Matches the animator's 0 to 3000 range over 3000 ms, so progress equals milliseconds
        // held and the bar is full after three seconds.
        progressBar.setMax(3000);

        findViewById(Ids.hide_list_area).setOnClickListener(this::onSheetToggleClick);
        RecyclerView recyclerView = findViewById(Ids.music_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no tracks; a list arrives from cached play info in onCreate or from the
        // service on connect.
        adapter = new SleepMusicAdapter(null);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onSongSelected);

        bottomSheetBehavior = BottomSheetBehavior.from(recyclerView);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The 200 dp peek height is converted to pixels for the collapsed state.
        bottomSheetBehavior.setPeekHeight(DensityUtils.dpToPx(200.0F));

        findViewById(Ids.list_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior
                                .setState(BottomSheetBehavior.STATE_HIDDEN);
                } else {
                    bottomSheetBehavior
                                .setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // With a live connection the controller toggles play and pause; without one, playback is
        // started from scratch through togglePlayback.
        overlay.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serviceBound) {
                    SleepServiceController.getInstance().playOrPause(null);
                } else {
                    togglePlayback();
                }
            }
        });

        // On stop the connection is dropped and the shown album, track and play state are cleared,
        // but the list and view-model play info stay for a later restart.
        SleepServiceController.getInstance().register(this, new PlaybackListener() {
            @Override
            public void onStopped() {
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }

                // Clear the shown album and music
                updateAlbumAndMusic(null, null);
                overlay.setPlaying(false);
            }

            @Override
            public void onMusicChanged(SleepAlbum album, SleepMusic currentSong) {
                adapter.setCurrentMusic(currentSong);
            }
        });

        viewModel.getStateEvent().observe(this, SleepingActivity::ignore);
        // Unlike the home screen there is no pending guard, so each pay-info value starts playback
        // or opens the dialog.
        viewModel.getPayInfo().observe(this, new Observer<AlbumPayInfoBean>() {
            @Override
            public void onChanged(AlbumPayInfoBean payInfoBean) {
                // Any status other than 4 plays every track in full, with trial durations reset to
                // 0.
                if (payInfoBean.getPayStatus() != 4) {
                    // Full playback: clear the trial limits
                    for (SleepMusic music: viewModel.getPlayInfo().getMusicList()) {
                        music.setTrialDuration(0L);
                    }
                    startSleepPlayback(viewModel.getPlayInfo(), payInfoBean);
                } else {
                    // For status 4 and a first track of trial type 1, a separate one-track request
                    // with a 30000 ms trial is built, keeping album and play mode; the view
                    // model's full list is left untouched.
                    if (viewModel.getPlayInfo().getMusicList().get(0).getTrialType() == 1) {
                        // Trial: play only the first track for 30 seconds
                        SleepMusic onlyMusic = viewModel.getPlayInfo().getMusicList().get(0);
                        onlyMusic.setTrialDuration(30000L);
                        PlayInfoBean playInfo = new PlayInfoBean();
                        playInfo.setAlbum(viewModel.getPlayInfo().getAlbum());
                        playInfo.setMusicList(Collections.singletonList(onlyMusic));
                        playInfo.setPlayMode(viewModel.getPlayInfo().getPlayMode());
                        startSleepPlayback(playInfo, payInfoBean);
                    } else {
                        // No trial available, ask the user to pay
                        AlbumPayDialogActivity.start(SleepingActivity.this, payInfoBean);
                    }
                }
            }
        });
    }

    /**
     * An album-less request has nothing to check and starts at once with null pay info; otherwise
     * playback waits for the pay-info observer.
     */
    private void togglePlayback() {
        if (viewModel.getPlayInfo().getAlbum() == null) {
            startSleepPlayback(viewModel.getPlayInfo(), null);
        } else {
            viewModel.requestPayInfo();
        }
    }

    /**
     * Times a three-second hold; reaching the end with the bar still visible finishes the sleep in
     * the view model and then runs the end-of-sleep flow.
     */
    private void startProgressAnimation() {
        progressAnimator = ValueAnimator.ofInt(0, 3000);
        progressAnimator.setDuration(3000L);
        progressAnimator.setInterpolator(new LinearInterpolator());

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    viewModel.finishSleep();
                    onSleepEndClick();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        progressAnimator.start();
    }

    private void startSleepPlayback(PlayInfoBean playInfoBean, AlbumPayInfoBean payInfoBean) {
        SleepService.start(this, playInfoBean, payInfoBean);
        // Binding right after start only when unbound keeps a single connection for the one bound
        // flag.
        if (ServiceUtils.isServiceRunning(this, SleepService.class.getName()) && !serviceBound) {
            bindSleepService();
        }
    }

    /**
     * Keeps the list highlight and the overlay in step; null values clear both, as onStopped does.
     */
    private void updateAlbumAndMusic(SleepAlbum album, SleepMusic music) {
        adapter.setCurrentMusic(music);
        overlay.showMusic(album, music);
    }

    @Override
    public void onBackPressed() {
        // Back is disabled; the sleep is ended by a long press
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is created before initView because the observers registered there use it.
        viewModel = new ViewModelProvider(this).get(SleepingViewModel.class);

        // Start time for the one-hour check in onSleepEndClick, kept across recreation.
        if (savedInstanceState == null) {
            SleepDataCache.getInstance().setSleepStartTime(SystemClock.elapsedRealtime());
        } else {
            SleepDataCache.getInstance().setSleepStartTime(
                    savedInstanceState.getLong("sleep_start_time", SystemClock.elapsedRealtime()));
        }

        initView();
        setupGestures();

        viewModel.loadData();

        PlayInfoBean playInfo = SleepDataCache.getInstance().getPlayInfo();
        // Cached playback is shown paused with no row highlighted until a service connection
        // supplies live state; the position must index into the cached music list.
        if (playInfo != null) {
            overlay.setVisibility(View.VISIBLE);
            viewModel.setPlayInfo(playInfo);
            adapter.setMusicList(playInfo.getMusicList());
            updateAlbumAndMusic(
                    playInfo.getAlbum(),
                    playInfo.getMusicList().get(playInfo.getPosition()));
            overlay.setPlaying(false);
            overlay.setPlayMode(playInfo.getPlayMode());
            adapter.setCurrentMusic(null);
        } else {
            overlay.setVisibility(View.GONE);
        }

        // Only an already running service is bound here, so playback that is still going attaches
        // its live state to the overlay.
        if (ServiceUtils.isServiceRunning(this, SleepService.class.getName()) && !serviceBound) {
            bindSleepService();
        }

        // Event: sleeping page shown
        Bundle properties = new Bundle();
        properties.putString("current_path", "sleeping_page");
        properties.putString("module", "vpa");
        EventTracker.getInstance().onEvent("bav2b_page", properties);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back on recreation.
        outState.putLong("sleep_start_time", SleepDataCache.getInstance().getSleepStartTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling first stops further progress updates before the service connection is
        // released.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

}
