/*
 * Drives the sleep-music feature against a local MusicServer seeded with three albums, with
 * PlayStoreStandIn answering purchases. Tests open screens through open, which keeps every
 * controller for tearDown; play walks from an album row to the album page's play button and
 * returns the service intent the press produced, which startService runs in SleepService.
 * ClickDebounce and PlayStoreStandIn are reset before each test, and the server property,
 * PlayStoreStandIn and the sleep timer after. waitFor polls with sleeps because server answers
 * come from other threads, while hold and idleFor advance the looper clock to play out timers
 * without real waiting.
 */
package com.torsazo.companion.sleep.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.PlayStoreStandIn;
import com.google.android.exoplayer2.Player;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.sleep.music.bean.AlbumPayInfoBean;
import com.torsazo.companion.sleep.music.bean.PlayInfoBean;
import com.torsazo.companion.sleep.music.bean.SleepMusic;
import com.torsazo.companion.sleep.music.service.SleepService;
import com.torsazo.companion.sleep.music.ui.SleepHomeActivity;
import com.torsazo.companion.sleep.music.ui.SleepingActivity;
import com.torsazo.companion.sleep.music.ui.VipPayBrowserActivity;
import com.torsazo.companion.sleep.music.ui.dialog.AlbumPayDialogActivity;
import com.torsazo.companion.sleep.music.utils.SleepServiceController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.UserSession;
import butterknife.internal.ClickDebounce;
import fragment.AlbumFragment;
import stubs.account.MusicServer;
import timing.TimingDialog;

@RunWith(RobolectricTestRunner.class)
public class SleepMusicTest {
    /**
     * Product id of the two priced albums, compared with the product of the first store purchase.
     */
    private static final String ALBUM_PRODUCT = "com.torsazo.companion.sleep.album.01";
    /**
     * Controllers made by the tests, closed in tearDown so activities and services do not outlive
     * their test.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private Application app;
    private MusicServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the click debounce so clicks from an earlier test do not affect this one's.
        ClickDebounce.reset();
        PlayStoreStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // App's start binds the speech service; only the services started after it count here.
        server = new MusicServer();
        System.setProperty(ServerSettings.KEY, server.url());
        // Session token tok-1, which purchases are recorded under ("tok-1/3") and the VIP page
        // address carries.
        app.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("key_session_id", "tok-1").commit();
        // Rain plays two tracks freely, Ocean yields one trial track, and play on Forest opens the
        // purchase dialog instead; Ocean and Forest carry ALBUM_PRODUCT.
        server.addAlbum(1, "Rain", 0, 0, "", 0, "Light rain", "Storm");
        server.addAlbum(2, "Ocean", 4, 1.99, ALBUM_PRODUCT, 1, "Waves", "Tide");
        server.addAlbum(3, "Forest", 4, 1.99, ALBUM_PRODUCT, 0, "Birds");
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        for (ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        System.clearProperty(ServerSettings.KEY);
        server.close();
        PlayStoreStandIn.reset();
        // Clears any sleep timer set on SleepServiceController, which persists between tests.
        SleepServiceController.get().setTiming(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times 20 ms, about five seconds, idling the main looper each round; the
        // final assert fails the test on timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup creates, starts and resumes the activity; the controller is kept so tearDown can
        // close it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Opens the album's page from the sleep-music home and presses play: the start request. */
    private Intent play(SleepHomeActivity home, String albumName) throws Exception {
        LinearLayout albums = home.findViewById(R.id.album_list);
        // Waits for the server's album list to fill all three rows before searching by name.
        waitFor(() -> albums.getChildCount() == 3);
        for (int i = 0; i < albums.getChildCount(); i++) {
            // Clicks every row whose text matches; the names are distinct, so one row is clicked.
            if (((TextView) albums.getChildAt(i)).getText().toString().equals(albumName)) {
                albums.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The album page must be in fragment_container once the click is processed.
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof AlbumFragment);
        page.requireView().findViewById(R.id.play_album).performClick();
        // Either a service start (playable) or an activity start (purchase needed) ends the wait;
        // for Forest the returned intent is null and the caller reads the started activity.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null
                || shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedService();
    }

    private SleepService startService(Intent start) {
        // Creates the service and delivers the start intent with flags 0 and start id 1, then
        // idles so posted setup work finishes before it is inspected.
        ServiceController<SleepService> service =
                Robolectric.buildService(SleepService.class, start).create().startCommand(0, 1);
        services.add(service);
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    @Test
    public void albumPlaysInTheForegroundUntilTheSleepTimerRunsOut() throws Exception {
        SleepHomeActivity home = open(SleepHomeActivity.class, null);
        Intent start = play(home, "Rain");
        PlayInfoBean info = start.getParcelableExtra("key_play_info");
        // Rain's two tracks travel in the start intent's PlayInfoBean.
        assertEquals(2, info.getMusicList().size());

        SleepService service = startService(start);
        SleepService.PlayerBinder binder = (SleepService.PlayerBinder) service.onBind(start);
        // The first queue entry streams the first track from the server's address.
        assertEquals(server.url() + "/music/100.wav",
                binder.getPlayer().getMediaItemAt(0).localConfiguration.uri.toString());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Light rain",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        home.findViewById(R.id.fl_timing).performClick();
        TimingDialog timing = (TimingDialog) ShadowDialog.getLatestDialog();
        // Picks the first timing option, which sets 15 minutes, 15 × 60000 = 900000 ms.
        timing.adapter.getOnItemClickListener().onItemClick(timing.adapter, null, 0);
        assertEquals(15 * 60000L, SleepServiceController.get().getTimingMillis());
        // Playback start is reported through the player listener directly, so the timer's starting
        // point is known.
        service.onIsPlayingChanged(true);
        // 14 minutes of looper time is short of the 15 set, so the service runs on; one more
        // minute reaches it and the service stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aTrackWhoseAddressCannotBeReadKeepsItsPlaceInThePlayer() throws Exception {
        Intent start = play(open(SleepHomeActivity.class, null), "Rain");
        PlayInfoBean info = start.getParcelableExtra("key_play_info");
        // The first track gets an address that is not a usable URL; Storm must still sit at index
        // 1, not shift down.
        info.getMusicList().get(0).url = "x";
        // Put back so the service receives the changed track.
        start.putExtra("key_play_info", info);
        SleepService.PlayerBinder binder = (SleepService.PlayerBinder) startService(start).onBind(start);
        assertEquals("Storm", ((SleepMusic) binder.getPlayer().getMediaItemAt(1).localConfiguration.tag).getName());
    }

    @Test
    public void unboughtAlbumPlaysOneTrialTrackAndStopsForThePurchaseAtItsEnd() throws Exception {
        SleepHomeActivity home = open(SleepHomeActivity.class, null);
        Intent start = play(home, "Ocean");
        PlayInfoBean info = start.getParcelableExtra("key_play_info");
        assertEquals(1, info.getMusicList().size());
        // Ocean's single track comes with 30000 ms of trial.
        assertEquals(30000L, info.getMusicList().get(0).getTrialDuration());

        SleepService service = startService(start);
        // Repeat is off, so the trial track ends instead of looping.
        assertEquals(Player.REPEAT_MODE_OFF,
                ((SleepService.PlayerBinder) service.onBind(start)).getPlayer().getRepeatMode());
        // Reporting the end of playback makes the service stop itself and open the album payment
        // dialog with pay status 4.
        service.onPlaybackStateChanged(Player.STATE_ENDED);
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumPayDialogActivity.class.getName(), pay.getComponent().getClassName());
        AlbumPayInfoBean payInfo = pay.getParcelableExtra("key_album_pay_info");
        assertEquals(4, payInfo.getPayStatus());
    }

    @Test
    public void albumIsBoughtOnlyWhenTheStoreTakesThePayment() throws Exception {
        SleepHomeActivity home = open(SleepHomeActivity.class, null);
        play(home, "Forest");
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumPayDialogActivity.class.getName(), pay.getComponent().getClassName());
        AlbumPayDialogActivity dialog = open(AlbumPayDialogActivity.class, pay);

        // With PlayStoreStandIn.paid still false the store refuses: a toast shows, the dialog
        // stays and the server records nothing.
        dialog.findViewById(R.id.tv_buy_album).performClick();
        waitFor(() -> "Purchases are not available.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isFinishing());
        assertTrue(server.bought.isEmpty());

        // Now the store takes payment, so the purchase reaches the server under tok-1/3 (Forest is
        // album 3) and the dialog finishes with RESULT_OK.
        PlayStoreStandIn.paid = true;
        dialog.findViewById(R.id.tv_buy_album).performClick();
        waitFor(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(server.bought.contains("tok-1/3"));
        assertEquals(ALBUM_PRODUCT, PlayStoreStandIn.purchases.get(0).getProducts().get(0));
        // Consumption is awaited on its own, since it can complete after the dialog has finished.
        waitFor(() -> PlayStoreStandIn.purchases.get(0).isConsumed());
    }

    @Test
    public void vipPageOpensTheServersPageForTheAccount() throws Exception {
        SleepHomeActivity home = open(SleepHomeActivity.class, null);
        play(home, "Forest");
        AlbumPayDialogActivity dialog = open(AlbumPayDialogActivity.class,
                shadowOf(app).getNextStartedActivity());
        // The other buy area leads to the VIP browser instead of the store.
        dialog.findViewById(R.id.layout_buy_album).performClick();
        Intent vipIntent = shadowOf(dialog).getNextStartedActivity();
        assertEquals(VipPayBrowserActivity.class.getName(), vipIntent.getComponent().getClassName());

        VipPayBrowserActivity vip = open(VipPayBrowserActivity.class, vipIntent);
        WebView page = vip.findViewById(com.torsazo.companion.aw.R.id.browser_web_view);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The page is the server's VIP address with the session token in its fragment query.
        assertEquals(server.url() + "/vip/#/openVip?token=tok-1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void sleepEndsOnALongHoldAndCountsOnlyFromAnHour() throws Exception {
        SleepHomeActivity home = open(SleepHomeActivity.class, null);
        home.findViewById(R.id.start_sleep).performClick();
        Intent sleep = shadowOf(home).getNextStartedActivity();
        assertEquals(SleepingActivity.class.getName(), sleep.getComponent().getClassName());
        SleepingActivity sleeping = open(SleepingActivity.class, sleep);
        View area = sleeping.findViewById(R.id.long_press_area);

        // Half the long-press timeout is too short for a hold, so the screen stays.
        hold(area, ViewConfiguration.getLongPressTimeout() / 2);
        assertFalse(sleeping.isFinishing());
        // A full hold ends sleep, but before an hour it is cancelled with a toast formatted with
        // 60.
        hold(area, ViewConfiguration.getLongPressTimeout() + 3000);
        assertTrue(sleeping.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sleeping).getResultCode());
        assertEquals(sleeping.getString(R.string.sleep_too_short, 60L), ShadowToast.getTextOfLatestToast());

        // A new screen from the same intent; after one hour of looper time the same hold ends with
        // RESULT_OK.
        SleepingActivity later = open(SleepingActivity.class, sleep);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        hold(later.findViewById(R.id.long_press_area), ViewConfiguration.getLongPressTimeout() + 3000);
        assertTrue(later.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
    }

    @Test
    public void sleepCountsFromItsStartAcrossARecreatedScreen() throws Exception {
        SleepHomeActivity home = open(SleepHomeActivity.class, null);
        home.findViewById(R.id.start_sleep).performClick();
        ActivityController<SleepingActivity> sleeping =
                Robolectric.buildActivity(SleepingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        activities.add(sleeping);
        // The hour passes before recreation; RESULT_OK afterwards shows the start time survived
        // the new screen instead of the count restarting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        sleeping.recreate();
        hold(sleeping.get().findViewById(R.id.long_press_area), ViewConfiguration.getLongPressTimeout() + 3000);
        assertTrue(sleeping.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sleeping.get()).getResultCode());
    }

    /** Presses the view for this long, then releases it. */
    private static void hold(View view, long millis) {
        // Both events share the down time, and the up time is read after the clock has moved, so
        // the gesture lasts millis in uptime.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper clock, running any long-press callback the down event posted
        // once its delay passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
