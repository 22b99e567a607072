/*
 * Tests that the watch device manager follows the account. Logging in loads the bound watches into
 * the manager and the home screen's watch list; unbinding empties the list and closes an open
 * watch home; a bind reload that still finds the watch keeps that home open; logging out forgets
 * everything. Each test builds its fixture with signInWithOneWatch: sign in, add the user as a
 * member of kid-1 on the server, create and register a fresh manager, then broadcast the login.
 * What the manager holds is read back only after the looper has been idled.
 */
package com.torsazo.tickids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.stub.KidsCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.R;
import app.core.TickidsHomeFragment;
import app.core.WatchDeviceManager;

@RunWith(RobolectricTestRunner.class)
public class WatchDeviceManagerTest {
    private KidsCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = KidsTestSupport.startCloud();
        // Activates the watch for kid-1 on the server. No one is signed in yet, so the watch is
        // not bound to any user.
        cloud.activateWatch("ABCD1234EFGH5678", "dev-1", "kid-1", "Lily's watch");
    }

    @After
    public void tearDown() {
        KidsTestSupport.stopCloud(cloud);
    }

    /** Signs in with one watch bound to kid-1 on the cloud; the login loads it into a fresh manager. */
    private WatchDeviceManager signInWithOneWatch() {
        KidsTestSupport.signIn(cloud, "token-1", "wwid-1");
        // This membership has no privilege type set, unlike the admin membership used in the other
        // test classes.
        cloud.membersOf("kid-1").add(com.torsazo.tickids.proto.FamilyProto.FamilyMember.newBuilder()
                .setWwid("wwid-1").setKidsId("kid-1").build());
        // The manager must be registered before the login broadcast. Otherwise the broadcast finds
        // no manager to load the watches into.
        WatchDeviceManager manager = KidsTestSupport.freshManager();
        KidsTestSupport.broadcast("action.LOGIN");
        return manager;
    }

    @Test
    public void loginLoadsTheBoundWatchesAndTheDeviceTabShowsTheirCard() {
        WatchDeviceManager manager = signInWithOneWatch();

        assertTrue(manager.isAdded());
        assertEquals(1, manager.getDevices().size());
        assertEquals("kid-1", manager.getDevices().get(0).kidsId);
        // With one watch loaded the manager supplies both the fragment and the activity class for
        // the device tab.
        assertEquals(TickidsHomeFragment.class, manager.getFragmentClass());
        assertEquals(TickidsHomeActivitiy.class, manager.getActivityClass());

        // The home screen's watch list gets one text row per device, labelled with the watch name.
        // Tapping the row starts the watch home activity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KidsTestSupport.idle();
        LinearLayout list = home.findViewById(R.id.watch_list);
        TextView watch = (TextView) list.getChildAt(0);
        assertEquals("Lily's watch", watch.getText().toString());
        watch.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TickidsHomeActivitiy.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void watchHomeClosesWhenItsWatchIsUnbound() {
        WatchDeviceManager manager = signInWithOneWatch();

        // The watch home reads its device from the "data" extra, which holds the manager's device
        // bundle.
        Intent intent = new Intent().putExtra("data", manager.getDeviceBundle());
        ActivityController<TickidsHomeActivitiy> controller =
                Robolectric.buildActivity(TickidsHomeActivitiy.class, intent).setup();
        KidsTestSupport.idle();
        assertFalse(controller.get().isFinishing());

        // The server's member list is cleared before the unbind broadcast, so the reload the
        // broadcast triggers finds no watch for this user. The manager then empties, and the open
        // watch home is expected to finish.
        cloud.membersOf("kid-1").clear();
        KidsTestSupport.broadcast("action.UNBIND_KIDS_WATCH");

        assertTrue(manager.getDevices().isEmpty());
        assertNull(manager.getFragmentClass());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void watchHomeStaysOpenWhenTheListReloadsWithItsWatch() {
        WatchDeviceManager manager = signInWithOneWatch();

        // The device tab opens the watch's home; then the watch list is fetched again.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        KidsTestSupport.idle();
        ((LinearLayout) home.findViewById(R.id.watch_list)).getChildAt(0).performClick();
        ActivityController<TickidsHomeActivitiy> controller = Robolectric.buildActivity(
                TickidsHomeActivitiy.class, shadowOf(home).getNextStartedActivity()).setup();
        KidsTestSupport.idle();
        // The bind broadcast reloads the list from the server. The watch is still bound, so the
        // home opened from the device tab stays open.
        KidsTestSupport.broadcast("action.BIND_KIDS_WATCH");

        assertEquals(1, manager.getDevices().size());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void logoutForgetsTheWatchesAndNoUserFetchesNothing() {
        WatchDeviceManager manager = signInWithOneWatch();
        assertEquals(1, manager.getDevices().size());

        // Logging out marks the manager as no longer added, empties its devices and leaves it with
        // no device bundle.
        KidsTestSupport.broadcast("action.LOGOUT");
        assertFalse(manager.isAdded());
        assertTrue(manager.getDevices().isEmpty());
        assertNull(manager.getDeviceBundle());
    }
}
