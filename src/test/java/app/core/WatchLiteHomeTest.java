/*
 * Drives the device tab of the home screen under Robolectric to check the card a bound watch gets:
 * its state text, its settings button, its health-data listener registration, and what reaches the
 * LiteWatch object on resume or when a call notification is posted. setUp stores a device under
 * the same address the LiteWatch object uses and turns the shadow Bluetooth adapter on, so the tab
 * has a bound device to build a card for; tearDown calls leaveRange. openHome lays out the device
 * list and finds the card by its fragment tag, and most tests then work on that card or on the
 * shared singletons it touches.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.assistant.mcu.ui.settings.remind.SmartRemindActivity;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.main.DeviceTabFragment;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.soltavo.youngwatch.data.BleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.devices.LiteWatch;

/**
 * The lite watch's home card on the device tab, against the watch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiteHomeTest {
    /**
     * Used by both the stored device and the LiteWatch object, so the card built for the stored
     * device and the watch the tests connect to share one address.
     */
    private static final String ADDRESS = "C0:11:22:33:44:77";
    private LiteWatch watch;

    @Before
    public void setUp() {
        watch = new LiteWatch(ADDRESS);
        DeviceStore.saveDevice(new BleDevice("TicWatch Lite", ADDRESS));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Called after each test, so no LiteWatch object from one test is left in range for the
        // next.
        watch.leaveRange();
    }

    private static WatchLiteFragment openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeviceTabFragment devices = (DeviceTabFragment) home.fragments[0];
        // Runs the tasks queued on the main looper while the activity and its fragments started,
        // before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = devices.mRecyclerView;
        // Robolectric runs no layout pass on its own, so the list is measured and laid out by hand
        // at 480 by 1600 pixels; a RecyclerView creates no child views before layout, and the card
        // is looked up only after this.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Idles again so anything posted during layout runs before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        WatchLiteFragment card = (WatchLiteFragment) devices.getChildFragmentManager().findFragmentByTag("ticlite");
        assertNotNull(card);
        return card;
    }

    /**
     * Reads the card's state label as plain text; the tests compare it with the connected and
     * disconnected strings.
     */
    private static String state(WatchLiteFragment card) {
        return ((TextView) card.getView().findViewById(R.id.device_state)).getText().toString();
    }

    @Test
    public void theBoundWatchsCardConnectsAndOpensItsSettings() {
        WatchLiteFragment card = openHome();
        // Five children are expected in the card container; index 2 is the one clicked below to
        // reach the settings.
        assertEquals(5, card.cardContainer.getChildCount());
        assertEquals(card.getString(R.string.watch_lite_state_disconnected), state(card));

        // Settings need the watch: while it is away a card only tells so.
        card.cardContainer.getChildAt(2).performClick();
        assertEquals(card.getString(R.string.band_disconnect), ShadowToast.getTextOfLatestToast());

        // Clicking the first node child starts the connection; idling lets the result reach the
        // state label before it is read.
        card.nodeContainer.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(card.getString(R.string.watch_lite_state_connected), state(card));
        assertTrue(WatchLiteDeviceManager.INSTANCE.isConnected());

        card.cardContainer.getChildAt(2).performClick();
        // Started activities are queued; the loop drains them until one targets
        // SmartRemindActivity, skipping others and any with no component, and ends with null if
        // none does.
        Intent next = shadowOf(card.getActivity()).getNextStartedActivity();
        while (next != null && !SmartRemindActivity.class.getName().equals(next.getComponent() == null ? null
                : next.getComponent().getClassName())) {
            next = shadowOf(card.getActivity()).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void theCardStopsListeningToHealthDataWhenItsViewGoes() {
        WatchLiteFragment card = openHome();
        assertTrue(HealthDataManager.getInstance().listeners.contains(card));
        // Detaching destroys the fragment's view, and commitNow applies the detach at once, so the
        // listener set is checked after the view is gone.
        card.getParentFragmentManager().beginTransaction().detach(card).commitNow();
        assertFalse(HealthDataManager.getInstance().listeners.contains(card));
    }

    @Test
    public void resumingWithTheWatchConnectedSyncsAndPushesTheLanguage() {
        // The SDK service is connected before the home opens, so the card sees an already
        // connected watch when it resumes.
        com.yc.pedometer.sdk.BluetoothLeService.getInstance().connect(ADDRESS);
        WatchLiteFragment card = openHome();
        card.onResume();
        // Advances the main looper's clock sixteen seconds so tasks posted with delays up to that
        // long also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(watch.syncRequests > 0);
        // The test locale is English: language code 2.
        assertEquals(2, watch.language);
    }

    @Test
    public void callsArePassedOnToTheConnectedWatchWhenTheCallReminderIsOn() {
        com.yc.pedometer.sdk.BluetoothLeService.getInstance().connect(ADDRESS);
        // The call reminder is a setting on a shared singleton; it is turned on before posting,
        // since the message that reaches the watch depends on it.
        WatchLiteSettings.instance.setCallRemindEnabled(true);
        android.app.Notification call = new android.app.Notification.Builder(
                org.robolectric.RuntimeEnvironment.getApplication(), "calls")
                .setCategory(android.app.Notification.CATEGORY_CALL)
                .setContentTitle("Ann").setContentText("incoming call").build();
        StatusBarNotification posted = new StatusBarNotification("com.android.dialer", "com.android.dialer", 1, null,
                0, 0, call, android.os.Process.myUserHandle(), null, System.currentTimeMillis());
        // Every listener the registry returns for true gets the same notification; the assertion
        // below requires that, across all of them, exactly one message reaches the watch.
        for (BaseNotificationListener listener : NotificationListenerRegistry.getInstance().getListeners(true)) {
            listener.onNotificationPosted(posted);
        }
        assertEquals(1, watch.messages.size());
        // The expected message joins the call type, the title and the text with a bar between
        // each.
        assertEquals(NotificationDelegate.TYPE_CALL + "|Ann|incoming call", watch.messages.get(0));
    }
}
