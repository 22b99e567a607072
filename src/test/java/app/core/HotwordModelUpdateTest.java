/*
 * Hotword model tests against a local SpeechServerStub, whose base URL reaches the code through
 * the ServerSettings.KEY system property. The first two tests start SpeechService online and then
 * send the update-start broadcast. Downloads and installs finish off the main thread, so the tests
 * alternate sleeps with main-looper idling, each under a 20 s deadline. The third test calls
 * HotwordUpdater directly to check that a model is announced only when the downloaded file's md5
 * matches.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.speech.SpeechService;
import com.torsazo.speech.stub.SpeechServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Hotword models: SpeechService unpacks the default model, and the updater installs a newer one. */
@RunWith(RobolectricTestRunner.class)
public class HotwordModelUpdateTest {
    SpeechServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new SpeechServerStub();
        // The property must be set before the service starts so that its requests go to the stub;
        // tearDown clears it so later tests do not inherit it.
        System.setProperty(ServerSettings.KEY, server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    /** Starts the speech service online and waits until its initialisation has run. */
    private static void startSpeechService() throws Exception {
        SpeechService service = Robolectric.setupService(SpeechService.class);
        Bundle params = new Bundle();
        params.putString("params_key_appkey", "test-key");
        params.putBoolean("params_key_enable_online", true);
        service.initialize(params);
        // The test relies on this empty task finishing after the initialisation work that
        // initialize queued ahead of it; the 20 s bound turns a hang into a failure.
        service.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void defaultModelLoadsAndAVerifiedUpdateReplacesIt() throws Exception {
        startSpeechService();
        // Before any update, the default phone model is unpacked and its version is registered.
        assertTrue(SpeechConfig.modelPath().endsWith("phone_zh.model"));
        assertTrue(HotwordModelManager.getInstance().getVersions().contains("phone"));

        byte[] newer = "version=phone_2\n".getBytes(StandardCharsets.UTF_8);
        // The stub now offers these bytes as version 2 of the phone model.
        server.putModel("phone", newer, 2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.torsazo.update.START"));
        shadowOf(Looper.getMainLooper()).idle();

        long deadline = System.currentTimeMillis() + 20000;
        // An installed model file is named after the md5 of its content plus ".phone", so the loop
        // waits until the model path switches to that name.
        String expected = SpeechServerStub.md5(newer) + ".phone";
        while (!new File(SpeechConfig.modelPath()).getName().equals(expected) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, new File(SpeechConfig.modelPath()).getName());
        // Confirms that the update came through a check request for the phone type.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("/hotword/check?type=phone")));
    }

    @Test
    public void aCheckThatFindsNoUpdateDoesNotBlockTheNextCheck() throws Exception {
        startSpeechService();

        // The server offers no model, so every check finds no update.
        long deadline = System.currentTimeMillis() + 20000;
        // Keeps broadcasting until the stub has seen two checks. If a check that found no update
        // left the updater busy, the count would stay at 1 until the deadline.
        while (server.requests.stream().filter(r -> r.contains("/hotword/check?type=phone")).count() < 2
                && System.currentTimeMillis() < deadline) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.torsazo.update.START"));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, server.requests.stream().filter(r -> r.contains("/hotword/check?type=phone")).count());
    }

    @Test
    public void aDownloadWhoseMd5DoesNotMatchIsNotAnnounced() throws Exception {
        HotwordUpdater updater = new HotwordUpdater(RuntimeEnvironment.getApplication(), "phone");
        File download = File.createTempFile("model", ".phone");
        java.nio.file.Files.write(download.toPath(), "version=phone_3\n".getBytes(StandardCharsets.UTF_8));
        final boolean[] announced = {false};
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        announced[0] = true;
                    }
                }, new android.content.IntentFilter("com.torsazo.update.HOTWORD_MODEL"));
        // This digest does not match the file, so nothing may be announced.
        updater.onDownloadFinished(download, "00000000000000000000000000000000", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!announced[0]);
        // A rejected file is deleted, which is why the same path is written again before the
        // second attempt.
        assertTrue("a rejected download is deleted", !download.exists());
        java.nio.file.Files.write(download.toPath(), "version=phone_3\n".getBytes(StandardCharsets.UTF_8));
        // With the file's real md5 the download is accepted and the model broadcast is sent.
        updater.onDownloadFinished(download, FileHashing.md5(download), 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(announced[0]);
    }
}
