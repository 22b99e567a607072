/*
 * Walks the kids watch binding flows under Robolectric against a local cloud server, starting each
 * from the pair screen's kids-watch entry. Each started intent is built into the next screen by
 * hand. Tests arrange an activated watch, enter its code by QR read or by hand, then check the
 * cloud's bindings and members, the manager's devices and which screens finish.
 * KidsTestSupport.idle() follows each action that reaches the cloud so its reply lands before the
 * next step. setUp signs in user wwid-1 and grants camera access; tearDown stops the cloud.
 */
package com.torsazo.tickids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.torsazo.companion.aw.ui.pair.PairDeviceActivity;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.stub.KidsCloudServer;
import com.torsazo.tickids.ui.AddManullyActivity;
import com.torsazo.tickids.ui.AddPhoneNumberActivity;
import com.torsazo.tickids.ui.ChooseFamilyMemberActivity;
import com.torsazo.tickids.ui.InputKidsMessageActivity;
import com.torsazo.tickids.ui.RecoveryDataListActivity;
import com.torsazo.tickids.ui.ScanCodeActivity;
import com.torsazo.tickids.ui.TickidsHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.R;
import app.core.WatchDeviceManager;

@RunWith(RobolectricTestRunner.class)
public class BindWatchTest {
    private KidsCloudServer cloud;
    private WatchDeviceManager manager;

    @Before
    public void setUp() throws Exception {
        cloud = KidsTestSupport.startCloud();
        KidsTestSupport.signIn(cloud, "token-1", "wwid-1");
        // Read after binding to check which devices were saved.
        manager = KidsTestSupport.freshManager();
        // Camera access is granted up front; the first test expects the scan screen's reader view
        // to exist.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        KidsTestSupport.stopCloud(cloud);
    }

    private ScanCodeActivity openScanFromAddDevice() {
        PairDeviceActivity pair = Robolectric.buildActivity(PairDeviceActivity.class).setup().get();
        ListView list = pair.mListView;
        String label = pair.getString(com.torsazo.companion.aw.R.string.pair_device_kids_watch);
        // Clicks each row whose item equals the kids-watch label; if none matches nothing starts
        // and the assertion below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        Intent scan = shadowOf(pair).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(ScanCodeActivity.class, scan).setup().get();
    }

    @Test
    public void scanningANewWatchBindsItAsAdminAndItsProfileIsSaved() {
        cloud.activateWatch("ABCD1234EFGH5678", "dev-1", "kid-1", "watch");
        ScanCodeActivity scan = openScanFromAddDevice();
        assertNotNull(scan.qrReaderView);

        // Feeds a code read straight to the screen; the URL carries the code activated above.
        scan.onQRCodeRead("https://app.example/bind?bind_code=ABCD1234EFGH5678", null, null);
        KidsTestSupport.idle();
        Intent choose = shadowOf(scan).getNextStartedActivity();
        ChooseFamilyMemberActivity relation = Robolectric.buildActivity(ChooseFamilyMemberActivity.class, choose).setup().get();
        // Picks the first relation in the list.
        relation.relations.performItemClick(null, 0, 0);

        AddPhoneNumberActivity phone = Robolectric.buildActivity(AddPhoneNumberActivity.class,
                shadowOf(relation).getNextStartedActivity()).setup().get();
        phone.phoneInput.setText("13800000000");
        // Confirms the number by calling the options handler with a RoboMenuItem.
        phone.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        KidsTestSupport.idle();

        assertTrue(cloud.isBound("kid-1", "wwid-1"));
        assertEquals("13800000000", cloud.membersOf("kid-1").get(0).getPhone());
        // After this bind the manager holds exactly one device.
        assertEquals(1, manager.getDevices().size());
        InputKidsMessageActivity profile = Robolectric.buildActivity(InputKidsMessageActivity.class,
                shadowOf(phone).getNextStartedActivity()).setup().get();
        profile.nicknameInput.setText("Lily");
        profile.findViewById(R.id.kids_save).performClick();
        KidsTestSupport.idle();

        assertEquals("Lily", cloud.kids.get("kid-1").getNickname());
        // Saving the profile is expected to close both it and the relation screen.
        assertTrue(profile.isFinishing());
        assertTrue(relation.isFinishing());
    }

    @Test
    public void aWatchBoundBeforeOffersItsEarlierKidToRestore() {
        KidsCloudServer.Watch watch = cloud.activateWatch("WXYZ1234WXYZ5678", "dev-2", "kid-new", "watch");
        // A past bind record for another kid gives the watch a history, and the flow goes to the
        // history screen.
        watch.history.add(NezhaBindProto.BindRecord.newBuilder().setKidsId("kid-old").setNickname("Tom").setUpdatedAt(1000).build());
        ScanCodeActivity scan = openScanFromAddDevice();
        scan.findViewById(R.id.addManually).performClick();
        AddManullyActivity manual = Robolectric.buildActivity(AddManullyActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        manual.codeInput.setText("WXYZ1234WXYZ5678");
        manual.nextButton.performClick();
        KidsTestSupport.idle();

        TickidsHistoryActivity history = Robolectric.buildActivity(TickidsHistoryActivity.class,
                shadowOf(manual).getNextStartedActivity()).setup().get();
        assertTrue(history.firstNicknameText.getText().toString().contains("Tom"));
        history.firstRecordView.performClick();
        RecoveryDataListActivity restore = Robolectric.buildActivity(RecoveryDataListActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        KidsTestSupport.idle();
        restore.findViewById(R.id.recovery_restore).performClick();
        KidsTestSupport.idle();

        // Restoring binds the earlier kid, not the one the watch was activated with, and the
        // manager's first device carries that kid.
        assertTrue(cloud.isBound("kid-old", "wwid-1"));
        assertEquals("kid-old", manager.getDevices().get(0).kidsId);
        assertTrue(restore.isFinishing());
        assertTrue(history.isFinishing());
    }

    @Test
    public void anUnknownCodeIsRefusedAndAWatchBoundBySomeoneElseSendsTheUserToTheApp() {
        KidsCloudServer.Watch watch = cloud.activateWatch("BOUND1234BOUND56", "dev-3", "kid-3", "watch");
        // A member with another wwid makes the watch already bound by someone else.
        cloud.membersOf("kid-3").add(com.torsazo.tickids.proto.FamilyProto.FamilyMember.newBuilder().setWwid("other").build());
        ScanCodeActivity scan = openScanFromAddDevice();

        // A code the cloud does not know gives the check-failed dialog.
        scan.onQRCodeRead("https://app.example/bind?bind_code=NOPE", null, null);
        KidsTestSupport.idle();
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(scan.getString(R.string.bindCodeCheckFailed), shadowOf(refused).getMessage().toString());

        scan.onQRCodeRead("https://app.example/bind?bind_code=" + watch.bindCode, null, null);
        KidsTestSupport.idle();
        AlertDialog bound = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(scan.getString(R.string.bindCodeActive), shadowOf(bound).getMessage().toString());
        // Confirming the already-bound dialog is expected to close the scan screen.
        bound.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        KidsTestSupport.idle();
        assertTrue(scan.isFinishing());
    }
}
