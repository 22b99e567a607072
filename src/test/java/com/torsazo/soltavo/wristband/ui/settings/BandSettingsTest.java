/*
 * Drives the band settings screens under Robolectric with a band connected at one address and a
 * stored record for it. Each test checks what reached the band, read through band.get keyed by
 * setting name, and what reached the record store, read through stored(). Each test opens a screen
 * with open(), acts on its views or menu, then polls with await() until the band or store shows
 * the change, since both answer off the main thread. settle() is used where the record load or the
 * switches' debounce must pass before a click. setUp writes the record before any screen opens,
 * and tearDown takes the band out of range.
 */
package com.torsazo.soltavo.wristband.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.WeekDay;
import com.torsazo.companion.aw.R;
import com.torsazo.soltavo.wristband.device.settings.persistence.DeviceDataSourceImpl;
import com.torsazo.soltavo.wristband.ui.settings.alarm.AlarmDetailsActivity;
import com.torsazo.soltavo.wristband.ui.settings.alarm.AlarmListActivity;
import com.torsazo.soltavo.wristband.ui.settings.alarm.AlarmRepeatActivity;
import com.torsazo.soltavo.wristband.ui.settings.alarm.AlarmTagActivity;
import com.torsazo.soltavo.wristband.ui.settings.healthreminder.HealthSitReminderActivity;
import com.torsazo.soltavo.wristband.ui.settings.heartrate.HrSettingActivity;
import com.torsazo.soltavo.wristband.ui.settings.notification.BandNotificationActivity;
import com.torsazo.soltavo.wristband.ui.settings.pref.NightModeActivity;
import com.torsazo.soltavo.wristband.ui.settings.pref.PrefScreenOrientationActivity;
import com.torsazo.soltavo.wristband.ui.settings.pref.PrefSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.AlarmInfo;
import app.core.BaseDeviceActivity;
import app.core.CalroviaClient;
import app.core.DeviceInfoEntity;
import stubs.devices.Band;

/**
 * The band settings screens against a connected band stand-in and the band's record store.
 */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {
    /**
     * Shared by the band, the client connection, the stored record and every intent built by
     * open(); the test for a band with no record uses a different address.
     */
    private static final String MAC = "A0:B1:C2:D3:E4:F5";
    private Band band;

    @Before
    public void setUp() throws Exception {
        // Creates the band with the same firmware version the record below stores, then connects
        // the client to its address.
        band = new Band(MAC, "1.0.3");
        CalroviaClient.getInstance().connect(MAC);
        LsDeviceInfo info = new LsDeviceInfo();
        info.macAddress = MAC;
        info.deviceName = "TicBand";
        info.firmwareVersion = "1.0.3";
        // The insert runs on its own thread and join() blocks until it finishes, so the record
        // exists before any test calls stored() or opens a screen.
        Thread insert = new Thread(() -> DeviceDataSourceImpl.getInstance().insertOrUpdateInfo(info));
        insert.start();
        insert.join();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the band made in setUp always leaves
        // range.
        band.leaveRange();
    }

    /** Runs the main looper until the condition holds (the band answers on the settings thread). */
    public static void await(BooleanSupplier condition) {
        // A five-second wall-clock limit, so a condition that never holds fails the test with
        // "timed out" instead of hanging it.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs what is queued on the main looper so posted results can land, then
            // yields so worker threads can move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // One more drain after the condition holds, so callbacks posted with the change run before
        // the assertions; await(() -> true) does only this drain.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DeviceInfoEntity stored() {
        // Blocks on the first emission of the query for MAC; after deleteDevice the test below
        // expects null here.
        return DeviceDataSourceImpl.getInstance().queryDevice(MAC).toBlocking().first();
    }

    /** Lets the record load (io thread) reach the screen, and the clock pass the switches' debounce. */
    public static void settle() {
        // Has no condition and always spends 300 ms of wall time; each pass moves the main looper
        // clock on by 100 ms and runs what falls due, so the screen's clock runs well ahead of the
        // wall clock.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.yield();
        }
    }

    /**
     * Puts MAC in the intent, takes the screen through setup() (create, start, resume), then
     * drains the looper once with an always-true await.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        BaseDeviceActivity.putMacAddress(intent, MAC);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        await(() -> true);
        return activity;
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so an id that is missing or names another kind of view throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The record from setUp sets neither heart-rate mode nor screen mode, so once the status text
     * is non-empty the screen is expected to show off and vertical.
     */
    @Test
    public void prefSettingsShowsTheStoredSettingsAndOpensEachScreen() {
        PrefSettingsActivity activity = open(PrefSettingsActivity.class);
        await(() -> !text(activity, R.id.heart_rate_status).isEmpty());
        assertEquals(activity.getString(R.string.status_off), text(activity, R.id.heart_rate_status));
        assertEquals(activity.getString(R.string.screen_vertical), text(activity, R.id.screen_mode_status));

        // getNextStartedActivity pops the intent, so each assertion sees only the click just made;
        // only the first intent is checked for the address extra.
        activity.findViewById(R.id.screen_orientation_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrefScreenOrientationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MAC, next.getStringExtra(BaseDeviceActivity.EXTRA_MAC_ADDRESS));
        activity.findViewById(R.id.night_mode_item).performClick();
        assertEquals(NightModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.heart_rate_item).performClick();
        assertEquals(HrSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.sedentary_item).performClick();
        assertEquals(HealthSitReminderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenOrientationIsSentAndStored() {
        PrefScreenOrientationActivity activity = open(PrefScreenOrientationActivity.class);
        activity.findViewById(R.id.horizontal_item).performClick();
        // The record's screen mode starts null, so any value marks the write done; the band's
        // value and the shown mark are checked after.
        await(() -> stored().screenMode != null);
        assertEquals(PedometerScreenMode.HORIZONTAL, band.get("screenMode"));
        assertEquals(PedometerScreenMode.HORIZONTAL, stored().screenMode);
        assertEquals(View.VISIBLE, activity.horizontalIcon.getVisibility());
    }

    @Test
    public void aRefusedOrientationIsUndoneOnScreenAndNotStored() {
        // Set before the screen opens, so the band refuses the command: the test expects the
        // failure toast, the mark back on vertical and no screen mode stored.
        band.rejecting = true;
        PrefScreenOrientationActivity activity = open(PrefScreenOrientationActivity.class);
        activity.findViewById(R.id.horizontal_item).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.band_setting_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.verticalIcon.getVisibility());
        assertNull(stored().screenMode);
    }

    @Test
    public void screenOrientationOfABandWithNoRecordShowsVertical() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefScreenOrientationActivity.class);
        // An address with no record, so open() is not used here as it would put MAC in the intent.
        BaseDeviceActivity.putMacAddress(intent, "A0:B1:C2:D3:E4:00");
        PrefScreenOrientationActivity activity = Robolectric.buildActivity(PrefScreenOrientationActivity.class, intent).setup().get();
        // There is no change to await, so settle gives the record load time to come back empty
        // before the marks are read.
        settle();
        assertEquals(View.VISIBLE, activity.verticalIcon.getVisibility());
        assertEquals(View.GONE, activity.horizontalIcon.getVisibility());
    }

    @Test
    public void nightModeRunsTheNightModeCommand() {
        NightModeActivity activity = open(NightModeActivity.class);
        // Only the switch is set before saving, so the four values checked below come from what
        // the screen holds by default.
        activity.nightModeSwitch.setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The test treats the screen finishing as the sign that the save has run, then reads the
        // band and the record.
        await(activity::isFinishing);
        assertTrue(java.util.Arrays.equals(new int[]{22, 0, 7, 0}, (int[]) band.get("nightMode")));
        assertTrue(stored().nightMode.isOpen);
    }

    @Test
    public void heartRateMeasurementIsSwitchedOn() {
        HrSettingActivity activity = open(HrSettingActivity.class);
        // Stored heart-rate mode is null until this click is handled, which is what the await
        // waits on.
        activity.findViewById(R.id.hr_on_item).performClick();
        await(() -> stored().hrDetectionMode != null);
        assertEquals(HeartRateDetectionMode.OPEN, band.get("heartRateMode"));
        assertEquals(View.VISIBLE, activity.onIcon.getVisibility());
    }

    @Test
    public void sedentaryReminderIsSavedWithItsWindow() {
        HealthSitReminderActivity activity = open(HealthSitReminderActivity.class);
        // Only the switch is changed, so the start and end strings below are the screen's
        // defaults, sent as hour and minute with no zero padding.
        activity.sedentarySwitch.setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        await(() -> stored().sedentaryInfos != null);
        PedometerSedentaryInfo sent = (PedometerSedentaryInfo) band.get("sedentary");
        assertTrue(sent.isEnableSedentaryReminder());
        assertEquals("9:0", sent.getReminderStartTime());
        assertEquals("18:0", sent.getReminderEndTime());
    }

    @Test
    public void callReminderIsSentButMessagesNeedNotificationAccess() {
        BandNotificationActivity activity = open(BandNotificationActivity.class);
        // Lets the record load and the switches' debounce pass before the first click.
        settle();
        activity.notificationSwitch.performClick();
        await(() -> stored().callReminderSetting != null);
        assertEquals(Boolean.TRUE, band.get("callReminder"));

        // Without notification-listener access the WeChat switch goes back off and nothing is sent.
        settle();
        activity.wechatSwitch.performClick();
        // The switch turning itself back off is what the test waits on; a null from band.get shows
        // the WeChat reminder key was never written.
        await(() -> !activity.wechatSwitch.isChecked());
        assertNull(band.get("messageRemind.WECHAT"));
    }

    @Test
    public void anAlarmIsAddedThenListed() {
        AlarmListActivity list = open(AlarmListActivity.class);
        // Lets the list load before the add button is clicked.
        settle();
        list.addButton.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmDetailsActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the details screen is
        // built from that intent by hand.
        AlarmDetailsActivity details = Robolectric.buildActivity(AlarmDetailsActivity.class, started).setup().get();
        details.findViewById(R.id.time_layout).performClick();
        // Clicking the time row shows a TimePickerDialog, which is the latest dialog; 7:30 is set
        // and confirmed.
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(details).clickMenuItem(R.id.action_item);
        await(details::isFinishing);
        // band.get("alarms") holds the whole alarm list the band received; one alarm added to an
        // empty band gives size 1, enabled and at hour 7.
        List<?> alarms = (List<?>) band.get("alarms");
        assertEquals(1, alarms.size());
        assertTrue(((AlarmInfo) alarms.get(0)).enable);
        assertEquals(7, ((AlarmInfo) alarms.get(0)).hour);

        // The list screen updates separately from the save, so its adapter count is awaited; a
        // non-empty list hides the empty hint.
        await(() -> list.adapter.getItemCount() == 1);
        assertEquals(View.GONE, list.emptyHint.getVisibility());
    }

    @Test
    public void savingAnAlarmReleasesItsIoWorker() {
        // Records every worker the io scheduler creates during the test; a copy-on-write list, as
        // workers may be added from other threads while the await reads it.
        List<rx.Scheduler.Worker> workers = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The hook wraps the real io scheduler and only records its workers, so work still runs on
        // it.
        rx.plugins.RxJavaHooks.setOnIOScheduler(io -> new rx.Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                workers.add(worker);
                return worker;
            }
        });
        try {
            boolean[] saved = {false};
            app.core.AlarmListViewModel model = new app.core.AlarmListViewModel();
            model.saveAlarm(MAC, new AlarmInfo(), new app.core.BandCommandCallback() {
                @Override
                public void onSuccess(String address) {
                    saved[0] = true;
                }
            });
            // Holds until the save has called back and every recorded worker is unsubscribed;
            // allMatch is true for no workers, so the callback flag is what keeps the wait going.
            await(() -> saved[0] && workers.stream().allMatch(rx.Subscription::isUnsubscribed));
            // Deletes every current alarm for MAC and waits for the list to be empty, undoing the
            // save.
            model.deleteAlarms(MAC, model.currentAlarms(MAC)).subscribe();
            await(() -> model.currentAlarms(MAC).isEmpty());
        } finally {
            // Clears the hook even when an await fails, so later tests get the plain io scheduler.
            rx.plugins.RxJavaHooks.setOnIOScheduler(null);
        }
    }

    @Test
    public void aRefusedDeleteClosesTheLoadingAndSaysSo() {
        AlarmListActivity list = open(AlarmListActivity.class);
        settle();
        AlarmInfo alarm = new AlarmInfo();
        alarm.hour = 7;
        // Adds the alarm through the screen's callback rather than the details screen, then waits
        // for one row with the loading closed.
        list.onAlarmChanged(alarm);
        await(() -> list.adapter.getItemCount() == 1 && !list.ishowing());
        band.rejecting = true;
        // With rejecting already set, the menu click, the row click and the delete click lead to a
        // delete the band refuses.
        shadowOf(list).clickMenuItem(R.id.action_item);
        await(() -> true);
        list.alarmList.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.deleteButton.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(list.getString(R.string.band_setting_failure), ShadowToast.getTextOfLatestToast());
        // The loading shown for the refused delete is expected to be closed.
        assertFalse(list.ishowing());

        // The same selection is deleted again once the band accepts, and the list empties.
        band.rejecting = false;
        list.deleteButton.performClick();
        await(() -> list.adapter.getItemCount() == 0);
    }

    /** Opens the picker the details screen starts, lets it finish with its action, and hands its result back. */
    private static <T extends Activity> void pick(AlarmDetailsActivity details, int row, Class<T> type,
                                                  java.util.function.Consumer<T> choose) {
        // Expects a start-for-result of the given type, builds the picker from it, lets choose
        // change it, confirms through its menu and hands its code and intent back through
        // receiveResult.
        details.findViewById(row).performClick();
        Intent started = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        T picker = Robolectric.buildActivity(type, started).setup().get();
        choose.accept(picker);
        shadowOf(picker).clickMenuItem(R.id.action_item);
        assertTrue(picker.isFinishing());
        shadowOf(details).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void anAlarmsRepeatDaysAndTagArePickedOnTheirScreensAndSent() {
        AlarmListActivity list = open(AlarmListActivity.class);
        settle();
        list.addButton.performClick();
        AlarmDetailsActivity details = Robolectric.buildActivity(AlarmDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The time picker is confirmed with its initial time.
        details.findViewById(R.id.time_layout).performClick();
        ((android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // Choosing weekdays is expected to give five repeat days with no Saturday, as checked
        // below.
        pick(details, R.id.repeat_layout, AlarmRepeatActivity.class, repeat -> repeat.findViewById(R.id.select_weekdays).performClick());
        pick(details, R.id.tag_layout, AlarmTagActivity.class, tag -> tag.tagInput.setText("Gym"));
        assertEquals("Gym", details.reminderValue.getText().toString());

        shadowOf(details).clickMenuItem(R.id.action_item);
        await(details::isFinishing);
        List<?> alarms = (List<?>) band.get("alarms");
        // Reads the last alarm sent, as the band's list may hold earlier ones.
        AlarmInfo alarm = (AlarmInfo) alarms.get(alarms.size() - 1);
        assertEquals("Gym", alarm.reminderContent);
        assertEquals(5, alarm.repeatDay.size());
        assertFalse(alarm.repeatDay.contains(WeekDay.SATURDAY));
    }

    @Test
    public void theBandRecordStoreKeepsAndDeletesRecords() throws Exception {
        // The record written in setUp, with the device name it was given.
        DeviceInfoEntity record = stored();
        assertEquals("TicBand", record.deviceInfo.getDeviceName());
        final String[] deleted = new String[1];
        // Subscribes before deleting, so the address deleteDevice emits lands in deleted[0].
        DeviceDataSourceImpl.getInstance().deviceDel().subscribe(mac -> deleted[0] = mac);
        // Runs on its own thread and join waits for it; the assertions expect the delete event to
        // have arrived by then.
        Thread delete = new Thread(() -> DeviceDataSourceImpl.getInstance().deleteDevice(MAC));
        delete.start();
        delete.join();
        assertEquals(MAC, deleted[0]);
        assertNull(stored());
        // Removing the record is expected to leave the client's connect state for the address
        // non-null.
        assertFalse(CalroviaClient.getInstance().getConnectState(MAC) == null);
    }
}
