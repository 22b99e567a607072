/*
 * Robolectric tests of OneBoxActionMessageReceiver, which turns messages from the watch into
 * actions on the phone. event() builds a MessageEvent from a path and a UTF-8 body, and receive()
 * hands it to a new receiver and then drains the main looper. installMap() registers an activity
 * that handles geo view intents, so navigation has map apps to pick from. Started activities and
 * toasts are read back from Robolectric's shadows.
 */
package com.torsazo.watch.apps.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.android.gms.wearable.MessageEvent;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.thirdmap.ThirdPartyMapChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Voice-assistant actions the watch asks the phone to carry out. */
@RunWith(RobolectricTestRunner.class)
public class OneBoxActionMessageReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The request id and source node are fixed; only the path and the body vary.
     */
    static MessageEvent event(final String path, final String data) {
        return new MessageEvent() {
            @Override
            public int getRequestId() {
                return 1;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getSourceNodeId() {
                return "watch";
            }
        };
    }

    void receive(String path, String data) {
        new OneBoxActionMessageReceiver().receiveMessage(new MessageDispatcher.MessageContext(app, null, event(path, data)));
        // Runs anything the receiver posted to the main thread before the test looks at the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void installMap(String pkg) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("geo");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity has to exist before a filter can be added to it; each call adds to the same
        // package manager, so maps installed in one test add up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Map"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Map"), filter);
    }

    @Test
    public void phoneActionDialsTheNumber() {
        // The body is a JSON string holding the number, quotes included.
        receive("/action/onebox/phone", "\"10086\"");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void navigationTellsWhenNoMapAndAsksWhichMapWhenSeveral() throws Exception {
        String route = "{\"endAddress\":\"天安门\",\"endPoint\":\"39.9,116.4\"}";
        receive("/action/onebox/navigation", route);
        // With no activity for geo intents, the receiver only shows this toast.
        assertEquals("No map app installed", ShadowToast.getTextOfLatestToast());

        installMap("com.example.mapone");
        receive("/action/onebox/navigation", route);
        Intent one = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.mapone", one.getPackage());
        // With one map, the intent targets that package, and the geo URI repeats the end point as
        // the query, followed by the end address percent-encoded as UTF-8 in brackets.
        assertEquals("geo:39.9,116.4?q=39.9,116.4(%E5%A4%A9%E5%AE%89%E9%97%A8)", one.getDataString());

        installMap("com.example.maptwo");
        receive("/action/onebox/navigation", route);
        Intent choose = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdPartyMapChooseActivity.class.getName(), choose.getComponent().getClassName());
        // A second map makes two candidates, so the chooser opens instead, with the mode extra
        // set.
        assertEquals("驾车", choose.getStringExtra("mode"));
    }
}
