/*
 * Exercises the plug control screen, and the device list that opens it, against the SmartHomeCloud
 * stub from SmartHomeFixture. setUp routes RxJava's computation scheduler to a TestScheduler, so
 * timed steps run only when a test advances its virtual clock. open() starts PlugControlActivity
 * with a "from" extra and device position 0. page() idles, then looks up a fragment by its simple
 * class name, which is the tag the tests expect each page to use. The tests cover power switching,
 * adding and editing timers, renaming and removing a plug, and choosing a time zone.
 */
package com.torsazo.companion.aw.ui.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.common.InputActivity;
import com.torsazo.companion.aw.ui.control.plug.AddTimerFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.control.plug.PlugMainFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugSettingFragment;
import com.torsazo.companion.aw.ui.control.plug.PlugTimerFragment;
import com.torsazo.companion.aw.ui.control.plug.TimeZoneFragment;
import com.torsazo.companion.aw.ui.house.SmartHomeFixture;
import com.torsazo.stubs.SmartHomeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.core.DeviceRepository;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlugControlActivityTest {
    private SmartHomeCloud cloud;
    private final TestScheduler timer = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        cloud = SmartHomeFixture.setUp();
        // Every later computation scheduler lookup returns this TestScheduler, so delays such as
        // the one after a power tap wait for advanceTimeBy instead of real time.
        RxJavaHooks.setOnComputationScheduler(scheduler -> timer);
    }

    @After
    public void tearDown() {
        SmartHomeFixture.tearDown();
    }

    private ActivityController<PlugControlActivity> open(String from) {
        Intent intent = new Intent().putExtra("from", from).putExtra("device_position", 0);
        ActivityController<PlugControlActivity> controller =
                Robolectric.buildActivity(PlugControlActivity.class, intent).setup();
        SmartHomeFixture.idle();
        return controller;
    }

    private static <T> T page(PlugControlActivity activity, Class<T> type) {
        // Idling first lets pending work and fragment transactions finish, so a page opened by the
        // last click can be found.
        SmartHomeFixture.idle();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    @Test
    public void deviceListOpensTheTappedPlug() {
        cloud.addPlug("Lamp", "Kitchen", "");
        cloud.addPlug("Fan", "Bedroom", "");
        SmartHomeFixture.load();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView rows = list.mRecyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Two plugs give three adapter items, so one row precedes the devices.
        assertEquals(3, rows.getAdapter().getItemCount());

        // Adapter position 2 is the second device; it is expected to be passed as device_position
        // 1 with "from_list".
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent control = shadowOf(list).getNextStartedActivity();
        assertEquals(PlugControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("from_list", control.getStringExtra("from"));
        assertEquals(1, control.getIntExtra("device_position", -1));
    }

    @Test
    public void powerGoesThroughTheCloudWhenNoPlugAnswersNearbyAndATimerIsAdded() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        SmartHomeFixture.load();
        PlugControlActivity activity = open("from_card").get();
        PlugMainFragment main = page(activity, PlugMainFragment.class);
        assertEquals("Lamp", activity.mTitleTv.getText().toString());

        main.mDeviceStatusIv.performClick();
        // The test moves the virtual clock one second and then idles before reading the stub,
        // since the power change waits on the computation scheduler.
        timer.advanceTimeBy(1, TimeUnit.SECONDS);
        SmartHomeFixture.idle();
        assertEquals(1, lamp.getAsJsonObject("state").get("power_state").getAsInt());
        assertEquals("On", main.mPowerStatusTv.getText().toString());

        main.mTimerFab.performClick();
        PlugTimerFragment timers = page(activity, PlugTimerFragment.class);
        timers.mAddTimerFab.performClick();
        AddTimerFragment add = page(activity, AddTimerFragment.class);
        // Picking 7, 30 and PM with Monday ticked should be saved as minutes after midnight: 19 *
        // 60 + 30 = 1170, with period 0x80 | 0x01 = 129 for this choice.
        add.mHourPicker.setSelected("7");
        add.mMinutePicker.setSelected("30");
        add.mAmPmPicker.setSelected("PM");
        add.mMonCheckBox.setChecked(true);
        add.mAddTimerBt.performClick();
        SmartHomeFixture.idle();

        JsonObject schedule = cloud.schedules.get(lamp.get("id").getAsInt()).get(0).getAsJsonObject("schedule");
        assertEquals(19 * 60 + 30, schedule.get("time").getAsInt());
        assertEquals(0x80 | 0x01, schedule.get("period").getAsInt());
        // After saving, the activity holds the one new timer and the timer list is the visible
        // page again.
        assertEquals(1, activity.getTimers().size());
        assertTrue(page(activity, PlugTimerFragment.class).isVisible());
    }

    @Test
    public void aTimerAtHalfPastMidnightShowsAs12AmAndIsSavedUnchanged() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        List<JsonObject> timers = new ArrayList<>();
        // Time 30 means 00:30. It must show as "12:30 AM" and come back as 30 after an unchanged
        // save, so the shown hour 12 maps back to hour 0; taken as hour 12 it would give 12 * 60 +
        // 30 = 750.
        timers.add(JsonParser.parseString("{\"schedule\":{\"id\":71,\"time\":30,\"period\":129,\"enable\":1},"
                + "\"action\":{\"power_state\":1}}").getAsJsonObject());
        cloud.schedules.put(lamp.get("id").getAsInt(), timers);
        SmartHomeFixture.load();
        PlugControlActivity activity = open("from_card").get();
        page(activity, PlugMainFragment.class).mTimerFab.performClick();
        RecyclerView rows = page(activity, PlugTimerFragment.class).mRecyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Row 0 is not a timer, so the only timer sits at adapter position 1.
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("12:30 AM", ((TextView) row.findViewById(R.id.tv_time_item_timer)).getText().toString());

        row.performClick();
        AddTimerFragment edit = page(activity, AddTimerFragment.class);
        edit.mAddTimerBt.performClick();
        SmartHomeFixture.idle();
        // Reads the object the test put into the stub's schedule list, expecting the save to be
        // reflected there.
        assertEquals(30, timers.get(0).getAsJsonObject("schedule").get("time").getAsInt());
    }

    @Test
    public void settingsRenameThePlugAndRemoveIt() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        SmartHomeFixture.load();
        ActivityController<PlugControlActivity> controller = open("from_list");
        PlugControlActivity activity = controller.get();
        PlugSettingFragment settings = page(activity, PlugSettingFragment.class);
        assertEquals("Kitchen", settings.mRoomTv.getText().toString());

        settings.mNameLl.performClick();
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InputActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("Lamp", input.getStringExtra("input_text"));
        // receiveResult delivers InputActivity's answer to the request captured above, carrying
        // the new name under input_text.
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("input_text", "Desk lamp"));
        SmartHomeFixture.idle();
        assertEquals("Desk lamp", lamp.get("name").getAsString());
        assertEquals("Desk lamp", settings.mNameTv.getText().toString());

        // Removal must clear the device from both the stub and DeviceRepository and close the
        // screen.
        settings.removeDevice();
        SmartHomeFixture.idle();
        assertTrue(cloud.devices.isEmpty());
        assertTrue(DeviceRepository.getInstance().getDevices().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeZonePageListsRealZonesAndSendsTheChosenOneToTheCloud() {
        JsonObject lamp = cloud.addPlug("Lamp", "Kitchen", "");
        SmartHomeFixture.load();
        PlugControlActivity activity = open("from_list").get();
        page(activity, PlugSettingFragment.class).mTimeZoneLl.performClick();
        ListView zones = page(activity, TimeZoneFragment.class).mListView;
        int berlin = -1;
        for (int i = 0; i < zones.getCount(); i++) {
            // Each entry starts with the zone id before " - ". TimeZone.getTimeZone returns the
            // GMT zone for an id it does not know, so the equality check fails for any unknown id.
            String id = zones.getItemAtPosition(i).toString().split(" - ")[0];
            assertEquals(id, TimeZone.getTimeZone(id).getID());
            berlin = id.equals("Europe/Berlin") ? i : berlin;
        }
        // berlin holds the index of the last Europe/Berlin entry found, or -1 if none was listed.
        zones.performItemClick(null, berlin, berlin);
        SmartHomeFixture.idle();
        assertEquals("Europe/Berlin", lamp.get("time_zone").getAsString());
    }
}
