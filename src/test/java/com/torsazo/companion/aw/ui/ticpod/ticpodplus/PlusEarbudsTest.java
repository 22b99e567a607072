/*
 * Robolectric tests for the plus earbuds' home card and device screen, run against a FakeEarbuds
 * stub that holds a switch characteristic. The stub is connected through AncEarbudsTest.connect,
 * and the screens are built from the intents the card and title row start. The tests read the
 * switch value back from the stub to see what the app wrote. They also check that removing the
 * device clears the stored address and disconnects, and that a write failing on a dropped
 * connection flips the switch back.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.AncEarbudsTest;
import com.torsazo.stubs.earbuds.FakeEarbuds;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.EarbudsBleManager;
import app.core.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PlusEarbudsTest {

    /** Lets the click debouncer re-arm before the next test. */
    @org.junit.After
    public void idleMainLooper() {
        AncEarbudsTest.idle();
    }

    /**
     * UUID of the switch characteristic on the stub's service; tests seed its value and read back
     * what the app wrote.
     */
    static final String SWITCH = "00008878-0000-1000-8000-00805f9b34fb";

    @Test
    public void cardOpensTheDeviceScreenWhoseSwitchAndBatteryMirrorTheEarbuds() {
        FakeEarbuds earbuds = new FakeEarbuds("00:11:22:33:55:01", "Torsazo Earbuds", new byte[31]);
        // The stub starts with 0x04, which the screen shows as checked; the other test seeds 0x08,
        // shown as unchecked.
        earbuds.addCharacteristic(FakeEarbuds.SERVICE, SWITCH, new byte[]{0x04});
        BleDevice device = AncEarbudsTest.connect(earbuds);
        // The home screen is built only after the address is stored under "mac", and the card is
        // then expected under the "ticpods_plus" tag.
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "mac", "mac", device.getAddress());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AncEarbudsTest.idle();
        TicPodsPlusDeviceCardFragment card = (TicPodsPlusDeviceCardFragment) home.fragments[0]
                .getChildFragmentManager().findFragmentByTag("ticpods_plus");
        // The left and right levels come from the connected stub; the device screen must show the
        // same right value.
        assertEquals("80%", card.tvTicpodBatteryL.getText().toString());
        assertEquals("65%", card.tvTicpodBatteryR.getText().toString());
        card.rlCard.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TicpodPlusDeviceActivity.class.getName(), open.getComponent().getClassName());

        TicpodPlusDeviceActivity screen = Robolectric.buildActivity(TicpodPlusDeviceActivity.class, open).setup().get();
        AncEarbudsTest.idle();
        assertTrue(screen.switchView.isChecked());
        assertEquals("65%", screen.tvTicpodBatteryR.getText().toString());
        // The switch is pressed before its state changes, as a user toggle would be, and the app
        // then writes 0x08 to the characteristic.
        screen.switchView.setPressed(true);
        screen.switchView.setChecked(false);
        AncEarbudsTest.idle();
        assertArrayEquals(new byte[]{0x08}, earbuds.value(SWITCH));

        // The title opens the close screen; deleting there and confirming clears the stored
        // address, disconnects and returns to HomeActivity.
        screen.rlTitle.performClick();
        Intent close = shadowOf(screen).getNextStartedActivity();
        TicPodPlusCloseActivity remove = Robolectric.buildActivity(TicPodPlusCloseActivity.class, close).setup().get();
        remove.tvDeleteDevice.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AncEarbudsTest.idle();
        assertEquals("", PrefsHelper.get(remove, "mac", "mac", ""));
        assertFalse(EarbudsBleManager.getInstance().isConnected(device));
        assertEquals(HomeActivity.class.getName(), shadowOf(remove).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSwitchWriteFlipsTheSwitchBack() {
        FakeEarbuds earbuds = new FakeEarbuds("00:11:22:33:55:02", "Torsazo Earbuds", new byte[31]);
        earbuds.addCharacteristic(FakeEarbuds.SERVICE, SWITCH, new byte[]{0x08});
        BleDevice device = AncEarbudsTest.connect(earbuds);
        TicpodPlusDeviceActivity screen = Robolectric.buildActivity(TicpodPlusDeviceActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        AncEarbudsTest.idle();
        assertFalse(screen.switchView.isChecked());
        // The connection is dropped before the toggle, so the write fails; the switch goes back to
        // unchecked and the stub still holds 0x08.
        earbuds.dropConnection();
        AncEarbudsTest.idle();
        screen.switchView.setPressed(true);
        screen.switchView.setChecked(true);
        AncEarbudsTest.idle();
        assertFalse(screen.switchView.isChecked());
        assertArrayEquals(new byte[]{0x08}, earbuds.value(SWITCH));
    }
}
