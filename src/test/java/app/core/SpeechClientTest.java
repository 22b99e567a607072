/*
 * Runs the speech SDK against a SpeechServerStub whose base URL is put in the ServerSettings.KEY
 * system property before each test and cleared after it. setUp also creates SpeechService and
 * registers its binder with the application shadow, so binding that intent reaches this service.
 * One test streams audio through SpeechClient and checks the notice, the result JSON, the appkey
 * in the server's first start signal and the start count. The other starts a multi-keyword
 * recognition with an unknown model and expects error 6 with no start.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.speech.RecognitionTaskType;
import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.SpeechService;
import com.torsazo.speech.stub.SpeechServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The in-app speech SDK: SpeechClient binds SpeechService and recognizes through the speech server. */
@RunWith(RobolectricTestRunner.class)
public class SpeechClientTest {
    SpeechServerStub server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = new SpeechServerStub();
        // The property is cleared in tearDown, so later tests do not inherit this server's URL.
        System.setProperty(ServerSettings.KEY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        SpeechService service = Robolectric.setupService(SpeechService.class);
        // Robolectric answers bindService for this intent with the created service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SpeechService.class),
                new ComponentName(app, SpeechService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    /** Audio the stand-in server "hears" as text: the words, padded with silence to whole frames. */
    static byte[] speech(String words) {
        byte[] text = words.getBytes(StandardCharsets.UTF_8);
        // Pads with zero bytes to 640 * 2 = 1280 bytes, e.g. 12 UTF-8 bytes of text plus 1268
        // zeros; text longer than that would be cut.
        return Arrays.copyOf(text, 640 * 2);
    }

    @Test
    public void onlineAsrStreamGivesTheServersResult() throws Exception {
        // App.onCreate has initialised the client with the app's key.
        SpeechClient client = SpeechClient.getInstance();
        // Runs pending main-looper work before isReady is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isReady());

        RecordingListener listener = new RecordingListener();
        client.setListener("s1", listener);
        BlockingQueue<byte[]> audio = new LinkedBlockingQueue<>();
        audio.add(speech("今天天气"));
        audio.add(new byte[0]);
        client.startAsrStream("s1", audio);

        // Waits up to 20 seconds for a result, error or cancel.
        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertEquals("今天天气", listener.notice);
        JSONObject result = JSON.parseObject(listener.result);
        assertEquals("今天天气", result.getString("query"));
        // The path echoed in the result shows the stream went to the websocket ASR endpoint.
        assertTrue(result.getString("path").startsWith("/websocket/asr"));
        assertEquals("YOUR_APP_KEY", server.startSignals.get(0).getString("appkey"));
        // onStart ran exactly once for this recognition.
        assertEquals(1, listener.starts);
    }

    @Test
    public void aMultiKeywordStartWithoutItsModelReportsAnError() throws Exception {
        RecognizerParams params = new RecognizerParams();
        params.callback = new RecordingListener();
        params.taskType = RecognitionTaskType.MULTI_KEYWORDS;
        params.token = "no-such-model";
        // The outcome arrives only through the callback, so the test waits on the listener's
        // latch.
        new SpeechRecognizer().startRecognition(params);

        RecordingListener listener = (RecordingListener) params.callback;
        assertTrue(listener.done.await(5, TimeUnit.SECONDS));
        assertEquals(6, listener.error);
        // The latch was released by onError, and onStart never ran.
        assertEquals(0, listener.starts);
    }
}
