/*
 * Tests the room picker reached from a plug's settings page, against the SmartHomeCloud stub.
 * rooms() taps the settings fragment's room row, finds PlugRoomZoneFragment by its simple class
 * name and lays out its list so rows are bound. type() answers the pending text input with a name.
 * One test adds a room and moves the plug into it; the other expects a name already in use to be
 * refused before any request is sent.
 */
package com.torsazo.companion.aw.ui.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.control.plug.PlugRoomZoneFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugSettingFragment;
import com.torsazo.companion.aw.ui.house.SmartHomeFixture;
import com.torsazo.stubs.SmartHomeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlugRoomZoneFragmentTest {
    private SmartHomeCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = SmartHomeFixture.setUp();
    }

    @After
    public void tearDown() {
        SmartHomeFixture.tearDown();
    }

    private PlugRoomZoneFragment rooms(PlugControlActivity activity) {
        SmartHomeFixture.idle();
        PlugSettingFragment settings = (PlugSettingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PlugSettingFragment.class.getSimpleName());
        // The room page opens from the room row on PlugSettingFragment, so the idle above lets
        // that fragment attach first.
        settings.mRoomLl.performClick();
        SmartHomeFixture.idle();
        PlugRoomZoneFragment rooms = (PlugRoomZoneFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PlugRoomZoneFragment.class.getSimpleName());
        rooms.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rooms.mRecyclerView.layout(0, 0, 480, 800);
        return rooms;
    }

    private void type(PlugControlActivity activity, String name) {
        // Takes the latest started-for-result intent, the text input opened by showAddDialog, and
        // answers it with RESULT_OK and the name under input_text.
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("input_text", name));
        SmartHomeFixture.idle();
    }

    @Test
    public void roomListAddsARoomAndMovesThePlugIntoIt() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        cloud.rooms.add("Kitchen");
        SmartHomeFixture.load();
        PlugControlActivity activity = Robolectric.buildActivity(PlugControlActivity.class,
                new Intent().putExtra("from", "from_list")).setup().get();
        PlugRoomZoneFragment rooms = rooms(activity);
        // The list mirrors the stub's rooms, here just "Kitchen".
        assertEquals(Arrays.asList("Kitchen"), rooms.mRoomList);

        rooms.showAddDialog();
        type(activity, "Study");
        assertEquals(Arrays.asList("Kitchen", "Study"), cloud.rooms);

        // With two rooms, adapter position 2 is "Study", so one row precedes the rooms.
        rooms.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        SmartHomeFixture.idle();
        assertEquals("Study", lamp.get("room").getAsString());
        assertEquals("Study", activity.getSelectedDevice().room);
    }

    @Test
    public void aRoomNameAlreadyTakenIsRefusedWithoutAsking() {
        cloud.addPlug("Lamp", "Kitchen", "");
        cloud.rooms.add("Kitchen");
        SmartHomeFixture.load();
        PlugControlActivity activity = Robolectric.buildActivity(PlugControlActivity.class,
                new Intent().putExtra("from", "from_list")).setup().get();
        PlugRoomZoneFragment rooms = rooms(activity);
        // Clearing the recorded requests after loading means any request counted below comes from
        // the add attempt.
        cloud.requests.clear();

        rooms.showAddDialog();
        type(activity, "Kitchen");
        assertEquals("Kitchen already exists", ShadowToast.getTextOfLatestToast());
        // The duplicate is caught locally: a toast, and no call reaches the stub.
        assertEquals(0, cloud.requests.size());
    }
}
