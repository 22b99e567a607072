/*
 * Covers three screens of the lite watch: the mode hub's link to do-not-disturb, the alarm editor
 * reached from the other-functions screen, and that screen's device address after a second device
 * is saved. The alarm test connects a LiteWatch object through the SDK service and reads back the
 * alarm it recorded as repeat days, hour and minute.
 */
package com.torsazo.assistant.mcu.ui.settings.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.torsazo.assistant.mcu.ui.settings.SmartModeActivity;
import com.torsazo.assistant.mcu.ui.settings.other.OtherActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.NotDisturbActivity;
import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.torsazo.soltavo.youngwatch.data.BleDevice;
import com.yc.pedometer.sdk.BluetoothLeService;

import app.core.DeviceStore;
import stubs.devices.LiteWatch;

/**
 * The lite watch's mode hub and its alarm screen (opened from "more functions").
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiteAlarmTest {

    @Test
    public void theModeHubOpensTheDoNotDisturbScreen() {
        SmartModeActivity hub = Robolectric.buildActivity(SmartModeActivity.class).setup().get();
        hub.findViewById(R.id.item_not_disturb).performClick();
        assertEquals(NotDisturbActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAlarmIsSavedOnlyWithATimeAndThenWrittenToTheWatch() {
        // The watch is made inside this test and calls leaveRange at its end, since the class has
        // no After method.
        LiteWatch watch = new LiteWatch("C0:11:22:33:44:88");
        BluetoothLeService.getInstance().connect(watch.address);

        OtherActivity more = Robolectric.buildActivity(OtherActivity.class).setup().get();
        more.findViewById(R.id.item_alarm).performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        // Robolectric does not start the next activity, so the detail screen is built from the
        // intent the row click started.
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, open).setup().get();

        // Saving before a time is picked is refused with a toast, and nothing reaches the watch.
        shadowOf(detail).clickMenuItem(R.id.action);
        assertEquals(detail.getString(R.string.alarm_tips_no_time), ShadowToast.getTextOfLatestToast());
        assertNull(watch.alarm);

        detail.findViewById(R.id.layout_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 6:45 on the picker, and the positive button hands it to the screen as a
        // user pick would.
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(detail).clickMenuItem(R.id.action);
        // Idles so the write to the watch and the finish after it run before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // No repeat day, 06:45.
        assertArrayEquals(new int[]{0, 6, 45}, watch.alarm);
        assertTrue(detail.isFinishing());
        watch.leaveRange();
    }

    @Test
    public void afterARebindTheOtherScreenShowsTheNewWatch() {
        // The second save replaces the first as the current address, and the other screen shows
        // that latest one.
        DeviceStore.saveDevice(new BleDevice("TicWatch Lite", "C0:11:22:33:44:01"));
        assertEquals("C0:11:22:33:44:01", DeviceStore.getAddress());
        DeviceStore.saveDevice(new BleDevice("TicWatch Lite", "C0:11:22:33:44:02"));
        OtherActivity more = Robolectric.buildActivity(OtherActivity.class).setup().get();
        assertEquals("C0:11:22:33:44:02", ((TextView) more.findViewById(R.id.device_address)).getText().toString());
    }
}
