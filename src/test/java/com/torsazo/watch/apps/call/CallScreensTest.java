/*
 * Robolectric tests of the phone's call screens and of the incoming-call path to the watch. ring()
 * sends a ringing phone-state broadcast and runs the PhoneStateIntentService it starts. It then
 * waits until the installed PeerNode has captured the expected number of messages on the ringing
 * path, and caller() reads a ContactInfo back from a captured message's parcel bytes. The other
 * tests check that the fake-call stop button starts that service with the idle state and that
 * RemindCallActivity dials its number as soon as it opens.
 */
package com.torsazo.watch.apps.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.TicwatchPermissionActivity;
import com.torsazo.speech.stub.ContactsProviderStub;
import com.torsazo.wear.contacts.ContactInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import app.core.ContactManager;
import app.core.ContactManagerTest;
import app.core.PermissionConfig;

/** The fake-incoming-call test screen and the call-back screen of the call notification. */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    static ContactInfo caller(PeerNode.Sent message) {
        // The message data is a marshalled Parcel; unmarshall leaves the read position at the end,
        // so it is reset to 0 before CREATOR reads the ContactInfo.
        Parcel p = Parcel.obtain();
        p.unmarshall(message.data, 0, message.data.length);
        p.setDataPosition(0);
        return ContactInfo.CREATOR.createFromParcel(p);
    }

    @Test
    public void ringingCallSendsTheCallersNameAndPhotoToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The contact id 7 is the one the photo is attached to next.
        ContactsProviderStub contacts = ContactManagerTest.startAppWithContact(7, "Dana Hill", "5550123");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A blank 40 by 40 PNG is enough to give the contact a photo.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        contacts.setPhoto(7, photo.toByteArray());
        // Two messages are expected: the first carries the caller's name, the second an
        // update_call command with the bitmap.
        List<PeerNode.Sent> ringing = ring(app, "5550123", 2);
        assertEquals("Dana Hill", caller(ringing.get(0)).name);
        ContactInfo update = caller(ringing.get(1));
        assertEquals("update_call", update.command);
        assertNotNull(update.bitmap);
    }

    /** A call from the number rings the phone; returns what reached the watch once that many messages did. */
    static List<PeerNode.Sent> ring(Application app, String number, int messages) throws InterruptedException {
        PhoneStateIntentService.lastState = ""; // the phone was idle before this call, whatever an earlier test rang
        // These statics outlive a test, so both are reset before each ring.
        PhoneStateIntentService.isRinging = false;
        // Installing the PeerNode captures what is sent to the watch from here on.
        PeerNode watch = PeerNode.install(app);
        shadowOf(app).clearStartedServices(); // App's start binds the speech service; only the services started after it count here.

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given one start command by hand.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PhoneStateIntentService.class, started).create().startCommand(0, 1);

        String ringing = "/incomingcall/incoming_call/ringing";
        // Waits until exactly the expected count has arrived, then returns the messages on the
        // ringing path.
        ContactManagerTest.await(() -> watch.sentOn(ringing).size() == messages);
        return watch.sentOn(ringing);
    }

    @Test
    public void contactsGrantedAfterStartNameTheCallerOnTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // started without READ_CONTACTS
        // The contact is added while the app runs without READ_CONTACTS, so its name can only be
        // found once the permission arrives.
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts").addPhone(8, "Eve Park", "5550145");
        TicwatchPermissionActivity screen = Robolectric.buildActivity(TicwatchPermissionActivity.class,
                new Intent(app, TicwatchPermissionActivity.class)
                        .putExtra(TicwatchPermissionActivity.EXTRA_PERMISSION_KEY, PermissionConfig.ANDROID_WEAR))
                .setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The result carries the request code the screen last asked with, as the system would
        // deliver it.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // ContactManager picks the contact up asynchronously after the grant, so the lookup is
        // polled.
        ContactManagerTest.await(() -> ContactManager.getInstance().findByPhone("5550145") != null);

        assertEquals("Eve Park", caller(ring(app, "5550145", 1).get(0)).name);
    }

    @Test
    public void fakeCallScreenEndsTheCallThroughTheCallRelay() {
        FakeCallForTestActivity activity = Robolectric.setupActivity(FakeCallForTestActivity.class);
        shadowOf(activity.getApplication()).clearStartedServices(); // App's start binds the speech service; only the services started after it count here.
        activity.findViewById(R.id.stop_call_btn).performClick();

        // The stop button starts PhoneStateIntentService with its "state" extra set to idle.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PhoneStateIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(TelephonyManager.EXTRA_STATE_IDLE, started.getStringExtra("state"));
    }

    @Test
    public void callBackScreenDialsTheNumberOfItsNotification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindCallActivity.class)
                .putExtra("number", "13800001234");
        RemindCallActivity activity = Robolectric.buildActivity(RemindCallActivity.class, intent).setup().get();

        // The dial intent is started during setup, with no click needed.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800001234", dial.getDataString());
    }

    @Test
    public void callBackScreenDialsAShortServiceNumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindCallActivity.class)
                .putExtra("number", "110");
        RemindCallActivity activity = Robolectric.buildActivity(RemindCallActivity.class, intent).setup().get();

        // A three-digit number is dialled as it is.
        assertEquals("tel:110", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
