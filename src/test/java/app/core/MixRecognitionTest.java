/*
 * Starts SpeechService with online and offline recognition enabled, along with a contact list,
 * against a local SpeechServerStub. It then runs a MIX recognition on synthesized audio of a plain
 * weather question. The listener must receive the spoken text as its notice, and the result's path
 * must show that it came from the online onebox websocket.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.speech.RecognitionTaskType;
import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.SpeechService;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory;
import com.torsazo.speech.stub.SpeechServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

/** The mixed recognizer runs online and offline recognition on the same audio and picks a result. */
@RunWith(RobolectricTestRunner.class)
public class MixRecognitionTest {
    SpeechServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new SpeechServerStub();
        // The service reaches the stub through this property, which tearDown clears.
        System.setProperty(ServerSettings.KEY, server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    @Test
    public void plainSpeechTakesTheOnlineResultOnce() throws Exception {
        SpeechService service = Robolectric.setupService(SpeechService.class);
        Bundle init = new Bundle();
        init.putString("params_key_appkey", "test-key");
        init.putBoolean("params_key_enable_online", true);
        init.putBoolean("params_key_enable_offline", true);
        // The contact list gives the offline side its contact grammar, even though this utterance
        // does not use it.
        init.putStringArray("params_key_contact_list", new String[]{"张三"});
        service.initialize(init);
        // Waits until the initialisation queued by initialize has run, with a 20 s bound.
        service.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);

        RecordingListener listener = new RecordingListener();
        RecognizerParams params = new RecognizerParams();
        params.callback = listener;
        params.taskType = RecognitionTaskType.MIX;
        params.recognizerType = OnlineRecognizerFactory.RecognizerType.ONEBOX;
        // The offline half of the mixed recognition uses the general recognizer, selected by its
        // name.
        params.token = OfflineModelManager.getInstance().getGeneralRecognizerName();
        params.inputType = RecognizerParams.InputType.Data;
        params.inputStream = new ByteArrayInputStream(SpeechClientTest.speech("今天天气怎么样"));
        // With VAD off, the whole synthesized stream is recognized rather than being cut at a
        // detected end.
        params.vadEnabled = false;
        service.startRecognition("s1", params);

        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertEquals("今天天气怎么样", listener.notice);
        // The "path" field of the result names the endpoint that produced it, so the onebox
        // websocket prefix means the online result was chosen.
        assertTrue(JSON.parseObject(listener.result).getString("path").startsWith("/websocket/onebox"));
    }
}
