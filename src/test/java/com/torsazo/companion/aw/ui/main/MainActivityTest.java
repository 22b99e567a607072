/*
 * Drives the watch-status screen through a `PeerNode` installed on the application, whose node
 * events feed `WearPairingPool`. A responder answers the battery-sync path with a level as UTF-8
 * text, and calling `connect` with `NodeInfo` entries simulates watches appearing or leaving. Each
 * test runs the main looper after a connection change so that the pool's updates reach the views.
 */
package com.torsazo.companion.aw.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.TicwatchPermissionActivity;
import com.torsazo.companion.wear.WearPairingPool;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.core.PermissionConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void grantedWatchPermissionsOpenTheHomeWhichShowsTheConnectedWatch() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the ANDROID_WEAR config lists, so the permission screen finds
        // nothing to request.
        shadowOf(app).grantPermissions(PermissionConfig.getInstance().getPermissions(PermissionConfig.ANDROID_WEAR));
        // The watch answers a battery request with its level.
        PeerNode watch = PeerNode.install(app);
        // Only the battery path gets a reply; any other message from the app goes unanswered.
        watch.setResponder((peer, message) -> {
            if (message.path.equals("/companion/sync_wear_battery")) {
                peer.send(message.nodeId, message.path, "80".getBytes(StandardCharsets.UTF_8));
            }
        });
        // The pool must be listening before `connect` is called, or the node events would reach
        // nobody.
        watch.addListener(WearPairingPool.getInstance());

        TicwatchPermissionActivity permission = Robolectric.buildActivity(TicwatchPermissionActivity.class,
                new Intent(app, TicwatchPermissionActivity.class)
                        .putExtra(TicwatchPermissionActivity.EXTRA_PERMISSION_KEY, PermissionConfig.ANDROID_WEAR))
                .setup().get();
        // With all permissions granted, the permission screen starts `MainActivity` while it is
        // still being set up.
        Intent opened = shadowOf(permission).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        watch.connect(new NodeInfo("watch-1", "My watch", true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("My watch", home.spinnerPaired.getSelectedItem().toString());
        assertEquals("Connected", ((TextView) home.findViewById(R.id.text_status_connection)).getText().toString());
        // The reply bytes "80" are shown as "Battery 80%".
        assertEquals("Battery 80%", home.textBattery.getText().toString());
    }

    @Test
    public void aWatchThatDropsOffLosesTheConnectedIcon() {
        PeerNode watch = PeerNode.install(RuntimeEnvironment.getApplication());
        watch.addListener(WearPairingPool.getInstance());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        watch.connect(new NodeInfo("watch-1", "My watch", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.imageConnection.getDrawable());

        // Connecting with no nodes leaves an empty node list, which counts as the watch dropping
        // off.
        watch.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Disconnected", ((TextView) home.findViewById(R.id.text_status_connection)).getText().toString());
        assertNull(home.imageConnection.getDrawable());
    }

    @Test
    public void choosingTheSecondWatchShowsItsStatusAndBattery() {
        PeerNode watches = PeerNode.install(RuntimeEnvironment.getApplication());
        watches.setResponder((peer, message) -> {
            if (message.path.equals("/companion/sync_wear_battery")) {
                // The level depends on the node being asked: 80 for `watch-1` and 40 for any other
                // node.
                peer.send(message.nodeId, message.path, (message.nodeId.equals("watch-1") ? "80" : "40").getBytes(StandardCharsets.UTF_8));
            }
        });
        watches.addListener(WearPairingPool.getInstance());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        watches.connect(new NodeInfo("watch-1", "My watch", true), new NodeInfo("watch-2", "Other watch", false));
        shadowOf(Looper.getMainLooper()).idle();
        // The first node in the list is selected at first, so its level of 80 shows.
        assertEquals("Battery 80%", home.textBattery.getText().toString());

        // Selecting index 1 picks `watch-2`. Running the looper lets the selection listener and
        // the 40% reply update the views.
        home.spinnerPaired.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Other watch", home.spinnerPaired.getSelectedItem().toString());
        assertEquals("Connected through the cloud", ((TextView) home.findViewById(R.id.text_status_connection)).getText().toString());
        assertEquals("Battery 40%", home.textBattery.getText().toString());
    }
}
