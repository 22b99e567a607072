/*
 * Checks the lite watch's reminder screens: each test opens one screen, clicks its switches, and
 * asserts the flag stored in WatchLiteSettings and, where the screen sends a command, the values
 * the LiteWatch object recorded. setUp connects the watch through the SDK service before every
 * test and tearDown calls leaveRange after it; the last test calls leaveRange itself to check that
 * WatchCommander returns false and sends nothing while the watch is away.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.R;
import com.yc.pedometer.sdk.BluetoothLeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.WatchCommander;
import app.core.WatchLiteSettings;
import stubs.devices.LiteWatch;

/**
 * The lite watch's reminder and mode screens against a connected watch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiteRemindTest {
    private LiteWatch watch;

    @Before
    public void setUp() {
        watch = new LiteWatch("C0:11:22:33:44:55");
        BluetoothLeService.getInstance().connect(watch.address);
    }

    @After
    public void tearDown() {
        watch.leaveRange();
    }

    /**
     * Builds and sets up the activity from an explicit intent for its own class, as a start from
     * another screen would.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void smartRemindStoresSwitchesAndOpensSedentaryAndAppScreens() {
        SmartRemindActivity activity = open(SmartRemindActivity.class);
        // Call and SMS are switched on; the vibrate switch is not touched and must read false.
        activity.mSmartCallRemindSwitch.performClick();
        activity.mSmsRemindSwitch.performClick();
        assertTrue(WatchLiteSettings.instance.isCallRemindEnabled());
        assertTrue(WatchLiteSettings.instance.isSmsRemindEnabled());
        assertFalse(WatchLiteSettings.instance.isVibrateRemindEnabled());

        // These rows only start their screens; the started intents are read from the shadow in
        // click order.
        activity.mConstrainLongSitRemind.performClick();
        assertEquals(SedentaryRemindActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.mConstrainAppRemind.performClick();
        assertEquals(AppRemindActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sedentaryRemindSendsDefaultWindowThenTheVibrateSwitch() {
        SedentaryRemindActivity activity = open(SedentaryRemindActivity.class);
        // No stored window: 08:00 to 22:00 is shown and sent, reminder off.
        assertEquals("08:00", activity.mStartTimeTv.getText().toString());
        // The first two fields go from 0 to 1 after the vibrate and disturb switches below; the
        // rest are the start and end times as hour and minute pairs.
        assertArrayEquals(new int[]{0, 0, 8, 0, 22, 0}, watch.sedentary);

        activity.mVibrateSwitch.performClick();
        activity.mDisturbSwitch.performClick();
        assertTrue(WatchLiteSettings.instance.isSedentaryVibrateEnabled());
        assertArrayEquals(new int[]{1, 1, 8, 0, 22, 0}, watch.sedentary);
    }

    @Test
    public void sedentaryRemindKeepsAPickedStartWhenOpenedAgain() {
        java.util.Calendar nineThirty = java.util.Calendar.getInstance();
        nineThirty.set(java.util.Calendar.HOUR_OF_DAY, 9);
        nineThirty.set(java.util.Calendar.MINUTE, 30);
        // saveTime gets 9 and 30 and a millisecond time for 09:30 today, built from the current
        // date.
        open(SedentaryRemindActivity.class).saveTime(9, 30, nineThirty.getTimeInMillis(), true);

        // A fresh screen must read the stored start back, show it and send it; only the start pair
        // changes to 9 and 30, and the end stays 22:00.
        SedentaryRemindActivity reopened = open(SedentaryRemindActivity.class);
        assertEquals("09:30", reopened.mStartTimeTv.getText().toString());
        assertArrayEquals(new int[]{0, 0, 9, 30, 22, 0}, watch.sedentary);
    }

    @Test
    public void appRemindStoresTheMasterAndPerAppSwitches() {
        AppRemindActivity activity = open(AppRemindActivity.class);
        // The master switch and one app's switch are turned on; an app left untouched reads false.
        activity.mAppRemind.performClick();
        activity.mSwitchWhatsApp.performClick();
        assertTrue(WatchLiteSettings.instance.isAppRemindEnabled());
        assertTrue(WatchLiteSettings.instance.isAppNotificationEnabled("com.whatsapp"));
        assertFalse(WatchLiteSettings.instance.isAppNotificationEnabled("com.twitter.android"));
    }

    @Test
    public void notDisturbSwitchSendsTheWindowToTheWatch() {
        NotDisturbActivity activity = open(NotDisturbActivity.class);
        activity.mSwitch.performClick();
        assertTrue(WatchLiteSettings.instance.isNotDisturbEnabled());
        // all day off, messages-only off, enabled, no window stored yet
        assertArrayEquals(new int[]{0, 0, 1, 0, 0, 0, 0}, watch.notDisturb);
    }

    @Test
    public void callRemindStoresTheVibrateSwitch() {
        CallRemindActivity activity = open(CallRemindActivity.class);
        activity.mVibrateSwitch.performClick();
        assertTrue(WatchLiteSettings.instance.isCallVibrateEnabled());
    }

    @Test
    public void heartRateSwitchIsStoredAndSent() {
        HeartRateRemindActivity activity = open(HeartRateRemindActivity.class);
        // One click both stores the monitoring flag and sends it, which the watch records as
        // heartRate24h.
        activity.mSwitch.performClick();
        assertTrue(WatchLiteSettings.instance.isHeartRateMonitorEnabled());
        assertTrue(watch.heartRate24h);
    }

    @Test
    public void raiseHandSwitchSendsTheSettingsBlockWithTheAccountsBody() {
        // Height and weight are stored before the screen opens, since the settings block sent with
        // the raise-hand flag carries values taken from them.
        AccountPrefs.setHeight(180);
        AccountPrefs.setWeight("81");
        RaiseHandBrightScreenActivity activity = open(RaiseHandBrightScreenActivity.class);
        activity.mSwitch.performClick();
        assertTrue(WatchLiteSettings.instance.isRaiseHandBrightEnabled());
        assertTrue(watch.raiseHandBright);
        // 180 cm * 0.415, 81 kg.
        assertEquals(75, watch.stepLength);
        assertEquals(81, watch.weight);
    }

    @Test
    public void commandsFailWhileTheWatchIsAway() {
        watch.leaveRange();
        // With the watch away, the command returns false for any settings passed, and the
        // LiteWatch object records none.
        assertFalse(WatchCommander.instance.sendNotDisturbSettings(false, false, true, 22, 0, 7, 0));
        assertNull(watch.notDisturb);
    }
}
