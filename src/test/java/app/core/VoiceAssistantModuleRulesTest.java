package app.core;

import static app.core.VoiceAssistantModuleTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torsazo.companion.aw.ticpod.assistant.VoiceAssistantService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** One test: the module keeps its state for the whole process. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantModuleRulesTest {

    @Test
    public void ivorStatesHfpRecordingAndSessionStartFollowTheirRules() {
        List<String> broadcasts = new ArrayList<>();
        VoiceAssistantService service = VoiceAssistantModuleTest.bindAndInit(broadcasts);
        AssistantDevice earbuds = AssistantDevice.getInstance();
        AssistantEngine engine = AssistantEngine.getInstance();
        UserConfig config = UserConfig.getInstance();

        // 5 outside translation ends nothing
        earbuds.ivorStateChanged(5);
        idle();
        assertEquals(5, config.loadCount);
        assertTrue(broadcasts.isEmpty());
        // 1 makes the session ready, 0 clears it
        earbuds.ivorStateChanged(1);
        idle();
        assertNotNull(engine.sessionSink);
        assertTrue(SessionStateNotifier.getInstance().sessionReady);
        earbuds.ivorStateChanged(0);
        idle();
        assertNull(engine.sessionSink);
        assertFalse(SessionStateNotifier.getInstance().sessionReady);

        // while the translation records over HFP the session stays cleared; it comes back when recording stops
        config.syncTask.start();
        earbuds.ivorStateChanged(1);
        idle();
        assertNull(engine.sessionSink);
        config.syncTask.stop();
        assertNotNull(engine.sessionSink);

        // only a translation trigger (1) starts a session, and only in translation mode
        earbuds.requestSession(0, 1);
        config.initialized = true;
        earbuds.requestSession(0, 0);
        assertEquals(2, earbuds.rejected);
        assertEquals(6, service.getSessionController().getState());
        earbuds.requestSession(0, 1);
        assertEquals(3, service.getSessionController().getState());

        // 99 resets the session controller and clears the session
        earbuds.ivorStateChanged(99);
        idle();
        assertEquals(6, service.getSessionController().getState());
        assertNull(engine.sessionSink);
    }
}
