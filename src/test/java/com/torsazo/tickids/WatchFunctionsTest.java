/*
 * Tests each watch function as a user reaches it: setUp signs in as an admin of kid-1, loads the
 * watch through a login broadcast and opens the watch home, and open() taps a labelled row there
 * and builds the screen that the tap starts. Each test puts its data into the in-process cloud
 * server's maps first, drives the screens through clicks, menu items and activity results, and
 * idles the main looper so queued server replies reach the views. It then checks both the views
 * and what the server stored or which command it last received. RecyclerViews are measured and
 * laid out by hand, because no view holders exist until a layout pass has run.
 */
package com.torsazo.tickids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.MessageSettingActivity;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.bindwx.WxNotifyManagerActivity;
import com.torsazo.tickids.device.bindwx.WxNotifycationActivity;
import com.torsazo.tickids.proto.WechatProto;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.stub.KidsCloudServer;
import com.torsazo.tickids.ui.AddClassForbidActivity;
import com.torsazo.tickids.ui.AddressBookActivity;
import com.torsazo.tickids.ui.SystemUpdateActivity;
import com.torsazo.tickids.ui.ota.OtaHistoryListActivity;
import com.torsazo.tickids.ui.SetTargetStepsActivity;
import com.torsazo.tickids.ui.SportActivity;
import com.torsazo.tickids.proto.FitnessGoalProto;
import com.torsazo.tickids.ui.GalleryActivity;
import com.torsazo.tickids.ui.gallery.GalleryDetailActivity;
import com.torsazo.tickids.ui.gallery.PlayerActivity;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.ui.SmsDetailActivity;
import com.torsazo.tickids.ui.SmsGroupListActivity;
import com.torsazo.tickids.proto.SmsProto;
import com.torsazo.tickids.ui.SafeAreaMapViewActivity;
import com.torsazo.tickids.ui.SafeAreaSettingsActivity;
import com.torsazo.tickids.ui.TimingSwitchingMachineActivity;
import com.torsazo.tickids.ui.DealWithListActivity;
import com.torsazo.tickids.ui.MemberMsgActivity;
import com.torsazo.tickids.ui.TickidsFriendListActivity;
import com.torsazo.tickids.ui.TickidsFriendMsgActivity;
import com.torsazo.tickids.ui.WatchBindCodeActivity;
import com.torsazo.tickids.ui.reminder.TickidsReminderListActivity;
import com.torsazo.tickids.ui.reminder.TickidsReminderMainActivity;
import com.torsazo.tickids.ui.reminder.TickidsReminerSettingActivity;
import com.torsazo.be.nezha.ReminderProto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import app.core.IdRes;
import app.core.R;
import app.core.WatchDeviceManager;

/**
 * The watch's functions, each opened from the kid device page as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFunctionsTest {
    /**
     * Server for the current test; setUp creates it and tearDown stops it.
     */
    private KidsCloudServer cloud;
    /**
     * Watch home built in setUp. Every open() call starts from its function list.
     */
    private TickidsHomeActivitiy home;

    @Before
    public void setUp() throws Exception {
        cloud = KidsTestSupport.startCloud();
        cloud.activateWatch("ABCD1234EFGH5678", "dev-1", "kid-1", "Lily's watch");
        KidsTestSupport.signIn(cloud, "token-1", "wwid-1");
        // The user is made an admin of kid-1. Screens such as join-request handling depend on this
        // role.
        cloud.membersOf("kid-1").add(FamilyProto.FamilyMember.newBuilder().setWwid("wwid-1").setKidsId("kid-1")
                .setPrivilegeType(FamilyProto.PrivilegeType.ADMIN).build());
        WatchDeviceManager manager = KidsTestSupport.freshManager();
        KidsTestSupport.broadcast("action.LOGIN");
        // Builds the watch home the way the device list starts it, with the manager's device
        // bundle as the "data" extra. The login broadcast must have been handled first, or the
        // bundle is not there yet.
        home = Robolectric.buildActivity(TickidsHomeActivitiy.class,
                new Intent().putExtra("data", manager.getDeviceBundle())).setup().get();
        KidsTestSupport.idle();
    }

    @After
    public void tearDown() {
        KidsTestSupport.stopCloud(cloud);
    }

    /** Taps the function with this label on the kid device page and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int label, Class<T> screen) {
        // The function rows are matched on their text, so the label passed in must be the resource
        // the home uses for that row.
        LinearLayout list = home.findViewById(R.id.watch_list);
        String text = home.getString(label);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            // contentEquals compares the row's CharSequence, whether it is a String or styled
            // text.
            if (text.contentEquals(row.getText())) {
                row.performClick();
                Intent intent = shadowOf(home).getNextStartedActivity();
                // Asserts that the tap started the expected screen before building it from the
                // same intent, so extras such as the kid id arrive as they would in the app.
                assertEquals(screen.getName(), intent.getComponent().getClassName());
                T activity = Robolectric.buildActivity(screen, intent).setup().get();
                // Idling lets the new screen's first server replies reach its views before the
                // caller checks them.
                KidsTestSupport.idle();
                return activity;
            }
        }
        // Reached when no row carries the label, for example when the home does not list that
        // function for this user.
        throw new AssertionError("no function " + text);
    }

    @Test
    public void messageSettingsShowTheStoredSwitchesAndSaveATappedOne() {
        // The server starts with only the SMS switch on, so the screen must show it checked and
        // the growth-plan switch unchecked.
        cloud.notifySettings.put("kid-1", com.torsazo.tickids.proto.VpaNotifySettingProto.VpaNotifySetting
                .newBuilder().setKidsId("kid-1").setSmsNotify(true).build());
        MessageSettingActivity screen = open(R.string.message_setting_title, MessageSettingActivity.class);
        assertTrue(screen.smsSwitch.isChecked());
        assertFalse(screen.growthPlanSwitch.isChecked());

        screen.growthPlanSwitch.performClick();
        KidsTestSupport.idle();

        // After one switch is tapped, the saved setting has the new growth-plan value and still
        // keeps the SMS value, so the save sends every switch and not just the one tapped.
        assertTrue(cloud.notifySettings.get("kid-1").getGrowthPlanPush());
        assertTrue(cloud.notifySettings.get("kid-1").getSmsNotify());
    }

    @Test
    public void bindCodeScreenShowsTheWatchCodeAsTextAndQrAndItsImei() {
        WatchBindCodeActivity screen = open(R.string.res_strings_d8, WatchBindCodeActivity.class);
        // The screen shows the code the watch was activated with, both as text and as a QR image,
        // plus an IMEI line built from the device id.
        assertTrue(screen.bindCodeText.getText().toString().contains("ABCD1234EFGH5678"));
        assertNotNull(screen.qrCodeImage.getDrawable());
        assertTrue(screen.imeiText.getText().toString().contains("86dev-1"));
    }

    @Test
    public void friendsListShowsTheWatchFriendsAndDeletingOneReloadsIt() {
        ArrayList<NezhaKidsProto.KidsData> friends = new ArrayList<>();
        friends.add(NezhaKidsProto.KidsData.newBuilder().setKidsId("kid-2").setNickname("Tom").setPhone("555").build());
        cloud.watchFriends.put("kid-1", friends);
        TickidsFriendListActivity list = open(R.string.friend_list_title, TickidsFriendListActivity.class);
        RecyclerView recycler = list.friendRecycler;
        // Measuring and laying out with fixed bounds makes the RecyclerView create holders, so
        // findViewHolderForAdapterPosition does not return null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, list.emptyView.getVisibility());

        // Tapping a friend opens the detail screen with that friend's nickname. Deleting from its
        // menu removes the friend on the server and finishes the screen.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        TickidsFriendMsgActivity friend = Robolectric.buildActivity(TickidsFriendMsgActivity.class, detail).setup().get();
        assertEquals("Tom", friend.nicknameView.getText().toString());

        friend.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_delete_friend));
        KidsTestSupport.idle();

        assertTrue(friend.isFinishing());
        assertTrue(cloud.watchFriends.get("kid-1").isEmpty());
        // The list screen, still alive behind the detail, has reloaded: no rows remain and its
        // empty view is shown.
        assertEquals(0, recycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    @Test
    public void wechatScreenShowsTheFollowQrCodeAndFollowersCanBeSwitchedOff() {
        ArrayList<WechatProto.FollowerData> followers = new ArrayList<>();
        followers.add(WechatProto.FollowerData.newBuilder().setOpenid("o-1").setNickname("Grandma")
                .setStatus(WechatProto.FollowerStatus.APPROVED).build());
        cloud.followers.put("kid-1", followers);
        WxNotifycationActivity screen = open(R.string.wx_notification_title, WxNotifycationActivity.class);
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.qr_code)).getDrawable());
        assertTrue(screen.findViewById(R.id.share_qrcode).isEnabled());

        // The manage screen is opened from a menu item, and the looper is idled before the
        // RecyclerView is read so the follower list has arrived.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_manage_followers));
        Intent next = shadowOf(screen).getNextStartedActivity();
        WxNotifyManagerActivity manager = Robolectric.buildActivity(WxNotifyManagerActivity.class, next).setup().get();
        KidsTestSupport.idle();
        RecyclerView recycler = manager.findViewById(R.id.wx_manager_rv);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Grandma", ((TextView) row.findViewById(R.id.common_title)).getText().toString());
        Switch toggle = row.findViewById(R.id.common_switch);
        assertTrue(toggle.isChecked());

        toggle.performClick();
        KidsTestSupport.idle();
        // Turning the switch off is expected to set the follower's status on the server to
        // DISABLE.
        assertEquals(WechatProto.FollowerStatus.DISABLE, cloud.followers.get("kid-1").get(0).getStatus());
    }

    /**
     * Lays out the RecyclerView with a fixed 480x800 frame so its holders exist, and returns it so
     * calls can chain.
     */
    private static RecyclerView laidOut(RecyclerView recycler) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    @Test
    public void addressBookListsFamilyAddsAContactAndLetsARequestIn() {
        // One pending join request from wwid-2 is queued, so the apply count on the address book
        // is shown.
        cloud.applying.computeIfAbsent("kid-1", k -> new ArrayList<>()).add(FamilyProto.ApplyingMember.newBuilder()
                .setWwid("wwid-2").setKidsId("kid-1").setNickname("Grandpa").setPhone("777").build());
        AddressBookActivity book = open(R.string.activity_address_book, AddressBookActivity.class);
        assertEquals(1, laidOut(book.familyList).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, book.applyCountText.getVisibility());

        RecyclerView contacts = laidOut(book.connectList);
        // With no contacts saved, the contact list already has one row, and tapping it opens the
        // screen for adding a member.
        assertEquals(1, contacts.getAdapter().getItemCount());
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        MemberMsgActivity add = Robolectric.buildActivity(MemberMsgActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        add.nameInput.setText("Aunt May");
        add.phoneInput.setText("123456");
        add.findViewById(R.id.member_save).performClick();
        KidsTestSupport.idle();
        assertTrue(add.isFinishing());
        assertEquals("Aunt May", cloud.contacts.get("kid-1").get(0).getName());
        // The new contact is stored on the server and the address book's contact list has
        // reloaded: one saved contact plus the add row gives two.
        assertEquals(2, laidOut(book.connectList).getAdapter().getItemCount());

        book.dealWithButton.performClick();
        DealWithListActivity requests = Robolectric.buildActivity(DealWithListActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        RecyclerView list = laidOut(requests.findViewById(R.id.deal_with_list));
        // Tapping the request row approves it. wwid-2 becomes bound to kid-1 and the family list
        // grows from one member to two.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        KidsTestSupport.idle();
        assertTrue(cloud.isBound("kid-1", "wwid-2"));
        assertEquals(2, laidOut(book.familyList).getAdapter().getItemCount());
    }

    @Test
    public void remindersAreListedAndANewOneIsSavedForTheKid() {
        // The reminder entry screen forwards to the reminder list and finishes itself, so the list
        // is built from the intent it started.
        TickidsReminderMainActivity main = open(R.string.reminder_list_title, TickidsReminderMainActivity.class);
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        TickidsReminderListActivity list = Robolectric.buildActivity(TickidsReminderListActivity.class, listIntent).setup().get();
        KidsTestSupport.idle();
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());

        list.addButton.performClick();
        // The add button starts the setting screen for a result. Only the note is filled in, and
        // saving it from the menu finishes the screen.
        android.content.Intent settingIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        TickidsReminerSettingActivity setting = Robolectric.buildActivity(TickidsReminerSettingActivity.class, settingIntent)
                .setup().get();
        setting.noteInput.setText("Piano lesson");
        setting.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        KidsTestSupport.idle();
        assertTrue(setting.isFinishing());
        // The server keys each kid's reminders by id, and the first reminder saved is expected
        // under id 1.
        ReminderProto.Reminder saved = cloud.reminders.get("kid-1").get(1);
        assertEquals("Piano lesson", saved.getNote());

        // Delivering RESULT_OK to the list makes it fetch again. The new reminder appears and the
        // empty view hides.
        list.onActivityResult(1, Activity.RESULT_OK, new Intent());
        KidsTestSupport.idle();
        assertEquals(1, list.adapter.getItemCount());
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test
    public void aReminderTheCloudRefusesKeepsItsSettingScreenOpen() {
        // Every POST /reminder now gets a reply with error code 500, so the save fails.
        cloud.routes.put("POST /reminder", (q, body, token) -> ReminderProto.ReminderResp.newBuilder().setErrCode(500).build());
        open(R.string.reminder_list_title, TickidsReminderMainActivity.class);
        // The setting screen is built with no intent; the kid it saves for is left from opening
        // the reminder screen.
        TickidsReminerSettingActivity setting = Robolectric.buildActivity(TickidsReminerSettingActivity.class).setup().get();
        setting.noteInput.setText("Piano lesson");
        setting.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        KidsTestSupport.idle();
        // A refused save leaves the setting screen open so the user can try again.
        assertFalse(setting.isFinishing());
    }

    @Test
    public void aReminderSwitchTheCloudDidNotTakeShowsTheReminderAsItIs() {
        // The reminder starts switched on. The LinkedHashMap keeps the server's reminders in
        // insertion order.
        cloud.reminders.put("kid-1", new LinkedHashMap<>(Collections.singletonMap(1,
                ReminderProto.Reminder.newBuilder().setId(1).setKidsId("kid-1").setNote("Piano lesson").setStatus(true).build())));
        TickidsReminderMainActivity main = open(R.string.reminder_list_title, TickidsReminderMainActivity.class);
        TickidsReminderListActivity list = Robolectric.buildActivity(TickidsReminderListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        KidsTestSupport.idle();
        // Stopping the server before toggling makes the status update fail. The row is then
        // expected to go back to the reminder's stored status, checked.
        cloud.stop();
        ((Switch) laidOut(list.recyclerView).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.reminder_status)).setChecked(false);
        KidsTestSupport.idle();
        assertTrue(((Switch) laidOut(list.recyclerView).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.reminder_status)).isChecked());
    }

    @Test
    public void scheduledPowerOnOffIsSavedAndSentToTheWatch() {
        TimingSwitchingMachineActivity screen = open(app.core.ResStrings.h7, TimingSwitchingMachineActivity.class);
        // No power schedule is stored yet, so the switch starts off.
        assertFalse(screen.autoBootSwitch.isChecked());
        // The screen's default times are saved as they are shown.
        screen.saveButton.performClick();
        KidsTestSupport.idle();

        com.torsazo.tickids.proto.SettingProto.AutoBootSetting saved = cloud.settings.get("kid-1").getAutoBootSetting();
        // Saving the screen's default times turns scheduling on with shutdown at 22:00 and boot at
        // 07:00. The latest command sent to the watch is the auto-boot one, and the switch is
        // checked afterwards.
        assertTrue(saved.getAutoBoot());
        assertEquals("22:00", saved.getShutdownTime());
        assertEquals("07:00", saved.getBootTime());
        assertEquals("/tickids/setting/autoBoot", cloud.commands.get(cloud.commands.size() - 1).getPath());
        assertTrue(screen.autoBootSwitch.isChecked());
    }

    @Test
    public void schoolTimeIsPickedOnTheWheelsAndSavedForWorkDays() {
        AddClassForbidActivity screen = open(R.string.class_forbid_title, AddClassForbidActivity.class);
        // Tapping the start-time row shows the wheel dialog. Both the wheels and the dialog's
        // index fields are set, and confirm must turn indices 8, 30, 0 into 09:30.
        screen.findViewById(R.id.start_time_layout).performClick();
        app.core.WheelPickerDialog picker = screen.timePickerDialog;
        assertTrue(picker.isShowing());
        picker.firstWheel.setCurrentItem(8);
        picker.secondWheel.setCurrentItem(30);
        picker.thirdWheel.setCurrentItem(0);
        picker.firstIndex = 8;
        picker.secondIndex = 30;
        picker.thirdIndex = 0;
        picker.findViewById(R.id.confirm).performClick();
        assertEquals("09:30", screen.startTimeView.getText().toString());

        // Saving stores one class period from the picked start to the default 12:00 end, for
        // weekdays 1 to 5, and then finishes the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        KidsTestSupport.idle();

        com.torsazo.tickids.proto.SettingProto.Time saved = cloud.settings.get("kid-1").getDisableInClass(0);
        assertEquals("09:30 - 12:00", saved.getPeriod(0).getTime());
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4, 5), saved.getWeekdayList());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNoonEndTimeReopensOnItsWheelAndIsKeptOnConfirm() {
        AddClassForbidActivity screen = open(R.string.class_forbid_title, AddClassForbidActivity.class);
        // Confirming the end-time wheel without moving it is expected to keep 12:00, so a noon
        // value has to map back onto a wheel position.
        screen.findViewById(R.id.end_time_layout).performClick();
        screen.timePickerDialog.findViewById(R.id.confirm).performClick();
        assertEquals("12:00", screen.endTimeView.getText().toString());
    }

    @Test
    public void safeAreasAreAddedOnTheirScreenListedAndDeleted() {
        SafeAreaSettingsActivity areas = open(R.string.safeAreaSettingsTitle, SafeAreaSettingsActivity.class);
        // The safe-area list already holds two items with no area saved, while the other-areas
        // list is empty.
        assertEquals(2, laidOut(areas.safeAreaRecycler).getAdapter().getItemCount());
        assertEquals(0, areas.otherAreaRecycler.getAdapter().getItemCount());

        // The right title-bar item starts the map screen for a result. Saving there stores the
        // area on the server, sends the activation command to the watch and finishes.
        areas.onOptionsItemSelected(new RoboMenuItem(R.id.rightButton));
        SafeAreaMapViewActivity map = Robolectric.buildActivity(SafeAreaMapViewActivity.class,
                shadowOf(areas).getNextStartedActivityForResult().intent).setup().get();
        map.nameInput.setText("Park");
        map.latInput.setText("39.9");
        map.lngInput.setText("116.4");
        map.distanceInput.setText("300");
        map.findViewById(R.id.safe_area_save).performClick();
        KidsTestSupport.idle();
        assertTrue(map.isFinishing());
        assertEquals("Park", cloud.settings.get("kid-1").getSafeArea(0).getTitle());
        assertEquals("/tickids/safeArea/active", cloud.commands.get(cloud.commands.size() - 1).getPath());

        // A RESULT_OK with null data makes the settings screen reload. The new area then shows in
        // the other-areas list, and deleting it there removes it on the server.
        areas.onActivityResult(0, Activity.RESULT_OK, null);
        RecyclerView others = laidOut(areas.otherAreaRecycler);
        assertEquals(1, others.getAdapter().getItemCount());
        others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.areaDelete).performClick();
        KidsTestSupport.idle();
        assertEquals(0, cloud.settings.get("kid-1").getSafeAreaCount());
    }

    /**
     * Adds an SMS the watch received to the server's list for kid-1, creating the list on first
     * use.
     */
    private void watchGotSms(int id, String from, String text, long time) {
        cloud.sms.computeIfAbsent("kid-1", k -> new ArrayList<>()).add(SmsProto.SmsRecord.newBuilder()
                .setId(id).setKidsId("kid-1").setFrom(from).setMsg(text).setTimestamp(time).build());
    }

    @Test
    public void smsAreGroupedBySenderKeptLocallyAndNewOnesShowUnread() {
        watchGotSms(1, "10086", "Your balance", 1000);
        watchGotSms(2, "555", "Hi Lily", 2000);
        SmsGroupListActivity first = open(R.string.sms_title, SmsGroupListActivity.class);
        RecyclerView groups = laidOut(first.findViewById(R.id.sms_group_list));
        // Two senders give two groups. On the first load no group shows an unread mark, and both
        // messages are saved to the local database.
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals(View.GONE, groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sms_unread).getVisibility());
        assertEquals(2, app.core.NezhaApiLocator.getInstance().getDatabase().smsDao().loadSmsByKidsId("kid-1").size());
        first.finish();

        // A second message from sender 555 arrives between two visits. Its group comes first,
        // shows the new text and is marked unread.
        watchGotSms(3, "555", "Dinner at 6", 3000);
        SmsGroupListActivity second = open(R.string.sms_title, SmsGroupListActivity.class);
        groups = laidOut(second.findViewById(R.id.sms_group_list));
        View newest = groups.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dinner at 6", ((TextView) newest.findViewById(R.id.sms_content)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.sms_unread).getVisibility());

        newest.findViewById(R.id.sms_row).performClick();
        Intent detail = shadowOf(second).getNextStartedActivityForResult().intent;
        SmsDetailActivity messages = Robolectric.buildActivity(SmsDetailActivity.class, detail).setup().get();
        // The detail screen lists every message from that sender: the earlier one and the new one.
        assertEquals(2, messages.adapter.getItemCount());

        // Deleting the group removes it from the list and its messages from the local database.
        // Only the one message from the other sender is left.
        newest.findViewById(R.id.sms_delete).performClick();
        KidsTestSupport.idle();
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals(1, app.core.NezhaApiLocator.getInstance().getDatabase().smsDao().loadSmsByKidsId("kid-1").size());
    }

    @Test
    public void aDeletedSmsGroupStaysGoneWhenAllAreMarkedRead() {
        watchGotSms(1, "10086", "Your balance", 1000);
        watchGotSms(2, "555", "Hi Lily", 2000);
        SmsGroupListActivity screen = open(R.string.sms_title, SmsGroupListActivity.class);
        RecyclerView groups = laidOut(screen.findViewById(R.id.sms_group_list));
        // The first group is deleted, and marking all read must not bring it back from the stored
        // messages.
        groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sms_delete).performClick();
        KidsTestSupport.idle();

        screen.markAllReadButton.performClick();
        KidsTestSupport.idle();
        assertEquals(1, groups.getAdapter().getItemCount());
    }

    @Test
    public void albumShowsTheWatchPicturesDeletesSelectedOnesAndOpensThem() {
        // Creation times fall from a to c. The grid is expected to have one item more than the
        // three uploads, with a, b and c at positions 1, 2 and 3.
        long now = System.currentTimeMillis();
        List<McloudContactProto.UploadData> files = cloud.uploads.computeIfAbsent("kid-1", k -> new ArrayList<>());
        files.add(McloudContactProto.UploadData.newBuilder().setId(1).setType("img").setFileName("a.jpg")
                .setUrl("http://127.0.0.1:1/a.jpg").setCreateTime(now).build());
        files.add(McloudContactProto.UploadData.newBuilder().setId(2).setType("video").setFileName("b.mp4")
                .setUrl("http://127.0.0.1:1/b.mp4").setCreateTime(now - 1000).build());
        files.add(McloudContactProto.UploadData.newBuilder().setId(3).setType("img").setFileName("c.jpg")
                .setUrl("http://127.0.0.1:1/c.jpg").setCreateTime(now - 2000).build());
        GalleryActivity album = open(R.string.gallery_title, GalleryActivity.class);
        RecyclerView grid = laidOut(album.recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());

        // A long click starts selection and the click selects position 3 (c.jpg). Delete removes
        // it on the server and from the grid.
        grid.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        album.deleteButton.performClick();
        KidsTestSupport.idle();
        assertEquals(2, cloud.uploads.get("kid-1").size());
        assertEquals(3, laidOut(album.recyclerView).getAdapter().getItemCount());

        grid = laidOut(album.recyclerView);
        // Position 2 is the video, so tapping it starts the player with the file's URL in the
        // "params" extra.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent video = shadowOf(album).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/b.mp4", video.getStringExtra("params"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, video).setup().get();
        assertNotNull(player.player);
        player.finish();

        // The system clock is moved one second past the previous tap before the next row is
        // tapped.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        // Deleting from the photo detail needs a confirm in an alert dialog. Afterwards only
        // upload 2 (the video) is left on the server.
        detail.findViewById(R.id.delete_btn).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        KidsTestSupport.idle();
        assertEquals(1, cloud.uploads.get("kid-1").size());
        assertEquals(2, cloud.uploads.get("kid-1").get(0).getId());
    }

    @Test
    public void aSavedAlbumPhotoGoesToThePublicPicturesFolderAndTheGallery() {
        // The server answers GET /a.jpg, so the download gets a body from the test's own port.
        cloud.routes.put("GET /a.jpg", (q, body, token) -> McloudContactProto.UploadData.newBuilder().setId(1).build());
        app.core.MediaSaver.getInstance().init(home);
        java.io.File file = app.core.MediaSaver.getInstance().download(McloudContactProto.UploadData.newBuilder()
                .setFileName("a.jpg").setUrl("http://127.0.0.1:" + cloud.server.getAddress().getPort() + "/a.jpg").build());
        // The downloaded file is placed in the public Pictures folder and its path is handed to
        // the media scanner.
        assertEquals(android.os.Environment.getExternalStoragePublicDirectory("Pictures"), file.getParentFile());
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
    }

    @Test
    public void aPhotoTheCloudRefusesToDeleteStaysInItsDetailPager() {
        // Every upload delete now gets error code 500. The photo must stay in the shared photo
        // cache and the detail screen must stay open.
        cloud.routes.put("DELETE /cloud/upload", (q, body, token) -> McloudContactProto.NezhaUploadResp.newBuilder().setErrCode(500).build());
        app.core.PhotoCache.getInstance().setData(Collections.singletonList(McloudContactProto.UploadData.newBuilder()
                .setId(1).setType("img").setFileName("a.jpg").setUrl("http://127.0.0.1:1/a.jpg").build()));
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class,
                new Intent().putExtra("kids_id", "kid-1")).setup().get();
        detail.findViewById(R.id.delete_btn).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        KidsTestSupport.idle();
        assertEquals(1, app.core.PhotoCache.getInstance().getCachePhotos().size());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void stepsOfTodayShowAndANewDailyGoalIsSavedAndSentToTheWatch() {
        // The server keys fitness data by kid id and the date as yyyyMMdd, so the test stores
        // today's date as the screen will ask for it.
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA).format(new java.util.Date());
        cloud.fitness.put("kid-1:" + today, FitnessGoalProto.FitnessGoalResp.newBuilder().setSteps(4200)
                .setStepsGoal(5000).setDistance(2.5f).setCalories(120f).build());
        SportActivity sport = open(R.string.sport_title, SportActivity.class);
        assertEquals(4200, sport.progressView.currSteps);
        assertEquals(5000, sport.progressView.targetSteps);
        assertTrue(sport.distanceView.getText().toString().startsWith("2.5"));

        sport.findViewById(R.id.title_bar_action).performClick();
        Intent goal = shadowOf(sport).getNextStartedActivityForResult().intent;
        // The goal screen gets the current goal of 5000 and shows it at wheel index 4. Index 7
        // then gives 8000, so each index is the goal in thousands minus one.
        assertEquals(5000, goal.getIntExtra("EXTRA_CURRENT_TARGET_STEPS", 0));
        SetTargetStepsActivity steps = Robolectric.buildActivity(SetTargetStepsActivity.class, goal).setup().get();
        assertEquals(4, steps.wheelView.getCurrentItem());
        steps.wheelView.setCurrentItem(7);
        steps.findViewById(R.id.save).performClick();
        KidsTestSupport.idle();

        assertEquals(8000, cloud.fitness.get("kid-1:" + today).getStepsGoal());
        assertEquals("/tickids/health/goalStep", cloud.commands.get(cloud.commands.size() - 1).getPath());
        // Request code 247 and the goal screen's result intent are passed back, and the sport
        // screen takes the new goal without fetching again.
        sport.onActivityResult(247, Activity.RESULT_OK, shadowOf(steps).getResultIntent());
        assertEquals(8000, sport.progressView.targetSteps);
    }

    @Test
    public void systemUpdateShowsTheWatchVersionOffersTheNewOneAndListsReleases() {
        KidsCloudServer.Release older = new KidsCloudServer.Release();
        older.name = "1.0.0";
        older.number = 100;
        KidsCloudServer.Release newer = new KidsCloudServer.Release();
        newer.name = "1.1.0";
        newer.number = 110;
        newer.size = 5L * 1024 * 1024;
        newer.changelog = "Faster location";
        cloud.releases.put("stable", new ArrayList<>(java.util.Arrays.asList(older, newer)));
        // The watch's current version, 1.0.0 as number 100, is put into the server's cache under
        // the kid's OTA key for the screen to read.
        cloud.cache.put("kid-1_ota_version", "{\"versionName\":\"1.0.0\",\"versionNumber\":100}");

        SystemUpdateActivity update = open(R.string.system_update_title, SystemUpdateActivity.class);
        assertEquals("1.0.0", update.watchInfo.versionName);
        // Since 1.1.0 is newer than the watch's 1.0.0, the screen offers it, and the update button
        // is of type 1.
        assertEquals(update.getString(R.string.ota_version_format, "1.1.0"), update.versionView.getText().toString());
        assertEquals(1, update.otaButton.getType());

        update.otaButton.performClick();
        assertTrue(update.updateDialog.isShowing());
        // Confirming the update dialog sends the upgrade-start command to the watch.
        update.updateDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        KidsTestSupport.idle();
        assertEquals("/tickids/upgrade/start", cloud.commands.get(cloud.commands.size() - 1).getPath());

        update.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ota_history));
        OtaHistoryListActivity history = Robolectric.buildActivity(OtaHistoryListActivity.class,
                shadowOf(update).getNextStartedActivity()).setup().get();
        KidsTestSupport.idle();
        assertEquals(2, history.adapter.getItemCount());
        // The release history lists both releases with the newest first, although 1.0.0 was stored
        // first.
        assertEquals("1.1.0", history.versions.get(0).name);
    }
}
