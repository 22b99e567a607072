package com.torsazo.watch.apps.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.torsazo.companion.R;
import com.torsazo.speech.stub.ContactsProviderStub;
import com.torsazo.wear.contacts.ContactInfo;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import app.core.ContactManagerTest;

/** The fake-incoming-call test screen and the call-back screen of the call notification. */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    static ContactInfo caller(PeerNode.Sent message) {
        Parcel p = Parcel.obtain();
        p.unmarshall(message.data, 0, message.data.length);
        p.setDataPosition(0);
        return ContactInfo.CREATOR.createFromParcel(p);
    }

    @Test
    public void ringingCallSendsTheCallersNameAndPhotoToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsProviderStub contacts = ContactManagerTest.startAppWithContact(7, "Dana Hill", "5550123");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        contacts.setPhoto(7, photo.toByteArray());
        PeerNode watch = PeerNode.install(app);
        shadowOf(app).clearStartedServices(); // App's start binds the speech service; only the services started after it count here.

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550123"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PhoneStateIntentService.class, started).create().startCommand(0, 1);

        String ringing = "/incomingcall/incoming_call/ringing";
        ContactManagerTest.await(() -> watch.sentOn(ringing).size() == 2);
        assertEquals("Dana Hill", caller(watch.sentOn(ringing).get(0)).name);
        ContactInfo update = caller(watch.sentOn(ringing).get(1));
        assertEquals("update_call", update.command);
        assertNotNull(update.bitmap);
    }

    @Test
    public void fakeCallScreenEndsTheCallThroughTheCallRelay() {
        FakeCallForTestActivity activity = Robolectric.setupActivity(FakeCallForTestActivity.class);
        shadowOf(activity.getApplication()).clearStartedServices(); // App's start binds the speech service; only the services started after it count here.
        activity.findViewById(R.id.stop_call_btn).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PhoneStateIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(TelephonyManager.EXTRA_STATE_IDLE, started.getStringExtra("state"));
    }

    @Test
    public void callBackScreenDialsTheNumberOfItsNotification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindCallActivity.class)
                .putExtra("number", "13800001234");
        RemindCallActivity activity = Robolectric.buildActivity(RemindCallActivity.class, intent).setup().get();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800001234", dial.getDataString());
    }
}
