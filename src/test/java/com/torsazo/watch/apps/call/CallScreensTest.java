package com.torsazo.watch.apps.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.torsazo.companion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fake-incoming-call test screen and the call-back screen of the call notification. */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    @Test
    public void fakeCallScreenEndsTheCallThroughTheCallRelay() {
        FakeCallForTestActivity activity = Robolectric.setupActivity(FakeCallForTestActivity.class);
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
