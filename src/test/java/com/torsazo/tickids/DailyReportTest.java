/*
 * Tests the app control screens and the daily report view model against a local cloud server whose
 * per-kid maps of apps, queries and track points are filled before each action. The app test goes
 * from the control screen to its setting screen, then checks the switch saved on the server and
 * the status shown. The view model tests request voice queries or track points, drain with
 * KidsTestSupport.idle() and check the items emitted. setUp activates one watch, signs in and
 * builds the DeviceInfo passed to screens; tearDown stops the cloud.
 */
package com.torsazo.tickids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.torsazo.tickids.daily.model.MapTrackPointInfo;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.AppManagementProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaLocationProto;
import com.torsazo.tickids.stub.KidsCloudServer;
import com.torsazo.tickids.ui.AppControlActivity;
import com.torsazo.tickids.ui.AppSettingActivity;
import com.torsazo.tickids.view.PointType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import app.core.DailyItem;
import app.core.DailyViewModel;
import app.core.R;

@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {
    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private KidsCloudServer cloud;
    private DeviceInfo watch;

    @Before
    public void setUp() throws Exception {
        cloud = KidsTestSupport.startCloud();
        cloud.activateWatch("ABCD1234EFGH5678", "dev-1", "kid-1", "Lily's watch");
        KidsTestSupport.signIn(cloud, "token-1", "wwid-1");
        watch = new DeviceInfo();
        watch.kidsId = "kid-1";
        watch.deviceId = "dev-1";
    }

    @After
    public void tearDown() {
        KidsTestSupport.stopCloud(cloud);
    }

    @Test
    public void appControlShowsEachAppsStatusAndSavesItsSwitches() {
        LinkedHashMap<String, AppManagementProto.Application> apps = new LinkedHashMap<>();
        // One app with both switches off.
        apps.put("com.tencent.qqlite", AppManagementProto.Application.newBuilder().setUniqueId("com.tencent.qqlite")
                .putSwitch("access", false).putSwitch("data_upload", false).build());
        cloud.apps.put("kid-1", apps);
        AppControlActivity control = Robolectric.buildActivity(AppControlActivity.class,
                new Intent().putExtra("device_info", watch)).setup().get();
        KidsTestSupport.idle();
        // With every switch off the status reads the "none" tip.
        assertEquals(control.getString(R.string.application_item_status_none_tip), control.qqStatus.getText().toString());

        control.findViewById(R.id.item_qq).performClick();
        Intent open = shadowOf(control).getNextStartedActivityForResult().intent;
        AppSettingActivity setting = Robolectric.buildActivity(AppSettingActivity.class, open).setup().get();
        setting.accessSwitch.setChecked(true);
        setting.findViewById(R.id.app_setting_save).performClick();
        KidsTestSupport.idle();

        assertTrue(cloud.apps.get("kid-1").get("com.tencent.qqlite").getSwitchMap().get("access"));
        assertTrue(setting.isFinishing());
        // The result is handed back by hand with request code 1; after it the status is expected
        // to read the "all" tip.
        control.onActivityResult(1, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals(control.getString(R.string.application_item_status_all_tip), control.qqStatus.getText().toString());
    }

    @Test
    public void voiceQueriesAreGroupedByDayNewestFirst() {
        long now = System.currentTimeMillis();
        List<NezhaKidsProto.QueryData> list = new ArrayList<>();
        // One query three days back and two within the last two seconds, so today has two and an
        // earlier day has one.
        list.add(NezhaKidsProto.QueryData.newBuilder().setTimestamp(now - 3 * DAY).setQuery("old").build());
        list.add(NezhaKidsProto.QueryData.newBuilder().setTimestamp(now - 1000).setQuery("a").build());
        list.add(NezhaKidsProto.QueryData.newBuilder().setTimestamp(now - 2000).setQuery("b").build());
        cloud.queries.put("kid-1", list);
        AppControlActivity control = Robolectric.buildActivity(AppControlActivity.class,
                new Intent().putExtra("device_info", watch)).setup().get();
        // Unlike the tests below, this model comes from the screen's provider and setKidId is not
        // called here.
        DailyViewModel model = new ViewModelProvider(control).get(DailyViewModel.class);

        List<DailyItem> items = new ArrayList<>();
        // requestVoiceItems(0) emits lists that addAll collects; idle lets the cloud reply arrive.
        model.requestVoiceItems(0).subscribe(items::addAll);
        KidsTestSupport.idle();

        // Expected trace: today's header (type 17), "a" as FIRST, "b" as LAST, the older day's
        // header, then "old" as ONLYONE, giving five items newest first.
        assertEquals(5, items.size());
        assertEquals(17, items.get(0).type);
        assertEquals(control.getString(R.string.today), items.get(0).data);
        assertEquals(PointType.FIRST, items.get(1).pointType);
        assertEquals("a", ((NezhaKidsProto.QueryData) items.get(1).data).getQuery());
        assertEquals(PointType.LAST, items.get(2).pointType);
        assertEquals(17, items.get(3).type);
        assertEquals(PointType.ONLYONE, items.get(4).pointType);
    }

    @Test
    public void aQueryOfTheSameDateLastYearGetsItsOwnDayAndIsNotToday() {
        // The same calendar date a year back, to check that days are told apart by year as well as
        // month and day.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        List<NezhaKidsProto.QueryData> list = new ArrayList<>();
        list.add(NezhaKidsProto.QueryData.newBuilder().setTimestamp(System.currentTimeMillis() - 1000).setQuery("a").build());
        list.add(NezhaKidsProto.QueryData.newBuilder().setTimestamp(lastYear.getTimeInMillis()).setQuery("old").build());
        cloud.queries.put("kid-1", list);
        DailyViewModel model = new DailyViewModel(org.robolectric.RuntimeEnvironment.getApplication());
        model.setKidId("kid-1");

        List<DailyItem> items = new ArrayList<>();
        model.requestVoiceItems(0).subscribe(items::addAll);
        KidsTestSupport.idle();

        // Expected trace: today's header, "a" as ONLYONE, last year's header with the date from
        // formatDate, then "old", giving four items.
        assertEquals(4, items.size());
        assertEquals(PointType.ONLYONE, items.get(1).pointType);
        assertEquals(17, items.get(2).type);
        assertEquals(model.formatDate(lastYear.getTimeInMillis()), items.get(2).data);
        assertEquals("old", ((NezhaKidsProto.QueryData) items.get(3).data).getQuery());
    }

    @Test
    public void trackPointsComeBackAsMapPoints() {
        List<NezhaLocationProto.Point> points = new ArrayList<>();
        points.add(NezhaLocationProto.Point.newBuilder().setLat(39.9).setLng(116.4).setAddress("School").setTimestamp(5).build());
        cloud.track.put("kid-1", points);
        DailyViewModel model = new DailyViewModel(org.robolectric.RuntimeEnvironment.getApplication());
        model.setKidId("kid-1");

        List<MapTrackPointInfo> result = new ArrayList<>();
        // One point put for the kid should come back as one map point with its address.
        model.requestTrackPoints("20261217").subscribe(result::addAll);
        KidsTestSupport.idle();

        assertEquals(1, result.size());
        assertEquals("School", result.get(0).address);
        // The longitude comes back in the field named lag, compared within 1e-9.
        assertEquals(116.4, result.get(0).lag, 1e-9);
    }
}
