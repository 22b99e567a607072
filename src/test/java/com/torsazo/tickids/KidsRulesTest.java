/*
 * Tests the app's rules for kid watches against an in-process cloud server, with the Robolectric
 * main looper run by hand. Every test starts from the same fixture: a fresh server, one activated
 * watch for kid-1, a signed-in user and that user as an admin member of kid-1. The cases cover
 * push records replayed into stored messages, the message helper checks, the family model loading
 * friends and unbinding a kid, argument checks in the client, track filtering and safe-area
 * drawing in the map helper, and round trips of protocol messages. Work triggered by a broadcast
 * or by a model call is only checked after the looper has been idled.
 */
package com.torsazo.tickids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Pair;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.torsazo.tickids.daily.model.MapTrackPointInfo;
import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.NezhaNotiProto;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.stub.KidsCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.BaiduMapHelper;
import app.core.FamilyViewModel;
import app.core.KidsLocalStore;
import app.core.MessageUtils;
import app.core.NezhaApiLocator;
import app.core.NezhaClient;
import app.core.SettingsClient;
import app.core.WatchDeviceManager;

@RunWith(RobolectricTestRunner.class)
public class KidsRulesTest {
    /**
     * Server for the current test; setUp creates it and tearDown stops it.
     */
    private KidsCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Starting the cloud also clears the app's process-wide kid caches and routes IO work onto
        // the calling thread, so each test sees only what it sets up here.
        cloud = KidsTestSupport.startCloud();
        cloud.activateWatch("ABCD1234EFGH5678", "dev-1", "kid-1", "Lily");
        KidsTestSupport.signIn(cloud, "token-1", "wwid-1");
        // The signed-in user is an admin of kid-1. The family test relies on this when it unbinds
        // the kid.
        cloud.membersOf("kid-1").add(FamilyProto.FamilyMember.newBuilder().setWwid("wwid-1").setKidsId("kid-1")
                .setPrivilegeType(FamilyProto.PrivilegeType.ADMIN).build());
    }

    @After
    public void tearDown() {
        KidsTestSupport.stopCloud(cloud);
    }

    /**
     * Appends a push record for kid-1 to the server's pending list, creating the list on first
     * use. Records are kept in call order, and the message id is not checked for duplicates here.
     */
    private void push(String msgId, String path, String payload, long time) {
        cloud.pushRecords.computeIfAbsent("kid-1", k -> new ArrayList<>()).add(NezhaNotiProto.PushRecord.newBuilder()
                .setMsgId(msgId).setKidsId("kid-1").setPath(path).setPayload(payload).setTimestamp(time).build());
    }

    @Test
    public void missedPushesBecomeStoredMessagesOnceAfterTheWatchListLoads() {
        // Four records go in: m1 twice with the same id, a battery warning and one path the app
        // does not know. Only two messages are expected to come out.
        push("m1", "/tickids/sos", "{\"address\":\"Park Road 1\"}", 10);
        push("m2", "/tickids/battery/warning", "15", 20);
        push("m3", "/tickids/some/unknown", "x", 30);
        push("m1", "/tickids/sos", "{\"address\":\"Park Road 1\"}", 40);
        // The manager is created and registered before the login broadcast, and the looper is then
        // idled. Missed pushes are only fetched and stored after the watch list has loaded.
        WatchDeviceManager manager = KidsTestSupport.freshManager();
        KidsTestSupport.broadcast("action.LOGIN");
        KidsTestSupport.idle();

        List<MessageBean> stored = MessageUtils.getMessages("kid-1");
        // Two remain: the repeated m1 is stored once and the unknown path is dropped. The test
        // expects the battery message first and the SOS second.
        assertEquals(2, stored.size());
        MessageBean battery = stored.get(0);
        assertEquals("/tickids/battery/warning", battery.path);
        assertTrue(battery.description.contains("Lily"));
        MessageBean sos = stored.get(1);
        assertTrue(sos.description.contains("Park Road 1"));
        // For an SOS message the point field is expected to hold the raw payload unchanged.
        assertEquals(sos.payload, sos.point);
        // Both newly stored messages count as unread.
        assertEquals(2, MessageUtils.getUnreadMessages("kid-1").size());
        assertEquals(1, manager.getDevices().size());
    }

    @Test
    public void pushesKeptOnlyFromTheNetworkAreNotBuiltFromLocalReplays() {
        // With its final flag false, building a message for the version-update path is expected to
        // give null.
        assertNull(MessageUtils.buildMessageBean(RuntimeEnvironment.getApplication(), "kid-1",
                "/tickids/version/update", "", "m9", 1, false));
        assertTrue(MessageUtils.isCallPath("/tickids/call/in"));
        // An empty path is not a call path, and text that is not JSON parses to null instead of
        // throwing.
        assertFalse(MessageUtils.isCallPath(""));
        assertNull(MessageUtils.parseMsg("not json"));
    }

    @Test
    public void familyDataTellsAdminsOfRequestsAndUnbindingForgetsTheKid() {
        FamilyViewModel model = new FamilyViewModel(RuntimeEnvironment.getApplication());
        // Gives kid-1 an empty list of pending join requests on the server before the friends are
        // loaded.
        cloud.applying.computeIfAbsent("kid-1", k -> new ArrayList<>());
        model.loadFriends("wwid-1");
        KidsTestSupport.idle();
        // Each LiveData here holds a Pair, and only its second part is checked.
        assertEquals(Integer.valueOf(1), model.getContactCount().getValue().second);
        assertEquals(1, model.getKidsData().getValue().second.size());

        // Stores the kid fetched by device id, blocking until it arrives, so the local database
        // has a row. Unbinding must then delete that row.
        KidsLocalStore.getInstance().saveKids("kid-1", NezhaClient.getInstance().api.getKidsByDeviceId("dev-1").toBlocking().first());
        assertEquals("Lily", NezhaApiLocator.getInstance().getDatabase().getKidsDao().findByKidsId("kid-1").nickname);
        // Unbinding reports success in the result pair's first part, removes the binding on the
        // server and deletes the kid from the local database.
        model.unbindKid("kid-1");
        KidsTestSupport.idle();
        Pair<Boolean, String> result = model.getUnbindResult().getValue();
        assertTrue(result.first);
        assertFalse(cloud.isBound("kid-1", "wwid-1"));
        assertNull(NezhaApiLocator.getInstance().getDatabase().getKidsDao().findByKidsId("kid-1"));

        // Reloading after the unbind gives an empty kid list, so nothing cached from before is
        // served again.
        model.loadFriends("wwid-1");
        KidsTestSupport.idle();
        assertEquals(0, model.getKidsData().getValue().second.size());
    }

    @Test
    public void clientRejectsMissingKidsBeforeAnyRequest() {
        List<Throwable> errors = new ArrayList<>();
        // An empty kid id makes the observable fail as soon as it is subscribed. The error is
        // already collected before any idle and onNext is never called.
        NezhaClient.getInstance().setStepsGoal("", 0, 1000).subscribe(r -> fail(), errors::add);
        assertEquals(1, errors.size());
        try {
            // For updateKidsData the same check throws IllegalArgumentException directly. The
            // empty command list shows no request reached the server.
            NezhaClient.getInstance().updateKidsData("", null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(cloud.commands.isEmpty());
        }
    }

    @Test
    public void mapHelperDropsTrackPointsCloserThan30MetresAndDrawsSafeAreas() {
        List<MapTrackPointInfo> points = new ArrayList<>();
        // Rows are latitude, longitude and timestamp. The last two points are 0.0001 degrees of
        // latitude apart, about 11 m, so one of them is dropped. The first point is about 1.1 km
        // away and is kept.
        double[][] raw = {{39.9100, 116.4000, 3}, {39.9000, 116.4000, 1}, {39.9001, 116.4000, 2}};
        for (double[] p : raw) {
            MapTrackPointInfo info = new MapTrackPointInfo();
            info.lat = p[0];
            info.lag = p[1];
            info.timestamp = (long) p[2];
            points.add(info);
        }
        ArrayList<LatLng> kept = BaiduMapHelper.filterTrackPoints(points);
        assertEquals(2, kept.size());
        // The kept points come out in timestamp order: 39.9000 (time 1) before 39.9100 (time 3).
        assertEquals(39.9000, kept.get(0).latitude, 1e-9);
        assertEquals(39.9100, kept.get(1).latitude, 1e-9);

        // One 300 m safe area is stored for kid-1 so that addSafeAreas has something to draw.
        SettingsClient.getInstance().saveSetting(SettingProto.SettingResp.newBuilder().setSetting(SettingProto.Setting
                .newBuilder().setKidsId("kid-1").addSafeArea(SettingProto.Area.newBuilder().setTitle("School")
                        .setLat(39.91).setLng(116.41).setDistance(300))).build());
        BaiduMap map = new BaiduMap();
        BaiduMapHelper helper = new BaiduMapHelper(RuntimeEnvironment.getApplication(), map);
        helper.addSafeAreas(RuntimeEnvironment.getApplication(), helper, "kid-1");
        // The one area becomes two overlays: a circle with the area's radius, then a marker.
        assertEquals(2, map.overlays.size());
        assertEquals(300, ((CircleOptions) map.overlays.get(0)).radius);
        assertTrue(map.overlays.get(1) instanceof MarkerOptions);

        helper.centerOnPoints(kept);
        // Centring on the two kept points puts the map target at their midpoint latitude, (39.9000
        // + 39.9100) / 2 = 39.905.
        assertEquals(39.905, map.getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void handWrittenProtoMessagesRoundTripThroughTheirRebuiltDescriptors() throws Exception {
        com.torsazo.be.nezha.ReminderProto.Reminder reminder = com.torsazo.be.nezha.ReminderProto.Reminder.newBuilder()
                .setId(3).setKidsId("kid-1").setNote("Piano").setRemindTime(99L).setRepeatUnit(2).build();
        com.torsazo.be.nezha.ReminderProto.Reminder back =
                com.torsazo.be.nezha.ReminderProto.Reminder.parseFrom(reminder.toByteArray());
        assertEquals(reminder, back);
        assertTrue(back.toString().contains("note: \"Piano\""));

        com.torsazo.be.nezha.TencentImProto.TencentImResp im = com.torsazo.be.nezha.TencentImProto.TencentImResp
                .parseFrom(new byte[]{8, 7, 40, 3});
        assertEquals(7, im.getErrCode());
        assertEquals(com.torsazo.be.nezha.TencentImProto.OnlineState.ONLINE, im.getOnlineState());
    }

    @Test
    public void tencentImResponsesPrintTheirFieldsAndKeepTheirWireBytes() throws Exception {
        // The wire arrays are paired by index with the text each printout must contain. Writing a
        // parsed message out again must give back exactly the bytes it was read from.
        byte[][] wires = {{8, 7, 26, 3, 10, 1, 'u'}, {34, 4, 10, 2, 'g', '1'}, {50, 3, 10, 1, 'q'}, {40, 3}};
        String[] printed = {"identifier: \"u\"", "group_id: \"g1\"", "guid: \"q\"", "online_state: ONLINE"};
        for (int i = 0; i < wires.length; i++) {
            com.torsazo.be.nezha.TencentImProto.TencentImResp im =
                    com.torsazo.be.nezha.TencentImProto.TencentImResp.parseFrom(wires[i]);
            assertTrue(im.toString().contains(printed[i]));
            assertArrayEquals(wires[i], im.toByteArray());
        }
    }
}
