/*
 * Opens the watch-face centre, moves to its second tab and picks the first custom entry to reach
 * CustomDialActivity, then checks a sync with and without a connected LiteWatch. openEditor builds
 * each next activity from the intent the previous one started. With the watch connected, the dial
 * bytes the LiteWatch object records are parsed back with DialDataHelper to find the chosen font
 * colour.
 */
package com.torsazo.assistant.mcu.ui.onlinedial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.aw.R;
import com.yc.pedometer.sdk.BluetoothLeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.DialDataHelper;
import stubs.devices.LiteWatch;

/**
 * The watch-face centre's two tabs, and a custom dial sent to the watch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceTest {
    private LiteWatch watch;

    @Before
    public void setUp() {
        watch = new LiteWatch("C0:11:22:33:44:66");
    }

    @After
    public void tearDown() {
        watch.leaveRange();
    }

    private static CustomDialActivity openEditor() {
        OnlineDialActivity centre = Robolectric.buildActivity(OnlineDialActivity.class).setup().get();
        // Two tabs are expected; index 1 is the custom tab, and idling lets the pager create its
        // fragment before it is read.
        assertEquals(2, centre.mTab.getTabCount());
        centre.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        CustomWatchFragment custom = centre.customWatchFragment;
        // Item 0 of the custom list starts CustomDialActivity, which is then built from that
        // intent.
        custom.xxListView.performItemClick(null, 0, 0);
        Intent editor = shadowOf(centre).getNextStartedActivity();
        assertEquals(CustomDialActivity.class.getName(), editor.getComponent().getClassName());
        return Robolectric.buildActivity(CustomDialActivity.class, editor).setup().get();
    }

    @Test
    public void aCustomDialWithANewFontColourReachesTheWatch() {
        BluetoothLeService.getInstance().connect(watch.address);
        CustomDialActivity editor = openEditor();
        // Item 3 of the editor's list is picked; the assertion below ties it to
        // R.color.dialFontColor3.
        editor.xxListView.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        editor.sync_watch.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(watch.dial);
        assertEquals(100, editor.progressBar.getProgress());
        // The watch got the editor's dial: its data carries the chosen colour.
        byte[] dial = java.util.Arrays.copyOfRange(watch.dial, 4, watch.dial.length);
        // The mask keeps the low 24 bits, dropping the alpha byte of the ARGB resource colour;
        // part 1 of the parsed dial must carry that colour.
        int color = editor.getResources().getColor(R.color.dialFontColor3) & 0xFFFFFF;
        assertEquals(color, DialDataHelper.getInstance().parseDialParts(editor, dial).get(1).color);
    }

    @Test
    public void syncAsksToConnectFirstWhenTheWatchIsAway() {
        CustomDialActivity editor = openEditor();
        // Nothing was connected here, so sync only shows a toast and no dial reaches the watch.
        editor.sync_watch.performClick();
        assertEquals(editor.getString(R.string.have_not_connect_ble), ShadowToast.getTextOfLatestToast());
        assertNull(watch.dial);
    }
}
