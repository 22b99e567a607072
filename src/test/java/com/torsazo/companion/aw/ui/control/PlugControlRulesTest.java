/*
 * Checks rules applied when a plug is switched or its timers are shown, against the SmartHomeCloud
 * stub, with RxJava's computation scheduler routed to a TestScheduler. pressPower() taps the power
 * icon on PlugMainFragment, moves the virtual clock one second and idles, so the whole switch
 * attempt finishes before the test looks. One test covers an offline plug and a signed-out user.
 * The other loads two timers that have already run and checks which are shown as enabled.
 */
package com.torsazo.companion.aw.ui.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.control.plug.PlugMainFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugTimerFragment;
import com.torsazo.companion.aw.ui.house.SmartHomeFixture;
import com.torsazo.stubs.SmartHomeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.UserSession;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PlugControlRulesTest {
    private SmartHomeCloud cloud;
    private final TestScheduler timer = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        cloud = SmartHomeFixture.setUp();
        RxJavaHooks.setOnComputationScheduler(scheduler -> timer);
    }

    @After
    public void tearDown() {
        SmartHomeFixture.tearDown();
    }

    private PlugControlActivity open(String from) {
        // Unlike the other control tests, no device_position extra is passed here.
        PlugControlActivity activity = Robolectric.buildActivity(PlugControlActivity.class,
                new Intent().putExtra("from", from)).setup().get();
        SmartHomeFixture.idle();
        return activity;
    }

    private PlugMainFragment pressPower(PlugControlActivity activity) {
        PlugMainFragment main = (PlugMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PlugMainFragment.class.getSimpleName());
        main.mDeviceStatusIv.performClick();
        timer.advanceTimeBy(1, TimeUnit.SECONDS);
        SmartHomeFixture.idle();
        return main;
    }

    @Test
    public void anOfflinePlugStaysOffAndASignedOutUserIsToldToSignIn() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        // With status set to 1, the test expects the plug to be reported offline and left off.
        lamp.getAsJsonObject("state").addProperty("status", 1);
        SmartHomeFixture.load();
        PlugControlActivity activity = open("from_card");
        PlugMainFragment main = pressPower(activity);
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
        assertFalse(main.mDeviceStatusIv.isSelected());
        // The selected device keeps status 1 and the icon stays unselected, so the tap changed
        // nothing locally.
        assertEquals(1, activity.getSelectedDevice().state.status);

        List<String> heard = new ArrayList<>();
        // The receiver records each matching action heard on the local broadcast manager, so the
        // check below demands exactly one TOKEN_INVALID broadcast.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("action.TOKEN_INVALID"));
        // commit() writes the removal synchronously, so the session id is already gone when power
        // is pressed again.
        UserSession.prefs().edit().remove("key_session_id").commit();
        pressPower(activity);
        assertEquals("[action.TOKEN_INVALID]", heard.toString());
    }

    @Test
    public void aOneTimeTimerThatHasRunShowsSwitchedOffButARepeatingOneStaysOn() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        List<JsonObject> timers = new ArrayList<>();
        // Both timers carry an exec_time. The one with period 1 is expected to show as disabled,
        // while the one with period 129 stays enabled.
        timers.add(JsonParser.parseString("{\"schedule\":{\"id\":71,\"time\":60,\"period\":1,\"enable\":1,\"exec_time\":1000},"
                + "\"action\":{\"power_state\":1}}").getAsJsonObject());
        timers.add(JsonParser.parseString("{\"schedule\":{\"id\":72,\"time\":60,\"period\":129,\"enable\":1,\"exec_time\":1000},"
                + "\"action\":{\"power_state\":0}}").getAsJsonObject());
        cloud.schedules.put(lamp.get("id").getAsInt(), timers);
        SmartHomeFixture.load();
        PlugControlActivity activity = open("from_card");
        // Selecting page 20005 is what brings up PlugTimerFragment in this test.
        activity.onPageSelected(20005);
        SmartHomeFixture.idle();
        PlugTimerFragment list = (PlugTimerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PlugTimerFragment.class.getSimpleName());
        // Only the enable flag in the fragment's list is checked; the stub's stored timers are
        // not.
        assertEquals(0, list.dataList.get(0).schedule.enable);
        assertEquals(1, list.dataList.get(1).schedule.enable);
    }
}
