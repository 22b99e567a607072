/*
 * Exercises the home screen's device card, HouseCardFragment, inside the first tab of
 * HomeActivity. It runs against the SmartHomeCloud stub, with RxJava's computation scheduler
 * routed to a TestScheduler. openCard() moves the virtual clock two seconds and idles, finds the
 * card under the tag "house" in the tab's child fragment manager, then lays out its grid. The
 * tests cover power switching and navigation from a cell, grouping by room, sync_state pushes,
 * account changes and cell animations. The static HouseCardFragment.displayMode and
 * LottieTask.EXECUTOR are changed inside try blocks and set back in finally, because statics
 * outlive a single test.
 */
package com.torsazo.companion.aw.ui.house;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.control.DeviceListActivity;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.main.DeviceTabFragment;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.stubs.SmartHomeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.core.UserSession;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseCardFragmentTest {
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

    private HouseCardFragment openCard(HomeActivity home) {
        // Two seconds of virtual time are advanced before the lookup; assertNotNull fails if the
        // card has not been added by then.
        timer.advanceTimeBy(2, TimeUnit.SECONDS);
        SmartHomeFixture.idle();
        DeviceTabFragment tab = (DeviceTabFragment) home.fragments[0];
        HouseCardFragment card = (HouseCardFragment) tab.getChildFragmentManager().findFragmentByTag("house");
        assertNotNull(card);
        layout(card.mRecyclerView);
        return card;
    }

    private static void layout(RecyclerView list) {
        // The 1600-pixel height gives room for every cell these tests touch to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void houseCardShowsTheDevicesSwitchesAPlugAndOpensItsScreens() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "Upstairs");
        cloud.addPlug("Fan", "Bedroom", "Upstairs");
        SmartHomeFixture.load();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HouseCardFragment card = openCard(home);
        RecyclerView grid = card.mRecyclerView;
        // Both plugs share the house "Upstairs" and yield two cells with no section rows in this
        // mode.
        assertEquals(2, grid.getAdapter().getItemCount());

        // The top part of a cell toggles power; the bottom part opens the plug's control screen.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_grid_top).performClick();
        SmartHomeFixture.idle();
        assertEquals(1, lamp.getAsJsonObject("state").get("power_state").getAsInt());
        TextView power = (TextView) card.adapter.getViewByPosition(0, R.id.tv_power_state);
        assertEquals("On", power.getText().toString());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_grid_bottom).performClick();
        Intent control = shadowOf(home).getNextStartedActivity();
        assertEquals(PlugControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("from_card", control.getStringExtra("from"));
        // The cell at position 1 must open PlugControlActivity with "from_card" and
        // device_position 1.
        assertEquals(1, control.getIntExtra("device_position", -1));

        card.mGroupIv.performClick();
        assertEquals(DeviceListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roomGroupsAreSortedWithOtherLastAndSyncStatePushesRedrawTheDevice() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        cloud.addPlug("Heater", "", "");
        cloud.addPlug("Fan", "Bedroom", "");
        SmartHomeFixture.load();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HouseCardFragment card = openCard(home);
        try {
            // Display mode 2 groups the cells by room, and refreshList rebuilds the items in that
            // mode.
            HouseCardFragment.displayMode = 2;
            card.refreshList();
            // Room sections are sorted by name, and the plug with an empty room lands in an
            // "Other" section placed last.
            assertEquals("Bedroom Fan Kitchen Lamp Other Heater", titles(card));

            // The push sets status 0 and power 1 for the lamp; devicesById must then hold power 1.
            pushState(home, lamp.get("id").getAsInt(), 0, 1);
            assertEquals(1, card.devicesById.get(lamp.get("id").getAsInt()).state.powerState);
        } finally {
            HouseCardFragment.displayMode = 1;
        }
    }

    @Test
    public void aPushThatAPlugWentOfflineRedrawsItsCardInRoomGroups() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        cloud.addPlug("Fan", "Bedroom", "");
        SmartHomeFixture.load();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HouseCardFragment card = openCard(home);
        try {
            HouseCardFragment.displayMode = 2;
            card.refreshList();
            // Laying out again after refreshList rebinds the rows so getViewByPosition can find
            // them.
            layout(card.mRecyclerView);
            // Positions are Bedroom 0, Fan 1, Kitchen 2, Lamp 3, so the lamp's cell is at 3.
            assertEquals("Bedroom Fan Kitchen Lamp", titles(card));

            // Status 1 in the push marks the lamp offline, and its cell must then show the offline
            // text in the power field.
            pushState(home, lamp.get("id").getAsInt(), 1, 0);
            layout(card.mRecyclerView);
            TextView power = (TextView) card.adapter.getViewByPosition(3, R.id.tv_power_state);
            assertEquals(home.getString(R.string.offline), power.getText().toString());
        } finally {
            HouseCardFragment.displayMode = 1;
        }
    }

    @Test
    public void logoutEmptiesTheDeviceTabAndANewSignInShowsTheNewAccountsDevices() {
        cloud.addPlug("Lamp", "Kitchen", "");
        cloud.scenarios.put("s1", JsonParser.parseString(
                "{\"scenario_id\":\"s1\",\"scenario_meta\":{\"name\":\"Evening\"},\"actions\":[]}").getAsJsonObject());
        SmartHomeFixture.load();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeviceTabFragment tab = (DeviceTabFragment) home.fragments[0];
        // With one plug and one scenario, the tab holds two fragments.
        assertEquals(2, tab.fragments.size());

        // Clearing the account info must empty the tab once pending work has run.
        AccountManager.getInstance().clearAccountInfo();
        SmartHomeFixture.idle();
        assertTrue(tab.fragments.isEmpty());

        cloud.devices.clear();
        cloud.addPlug("Fan", "Bedroom", "");
        // A new session id plus notifyAccountChanged acts as a fresh sign-in; the card must then
        // list only the new account's device.
        UserSession.prefs().edit().putString("key_session_id", "token-2").commit();
        AccountManager.notifyAccountChanged(home);
        assertEquals("Fan", titles(openCard(home)));
    }

    @Test
    public void aCellLoadsItsAnimationAndPlaysItWhenSwitchedOn() {
        cloud.addPlug("Lamp", "Kitchen", "");
        SmartHomeFixture.load();
        // Running Lottie tasks inline makes the cell's animation load during setup, so its
        // composition exists when checked.
        LottieTask.EXECUTOR = Runnable::run;
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            HouseCardFragment card = openCard(home);
            LottieAnimationView animation = (LottieAnimationView) card.adapter.getViewByPosition(0, R.id.lottie_display_type);
            assertNotNull(animation.getComposition());

            card.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_grid_top).performClick();
            // Switching the plug on must start the cell's animation.
            assertTrue(animation.isAnimating());
        } finally {
            LottieTask.EXECUTOR = Executors.newCachedThreadPool();
        }
    }

    /** Sends the cloud's sync_state push for one device, as the app receives it. */
    private static void pushState(HomeActivity home, int id, int status, int powerState) {
        // Builds the device id with a nested state of status and power_state; it is sent
        // Base64-encoded under "payload" in a "sync_state" local broadcast.
        JsonObject push = new JsonObject();
        push.addProperty("id", id);
        JsonObject state = new JsonObject();
        state.addProperty("status", status);
        state.addProperty("power_state", powerState);
        push.add("state", state);
        // sendBroadcastSync delivers before returning, so callers can assert on the result at
        // once.
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent("sync_state")
                .putExtra("payload", Base64.encodeToString(push.toString().getBytes(), Base64.DEFAULT)));
    }

    private static String titles(HouseCardFragment card) {
        StringBuilder text = new StringBuilder();
        // Joins section titles and device names with single spaces in list order, e.g. "Bedroom
        // Fan Kitchen Lamp".
        for (Object item : card.items) {
            text.append(text.length() == 0 ? "" : " ")
                    .append(item instanceof app.core.DeviceSection ? ((app.core.DeviceSection) item).title
                            : ((com.torsazo.companion.aw.ui.house.model.DeviceItem) item).name);
        }
        return text.toString();
    }
}
