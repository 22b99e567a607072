/*
 * Robolectric tests of the second-generation earbuds settings screen. Each test builds a
 * SecondGenEarbuds double, has it advertise, and opens ConfigActivity for one classic device
 * through open(). It then works the page that shown() finds in right_fragment and checks the bytes
 * the double holds for a setting and the values PrefsHelper stored. setUp runs RxJava IO and
 * computation work on the calling thread, and idle() drains the main looper, so every action is
 * followed by idle() before any assertion.
 */
package com.torsazo.ticpod.ui.settings.twogen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.stubs.earbuds.SecondGenEarbuds;
import com.torsazo.stubs.server.BindServer;
import com.torsazo.ticpod.ui.settings.twogen.gesturecontrol.GestureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ChangeNameFragment;
import app.core.HotwordFragment;
import app.core.PrefsHelper;
import app.core.ScratchFragment;
import app.core.TicpodSettingsFragment;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SecondGenSettingsTest {

    /**
     * The one classic address every test uses: it is the device in the screen's intent, it is
     * given to each SecondGenEarbuds, and it prefixes the preference keys checked below.
     */
    private static final String CLASSIC = "AA:BB:CC:DD:EE:01";

    @Before
    public void setUp() {
        // With immediate schedulers the Rx work that a click starts finishes on the test thread,
        // so after idle() the writes are in place; with the real schedulers the assertions would
        // race background threads.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // The hooks are static, so without this reset later tests in the same JVM would keep the
        // immediate schedulers.
        RxJavaHooks.reset();
        // Only the rename test sets this property, and clearing it on every teardown keeps that
        // server address out of later tests.
        System.clearProperty(ServerSettings.KEY);
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the paused main looper, where the screen posts the results of
        // clicks and connection events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Second-generation earbuds of this model, advertising, and the settings screen opened for them. */
    static ConfigActivity open(SecondGenEarbuds earbuds, String name) {
        // Advertising starts before the activity is built because setup() takes the screen through
        // create, start and resume in one call.
        earbuds.earbuds.advertise();
        BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CLASSIC);
        // The shadow device gets the same name as the earbuds, and that name is what the home
        // page's tv_csr_name is checked against.
        shadowOf(classic).setName(name);
        ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class,
                new Intent().putExtra("params", classic).putExtra("type", 1)).setup().get();
        // Lets the first page's transaction and anything posted during start-up run before the
        // caller looks at the screen.
        idle();
        return screen;
    }

    static Fragment shown(ConfigActivity screen) {
        // A click commits its page change without running it, so running pending transactions
        // first makes the lookup return the new page rather than the one that was clicked.
        screen.getSupportFragmentManager().executePendingTransactions();
        return screen.getSupportFragmentManager().findFragmentById(R.id.right_fragment);
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView that was never measured and laid out has no bound view holders, so the
        // lookup below would return null; a fixed 1000 by 5000 size lays out the rows the test
        // clicks, up to position 7.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content_layout);
    }

    @Test
    public void homePageWritesItsSwitchesAndOpensTheHotwordPage() {
        SecondGenEarbuds earbuds = new SecondGenEarbuds("00:11:22:66:00:01", "TicPods 2 Pro", CLASSIC, 80, 70, 50, 1, true);
        ConfigActivity screen = open(earbuds, "TicPods 2 Pro");
        TicpodSettingsFragment home = (TicpodSettingsFragment) shown(screen);
        View page = home.requireView();
        assertEquals("TicPods 2 Pro", ((TextView) page.findViewById(R.id.tv_csr_name)).getText().toString());

        ((SwitchButton) page.findViewById(R.id.sbInearPlay)).setChecked(false);
        idle();
        assertArrayEquals(new byte[]{0}, earbuds.setting("8870"));
        // The default of true makes this pass only if the screen actually stored false, because a
        // missing entry would read as true.
        assertFalse(PrefsHelper.getBoolean(screen, "ticpod_service_fastpair", CLASSIC + "_SWITCH_BEEP_INEAR", true));

        page.findViewById(R.id.fl_hot_word).performClick();
        HotwordFragment hotword = (HotwordFragment) shown(screen);
        // The idle before the flip lets the hotword page finish what it posted on opening, so the
        // later value is the switch's own write.
        idle();
        ((SwitchButton) hotword.requireView().findViewById(R.id.sw_hotword)).setChecked(false);
        idle();
        assertArrayEquals(new byte[]{0}, earbuds.setting("8872"));
        assertFalse(PrefsHelper.getBoolean(screen, "ticpod_service_fastpair", CLASSIC + "_SWITCH_HOTWORD", true));
    }

    @Test
    public void renameGoesToTheBindServiceThenToTheEarbuds() throws Exception {
        try (BindServer server = new BindServer()) {
            // ServerSettings.KEY points the app's server calls at this local server; tearDown
            // clears it again.
            System.setProperty(ServerSettings.KEY, server.url());
            PrefsHelper.putString(RuntimeEnvironment.getApplication(), "account_info", "key_session_id", "token-1");
            SecondGenEarbuds earbuds = new SecondGenEarbuds("00:11:22:66:00:02", "TicPods 2", CLASSIC, 80, 70, 50, 0, true);
            // Setting "8869" starts at {0}, so reading {1} later shows that the screen wrote it.
            earbuds.earbuds.characteristic(SecondGenEarbuds.uuid("8869")).setValue(new byte[]{0});
            ConfigActivity screen = open(earbuds, "TicPods 2");
            shown(screen).requireView().findViewById(R.id.fl_change_name).performClick();
            ChangeNameFragment rename = (ChangeNameFragment) shown(screen);
            View page = rename.requireView();

            ((EditText) page.findViewById(R.id.et_name)).setText("This name is too long");
            page.findViewById(R.id.tv_confirm).performClick();
            idle();
            // This 21-character name is refused before any call: after confirming and idling, the
            // server has bound nothing.
            assertTrue(server.bound.isEmpty());

            ((EditText) page.findViewById(R.id.et_name)).setText("My buds");
            page.findViewById(R.id.tv_confirm).performClick();
            idle();
            // The accepted name goes through every step: bound on the server under the classic
            // address, written to the earbuds, stored under the name key, and the screen back on
            // the home page.
            assertEquals("My buds", server.bound.get(CLASSIC).getDeviceName());
            assertArrayEquals(new byte[]{1}, earbuds.setting("8869"));
            assertEquals("My buds", PrefsHelper.getString(screen, "ticpod_service_fastpair", CLASSIC + "_NAME", null));
            assertTrue(shown(screen) instanceof TicpodSettingsFragment);
        }
    }

    @Test
    public void musicAndSwipePagesWriteTheirCommandsAndSwipeOpensTheGestureGuide() {
        SecondGenEarbuds earbuds = new SecondGenEarbuds("00:11:22:66:00:03", "TicPods 2", CLASSIC, 80, 70, 50, 0, true);
        ConfigActivity screen = open(earbuds, "TicPods 2");
        shown(screen).requireView().findViewById(R.id.fl_music).performClick();
        RecyclerView list = shown(screen).requireView().findViewById(R.id.recycler_view);
        // Left earbud "Next track" (row 2), right earbud "Previous track" (row 7).
        row(list, 2).performClick();
        idle();
        // Each click rewrites the whole five-byte value of "8873"; between row 2 and row 7 only
        // the fourth byte changes, from 0x10 to 0x12.
        assertArrayEquals(new byte[]{2, 2, 1, 0x10, 1}, earbuds.setting("8873"));
        row(list, 7).performClick();
        idle();
        assertArrayEquals(new byte[]{2, 2, 1, 0x12, 1}, earbuds.setting("8873"));

        // Popping the back stack returns to the home page, where the scratch entry is.
        screen.getSupportFragmentManager().popBackStackImmediate();
        shown(screen).requireView().findViewById(R.id.fl_scratch).performClick();
        ScratchFragment scratch = (ScratchFragment) shown(screen);
        idle();
        // The value is set to {1} after the page has loaded and before the switch flips, so the
        // {0} read next can only come from the switch.
        earbuds.earbuds.characteristic(SecondGenEarbuds.uuid("8891")).setValue(new byte[]{1});
        ((SwitchButton) scratch.requireView().findViewById(R.id.sbScratchInear)).setChecked(false);
        idle();
        assertArrayEquals(new byte[]{0}, earbuds.setting("8891"));
        // Unlike the other switches, this one's preference is kept as the string "00" and not as a
        // boolean.
        assertEquals("00", PrefsHelper.getString(screen, "ticpod_service_fastpair", CLASSIC + "_SWITCH_WENWEN_SCRATCH", null));
        scratch.requireView().findViewById(R.id.gesture_entry).performClick();
        // getNextStartedActivity only returns the intent, so the guide is built from it by hand
        // below.
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), guide.getComponent().getClassName());

        GestureActivity gestures = Robolectric.buildActivity(GestureActivity.class, guide).setup().get();
        assertEquals(5, gestures.pagerAdapter.getCount());
        gestures.viewPager.setCurrentItem(4);
        assertTrue(gestures.tabFive.isSelected());
        assertFalse(gestures.tabOne.isSelected());
    }

    @Test
    public void earbudsGoingOutOfReachAlertAndTheAlertClosesTheSettings() {
        SecondGenEarbuds earbuds = new SecondGenEarbuds("00:11:22:66:00:04", "TicPods 2", CLASSIC, 80, 70, 50, 0, true);
        ConfigActivity screen = open(earbuds, "TicPods 2");
        // Drops the link from the earbuds' side; idle() delivers the disconnect, and the screen
        // answers with the device_disconnected alert.
        earbuds.earbuds.dropConnection();
        idle();
        androidx.appcompat.app.AlertDialog alert =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.device_disconnected),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aptXSwitchAsksWithTheTipOfTheChosenStateAndKeepsItWhenConfirmed() {
        SecondGenEarbuds earbuds = new SecondGenEarbuds("00:11:22:66:00:05", "TicPods 2", CLASSIC, 80, 70, 50, 0, true);
        // Starting at {0} leaves the switch off, so checking it is a real change, and the screen
        // asks before it writes.
        earbuds.earbuds.characteristic(SecondGenEarbuds.uuid("8887")).setValue(new byte[]{0});
        ConfigActivity screen = open(earbuds, "TicPods 2");
        SwitchButton aptX = shown(screen).requireView().findViewById(R.id.sbAptX);
        aptX.setChecked(true);
        idle();
        androidx.appcompat.app.AlertDialog confirm =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The message is the tip for the state being chosen, aptx_tip_checked, not for the state
        // being left.
        assertEquals(screen.getString(R.string.aptx_tip_checked),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(aptX.isChecked());
        assertArrayEquals(new byte[]{1}, earbuds.setting("8887"));
    }
}
