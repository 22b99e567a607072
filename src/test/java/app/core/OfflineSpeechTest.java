/*
 * Offline speech tests. startOffline initializes SpeechService with only offline recognition and a
 * given contact list, then waits for the initialisation. contactRecognition builds parameters for
 * a CONTACT task that reads synthesized audio of the given words. The tests check that both
 * recognizers load, that the offline TTS files are unpacked, and that a call is recognized with
 * the contact's name. Words outside the grammar end in error 4, and needsRebuild reports a rebuild
 * only when the contact list changes.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.speech.RecognitionTaskType;
import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.SpeechService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

/** Offline speech: SpeechService builds the contact grammar and the offline recognizer uses it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSpeechTest {

    static SpeechService startOffline(String... contacts) throws Exception {
        SpeechService service = Robolectric.setupService(SpeechService.class);
        Bundle params = new Bundle();
        params.putString("params_key_appkey", "test-key");
        params.putBoolean("params_key_enable_offline", true);
        params.putStringArray("params_key_contact_list", contacts);
        service.initialize(params);
        // Waits until the initialisation queued by initialize has run, with a 20 s bound, so the
        // grammar is built before recognition starts.
        service.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        return service;
    }

    static RecognizerParams contactRecognition(String words, RecordingListener listener) {
        RecognizerParams params = new RecognizerParams();
        params.callback = listener;
        params.taskType = RecognitionTaskType.CONTACT;
        // The contact recognizer is chosen by the name the model manager gives it.
        params.token = OfflineModelManager.getInstance().getContactRecognizerName();
        params.inputType = RecognizerParams.InputType.Data;
        params.inputStream = new ByteArrayInputStream(SpeechClientTest.speech(words));
        // VAD is off, so the whole synthesized clip is recognized.
        params.vadEnabled = false;
        return params;
    }

    @Test
    public void contactGrammarIsCompiledAndACallIsRecognizedOffline() throws Exception {
        SpeechService service = startOffline("张三", "李四");
        OfflineModelManager models = OfflineModelManager.getInstance();
        assertTrue(models.isLoaded(models.getContactRecognizerName()));
        assertTrue(models.isLoaded(models.getGeneralRecognizerName()));
        assertTrue("offline TTS files are in place",
                new java.io.File(service.getFilesDir(), "tts_config/offline_resource.proto").exists());

        RecordingListener listener = new RecordingListener();
        service.startRecognition("s1", contactRecognition("打电话给张三", listener));

        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        assertEquals("打电话给张三", listener.notice);
        JSONObject result = JSON.parseObject(listener.result);
        assertEquals("CALL", result.getString("code"));
        // param comes back as a nested object whose NAME is the contact that was called.
        assertEquals("张三", result.getJSONObject("param").getString("NAME"));
        assertEquals("com.torsazo.semantic.action.CALL", result.getString("action"));
    }

    @Test
    public void unknownWordsEndInErrorFourAndSameListsDoNotRebuild() throws Exception {
        SpeechService service = startOffline("王五");
        RecordingListener listener = new RecordingListener();
        service.startRecognition("s1", contactRecognition("随便说说", listener));
        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        // Speech that the contact grammar does not cover ends with error code 4 instead of a
        // result.
        assertEquals(4, listener.error);

        // The current option keys are passed in so that needsRebuild compares against the state
        // the service has just built.
        String[] keys = ContactsManager.options.keySet().toArray(new String[0]);
        // The same contact list needs no rebuild, while a different name does.
        assertFalse(OfflineModelManager.getInstance().needsRebuild(new String[]{"王五"}, null, null, keys, false));
        assertTrue(OfflineModelManager.getInstance().needsRebuild(new String[]{"赵六"}, null, null, keys, false));
    }
}
