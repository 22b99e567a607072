/*
 * Robolectric tests for pairing earbuds picked from the add-device list. A FakeEarbuds stub
 * advertises a chosen name and scan record, and a row of PairDeviceActivity's list is clicked to
 * get the guide intent. Each guide and success screen is then built from the intent the previous
 * screen started, ending at the device screen. AncEarbudsTest.idle is called after clicks so
 * pending work runs before the asserts, and after each test so the click debouncer re-arms.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import com.torsazo.companion.aw.ui.pair.PairDeviceActivity;
import com.torsazo.companion.aw.ui.ticpod2.AncPairingSuccessActivity;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.AncEarbudsTest;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.AncOpenBoxGuideActivity;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.TicpodAncDeviceActivity;
import com.torsazo.stubs.earbuds.FakeEarbuds;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.EarbudsBleManager;
import app.core.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class OpenBoxGuideTest {

    /** Lets the click debouncer re-arm before the next test. */
    @org.junit.After
    public void idleMainLooper() {
        AncEarbudsTest.idle();
    }

    /** Flags, then the earbuds' 0xFDA7 service data at bytes 3..6. */
    static byte[] plusRecord() {
        return new byte[]{2, 1, 6, 5, 0x16, (byte) 0xA7, (byte) 0xFD, 1, 2, 0, 0, 0, 0, 0, 0, 0};
    }

    /** A 27-byte manufacturer structure, then the 0xFDA7 service data at bytes 27..32. */
    static byte[] ancRecord() {
        byte[] record = new byte[62];
        // The length byte 26 counts the type byte and 25 data bytes, so with the length byte
        // itself the structure spans 27 bytes and the next starts at index 27.
        record[0] = 26;
        record[1] = (byte) 0xff;
        record[27] = 5;
        record[28] = 0x16;
        record[29] = (byte) 0xA7;
        record[30] = (byte) 0xFD;
        return record;
    }

    /**
     * Builds a fresh add-device screen, clicks the given row with position and id both set to row,
     * and returns the intent that click started.
     */
    private static Intent pick(int row) {
        PairDeviceActivity add = Robolectric.buildActivity(PairDeviceActivity.class).setup().get();
        ListView list = add.mListView;
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(add).getNextStartedActivity();
    }

    @Test
    public void addDeviceOpensThePlusGuideWhichPairsTheAdvertisingEarbudsAndShowsTheirScreen() {
        FakeEarbuds earbuds = new FakeEarbuds("00:11:22:33:66:01", "Torsazo Earbuds", plusRecord());
        earbuds.advertise();
        // Row 1 leads to the plus guide here, while the ANC test picks row 2.
        Intent guide = pick(1);
        assertEquals(OpenBoxGuideActivity.class.getName(), guide.getComponent().getClassName());

        OpenBoxGuideActivity screen = Robolectric.buildActivity(OpenBoxGuideActivity.class, guide).setup().get();
        // Next step pairs with the advertising earbuds; after idling, the guide starts
        // PairingSuccessActivity, finishes itself and stores "paired" as true in the fastpair
        // prefs.
        screen.btnNextStep.performClick();
        AncEarbudsTest.idle();
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(PairingSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(PrefsHelper.getBoolean(screen, "ticpod_service_fastpair", "paired", false));

        PairingSuccessActivity paired = Robolectric.buildActivity(PairingSuccessActivity.class, success).setup().get();
        paired.btnNextStep.performClick();
        Intent device = shadowOf(paired).getNextStartedActivity();
        assertEquals(TicpodPlusDeviceActivity.class.getName(), device.getComponent().getClassName());
        BleDevice bleDevice = device.getParcelableExtra("device");
        // The device intent carries the BleDevice, and the manager must still report it connected
        // after the success screen.
        assertTrue(EarbudsBleManager.getInstance().isConnected(bleDevice.getAddress()));
    }

    @Test
    public void ancGuidePairsOnlyEarbudsThatNameThemselvesAnc() {
        // Both stubs send the same ANC scan record and differ only in name, so the name alone
        // decides which one is paired.
        FakeEarbuds other = new FakeEarbuds("00:11:22:33:66:02", "Torsazo Earbuds", ancRecord());
        other.advertise();
        FakeEarbuds anc = new FakeEarbuds("00:11:22:33:66:03", "Torsazo Earbuds ANC", ancRecord());
        anc.advertise();
        Intent guide = pick(2);
        assertEquals(AncOpenBoxGuideActivity.class.getName(), guide.getComponent().getClassName());

        AncOpenBoxGuideActivity screen = Robolectric.buildActivity(AncOpenBoxGuideActivity.class, guide).setup().get();
        screen.btnNextStep.performClick();
        AncEarbudsTest.idle();
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(AncPairingSuccessActivity.class.getName(), success.getComponent().getClassName());
        BleDevice paired = success.getParcelableExtra("device");
        // The earbuds whose name contains ANC are the ones handed on, not the other that shares
        // their scan record.
        assertEquals("00:11:22:33:66:03", paired.getAddress());

        AncPairingSuccessActivity next = Robolectric.buildActivity(AncPairingSuccessActivity.class, success).setup().get();
        next.btnNextStep.performClick();
        assertEquals(TicpodAncDeviceActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withBluetoothOffThePlusGuideOnlySaysSo() {
        FakeEarbuds earbuds = new FakeEarbuds("00:11:22:33:66:04", "Torsazo Earbuds", plusRecord());
        earbuds.advertise();
        // Bluetooth is turned off after the earbuds start advertising, and the guide is built with
        // no intent extras.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        OpenBoxGuideActivity screen = Robolectric.buildActivity(OpenBoxGuideActivity.class).setup().get();
        screen.btnNextStep.performClick();
        AncEarbudsTest.idle();
        assertEquals("Ticpod plus bluetooth not available", ShadowToast.getTextOfLatestToast());
        // The guide only shows a toast and starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
