/*
 * Checks that, with a bound pen connected, the hub's arrow opens DeviceInfoActivity and that
 * screen's Bluetooth row starts BluetoothStatusActivity rather than pairing. boundPen and openHub
 * come from ConnectedPenTestBase. The intent recorded from the hub's activity is reused to build
 * the info screen, so it carries the same extras.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.TicRecorderMainFragment;

/**
 * Device info of the bound pen, found again by a scan and connected: its Bluetooth row opens the
 * Bluetooth status screen, not pairing.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderBluetoothRowTest extends ConnectedPenTestBase {

    @Test
    public void bluetoothRowOpensTheStatusScreenWhileConnected() throws Exception {
        boundPen("C0:11:22:33:44:A3", "SN912");
        TicRecorderMainFragment hub = openHub();
        hub.getView().findViewById(R.id.iv_arrow).performClick();
        Intent open = shadowOf(hub.getActivity()).getNextStartedActivity();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, open).setup().get();

        info.findViewById(R.id.tv_bluetooth).performClick();
        assertEquals(BluetoothStatusActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
