/*
 * Hosts the sleep-music home screen, swaps its pages as fragments in one container, and drives a
 * mini player overlay that mirrors the background SleepService. View-model LiveData streams carry
 * the flow: a search key reopens the home page, an album to open pushes an album page, and an
 * album to play goes through setPlayInfo. setPlayInfo holds the request as pending and asks for
 * pay info; the pay-info observer then starts the service with full tracks, a 30-second
 * first-track trial, or a pay dialog. The activity binds to the service only once it is running,
 * and the serviceBound flag keeps bind and unbind calls paired.
 */
package com.torsazo.companion.sleep.music.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import analytics.EventTracker;

import base.BaseActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.base.settings.RegionSettings;
import com.torsazo.companion.sleep.music.bean.AlbumPayInfoBean;
import com.torsazo.companion.sleep.music.bean.PlayInfoBean;
import com.torsazo.companion.sleep.music.bean.SleepAlbum;
import com.torsazo.companion.sleep.music.bean.SleepMusic;
import com.torsazo.companion.sleep.music.service.SleepService;
import com.torsazo.companion.sleep.music.ui.dialog.AlbumPayDialogActivity;
import com.torsazo.companion.sleep.music.ui.view.MusicOverlay;
import com.torsazo.companion.sleep.music.utils.SleepServiceController;

import fragment.AlbumFragment;
import fragment.SleepHomeFragment;

import helper.PlaybackListener;
import util.ServiceUtils;
import helper.SleepDataCache;

import java.util.Collections;

import res.Anims;
import res.Ids;
import res.Layouts;

import sync.SyncManager;

import viewmodel.SleepHomeViewModel;

public class SleepHomeActivity extends BaseActivity {
    private static final String TAG = "SleepHomeActivity";

    /**
     * Mini player bar for the album that is playing; its visibility follows the view model's
     * three-state overlay flag via setOverlayVisibility.
     */
    private MusicOverlay overlay;

    /**
     * True from a successful PlayerBinder connection until an unbind or disconnect; it prevents a
     * second bind and guards every unbindService call.
     */
    private boolean serviceBound;

    public SleepHomeViewModel viewModel;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Any other binder type is ignored, which leaves the bound flag false and the overlay
            // unchanged.
            if (binder instanceof SleepService.PlayerBinder) {
                SleepService.PlayerBinder playerBinder = (SleepService.PlayerBinder) binder;

                playerBinder.setActivityClass(SleepHomeActivity.class);

                ExoPlayer player = playerBinder.getPlayer();

                SleepAlbum album = playerBinder.getPlayInfo().getAlbum();

                SleepMusic current = playerBinder.getCurrentMusic();

                serviceBound = true;
                // TRUE reaches setOverlayVisibility as VISIBLE, so the overlay appears before it
                // is filled with album, track, play state and mode.
                viewModel.getOverlayVisible().setValue(Boolean.TRUE);
                overlay.showMusic(album, current);
                overlay.setPlaying(player.isPlaying());
                overlay.setPlayMode(playerBinder.getPlayInfo().getPlayMode());
            }
        }
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            // null maps to GONE, which removes the overlay from layout rather than just hiding it.
            viewModel.getOverlayVisible().setValue(null);
        }
    };

    @Override
    protected int getLayoutId() {
        return Layouts.activity_sleep_home;
    }

    private void bindSleepService() {
        bindService(new Intent(this, SleepService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    private void requestInitialData() {
        viewModel.loadData();
    }

    /**
     * Opens the overlay's album page unless that page is already on top of the back stack, which
     * is detected from the tag that showAlbumFragment gives each entry.
     */
    private void onOverlayClick(View view) {
        SleepAlbum album = overlay.getMSleepAlbum();
        if (album == null) {
            return;
        }

        // Ensure we don't re-open the same album page
        FragmentManager manager = getSupportFragmentManager();
        FragmentManager.BackStackEntry latest = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
        String tag = latest.getName();
        if (tag != null) {
            // For a tag like "ALBUMFRAGMENT-12", parts[1] is "12"; home entries have a null tag
            // and tags without '-' skip the check, so both fall through to the jump.
            String[] parts = tag.split("-");
            if (parts.length > 1) {
                int currentId;
                try {
                    currentId = Integer.parseInt(parts[1]);
                } catch (Exception ex) {
                    // A non-numeric id part cancels the jump instead of risking a duplicate page.
                    return;
                }
                if (currentId == album.getId()) return;
            }
        }

        viewModel.jumpToAlbum(album.getId(), "action_jump");
    }

    /**
     * Both branches reset to a fresh home page; a non-empty key is first stored in SleepDataCache,
     * and oversea regions also trigger a sync refresh.
     */
    private void openSearchResult(String key) {
        if (TextUtils.isEmpty(key)) {
            showFragment(new SleepHomeFragment(), null);
            return;
        }
        SleepDataCache.getInstance().setSearchKey(key);
        showFragment(new SleepHomeFragment(), null);

        if (RegionSettings.isOversea()) {
            SyncManager.getInstance().refresh();
        }
    }

    /**
     * Builds a play request for the whole album, keeping the play mode of the cached current
     * playback or using mode 0 when nothing is cached.
     */
    private void startAlbumPlayback(SleepAlbum album) {
        PlayInfoBean playInfo = new PlayInfoBean();
        playInfo.setMusicList(album.getMusicList());
        playInfo.setAlbum(album);
        if (SleepDataCache.getInstance().getPlayInfo() != null) {
            playInfo.setPlayMode(SleepDataCache.getInstance().getPlayInfo().getPlayMode());
        } else {
            playInfo.setPlayMode(0);
        }
        setPlayInfo(playInfo);
    }

    private void showAlbumFragment(SleepAlbum album) {
        showFragment(AlbumFragment.newInstance(album),
                String.format("%S-%s", AlbumFragment.class.getSimpleName(), album.getId()));
    }

    /**
     * Three states: null gives GONE, TRUE gives VISIBLE, and FALSE gives INVISIBLE, which keeps
     * its space in the layout.
     */
    private void setOverlayVisibility(Boolean visible) {
        if (visible == null) {
            overlay.setVisibility(View.GONE);
        } else {
            overlay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void startSleepService(PlayInfoBean playInfoBean, AlbumPayInfoBean payInfoBean) {
        SleepService.start(this, playInfoBean, payInfoBean);
        // Binding only when not already bound avoids a second connection for one bound flag.
        if (ServiceUtils.isServiceRunning(this, SleepService.class.getName()) && !serviceBound) {
            bindSleepService();
        }
    }

    private void initView() {
        overlay = findViewById(Ids.music_overlay);
        overlay.setOnClickListener(this::onOverlayClick);

        // When playback stops, the connection is dropped and the overlay is removed, whatever page
        // is showing.
        SleepServiceController.getInstance().register(this, new PlaybackListener() {
            @Override
            public void onStopped() {
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }
                viewModel.getOverlayVisible().setValue(null);
            }
        });

        viewModel.getSearchKey().observe(this, this::openSearchResult);
        viewModel.getPlayAlbum().observe(this, this::startAlbumPlayback);
        viewModel.getOpenAlbum().observe(this, this::showAlbumFragment);

        viewModel.getOverlayVisible().observe(this, this::setOverlayVisibility);

        // Second half of setPlayInfo: turns pay info into service playback for the pending
        // request, then clears it so later requests are accepted.
        viewModel.getPayInfo().observe(this, new Observer<AlbumPayInfoBean>() {
            @Override
            public void onChanged(AlbumPayInfoBean payInfoBean) {
                // Without a pending request there is nothing to play; this also makes a value that
                // LiveData redelivers to a new observer do nothing.
                if (viewModel.getPendingPlayInfo() == null) { return; }
                // Any status other than 4 plays every track in full, with all trial durations
                // reset to 0.
                if (payInfoBean.getPayStatus() != 4) {
                    // Full playback: clear the trial limits
                    for (SleepMusic music: viewModel.getPendingPlayInfo().getMusicList()) {
                        music.setTrialDuration(0L);
                    }
                    startSleepService(viewModel.getPendingPlayInfo(), payInfoBean);
                } else {
                    // For status 4 only the first track's trial type decides: type 1 trims the
                    // pending list to that one track with a 30000 ms trial, otherwise the pay
                    // dialog opens.
                    if (viewModel.getPendingPlayInfo().getMusicList().get(0).getTrialType() == 1) {
                        // Trial: play only the first track for 30 seconds
                        SleepMusic onlyMusic = viewModel.getPendingPlayInfo().getMusicList().get(0);
                        onlyMusic.setTrialDuration(30000L);
                        viewModel.getPendingPlayInfo().setMusicList(Collections.singletonList(onlyMusic));
                        startSleepService(viewModel.getPendingPlayInfo(), payInfoBean);
                    } else {
                        // No trial available, ask the user to pay
                        AlbumPayDialogActivity.start(SleepHomeActivity.this, payInfoBean);
                    }
                }

                // Clear the handled play info
                viewModel.setPendingPlayInfo(null);
            }
        });
    }

    /**
     * Entry point for playback: ignored while an earlier request waits for pay info or when the
     * track list is null or empty; otherwise the request is stored and pay info is requested for
     * its album id.
     */
    public void setPlayInfo(PlayInfoBean playInfo) {
        if (viewModel.getPendingPlayInfo() != null) { return; }
        if (playInfo.getMusicList() == null || playInfo.getMusicList().isEmpty()) {
            LogUtil.log(TAG, "PlayInfoBean musicList is null or empty!");
            return;
        }
        viewModel.setPendingPlayInfo(playInfo);
        viewModel.requestPayInfo(playInfo.getAlbum().getId());
    }

    public void showFragment(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Opening home pops every back-stack entry first, so home becomes the single bottom entry;
        // other pages stack on top with enter and exit animations.
        if (fragment instanceof SleepHomeFragment) {
            // The home page starts fresh, clear the back stack
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            transaction.setCustomAnimations(
                    Anims.fragment_enter, Anims.fragment_exit,
                    Anims.fragment_enter, Anims.fragment_exit);
        }
        transaction.add(Ids.fragment_container, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The bottom entry is never popped, so the container is not left empty; back from it
        // finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this activity, so fragments and observers share the same LiveData while the
        // activity lives.
        viewModel = new ViewModelProvider(SleepHomeActivity.this).get(SleepHomeViewModel.class);
        initView();
        requestInitialData();

        // Binding here attaches the overlay to playback that is already running; new playback
        // binds through startSleepService.
        if (ServiceUtils.isServiceRunning(this, SleepService.class.getName()) && !serviceBound) {
            bindSleepService();
        }

        // Event: Music Homepage
        Bundle properties = new Bundle();
        properties.putString("current_path", "music_page");
        properties.putString("module", "vpa");
        EventTracker.getInstance().onEvent("page_show", properties);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent returns the user to a fresh home page.
        showFragment(new SleepHomeFragment(), null);
    }

}
