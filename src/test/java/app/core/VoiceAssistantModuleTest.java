/*
 * Drives VoiceAssistantModule through the AssistantDevice and AssistantEngine singletons.
 * bindAndInit creates VoiceAssistantService, makes binding return its binder, records
 * START_TRANSLATE and STOP_TRANSLATE local broadcasts into the given list, then calls init and
 * idles the main looper; the rules test reuses it and idle. The test checks that the session
 * controller starts at 6, and that state 1 then a trigger of 1 in translation mode start streaming
 * with hotword and feedback off and one start broadcast. It also checks that voice data reaches
 * the session sink's queue and that state 5 undoes all of it.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.companion.aw.ticpod.assistant.VoiceAssistantService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The module is started directly here; in the app the pair service starts it when earbuds connect. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantModuleTest {

    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Process-wide singletons, so state set by one test can still be there in the next.
     */
    private final AssistantDevice earbuds = AssistantDevice.getInstance();
    private final AssistantEngine engine = AssistantEngine.getInstance();
    private VoiceAssistantService service;

    /**
     * Applies work posted to the main looper, so effects of an earbuds event are visible before
     * the assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        service = bindAndInit(broadcasts);
    }

    /** Binds the module to a running VoiceAssistantService and records the translation broadcasts. */
    static VoiceAssistantService bindAndInit(List<String> broadcasts) {
        Application app = RuntimeEnvironment.getApplication();
        VoiceAssistantService service = Robolectric.buildService(VoiceAssistantService.class).create().get();
        // Any bindService for this component gets the created service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VoiceAssistantService.class), service.onBind(new Intent()));
        IntentFilter filter = new IntentFilter("action.START_TRANSLATE");
        filter.addAction("action.STOP_TRANSLATE");
        // Registered before init so broadcasts sent during init are recorded as well.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
        VoiceAssistantModule.INSTANCE.init();
        idle();
        return service;
    }

    @Test
    public void earbudsTranslationStartsAndStopsWithHotwordAndFeedbackOffMeanwhile() {
        // 6 is the controller state before any session has started.
        assertEquals(6, service.getSessionController().getState());
        // The translation screen has switched the assistant to translation.
        UserConfig.getInstance().initialized = true;

        // State 1 readies the session that requestSession(0, 1) then starts.
        earbuds.ivorStateChanged(1);
        idle();
        earbuds.requestSession(0, 1);
        idle();
        assertTrue(earbuds.streaming);
        assertFalse(engine.hotwordEnabled);
        assertFalse(engine.feedbackEnabled);
        assertEquals(Arrays.asList("action.START_TRANSLATE"), broadcasts);
        earbuds.voiceData(new byte[] {7});
        // The byte passes unchanged from voiceData into the sink's stream queue.
        assertArrayEquals(new byte[] {7}, engine.sessionSink.record.stream.queue.poll());

        // State 5 during translation ends streaming, turns hotword and feedback back on and sends
        // the stop broadcast.
        earbuds.ivorStateChanged(5);
        idle();
        assertFalse(earbuds.streaming);
        assertTrue(engine.hotwordEnabled);
        assertTrue(engine.feedbackEnabled);
        assertEquals(Arrays.asList("action.START_TRANSLATE", "action.STOP_TRANSLATE"), broadcasts);
    }
}
