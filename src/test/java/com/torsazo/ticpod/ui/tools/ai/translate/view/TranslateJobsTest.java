/*
 * Robolectric tests of the translate screen, its presenter and the history screen, first as whole
 * jobs and then as single rules. setUp registers binders for DefaultGattBleService and PairService
 * with the shadow application, so the screen's bind calls connect to service instances created
 * here. It also starts a TranslateServer that ServerSettings points to, taught one sentence for
 * the saved language pair. Server replies arrive off the main thread, so await() drains the main
 * looper again and again until a condition holds. The rule tests get a fresh screen from host()
 * and call the presenter or its nested classes directly.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.speech.stub.SpeechServerStub;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.stubs.server.TranslateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.core.AppPrefs;
import app.core.ExitDialogPresenterView;
import app.core.GestureViewIds;
import app.core.TicAiToolApiModule;
import app.core.TranslateModel;
import app.core.TranslatePresenter;
import app.core.TranslateResponse;
import app.core.SpeechTranslator;
import app.core.ViewIds;
import com.torsazo.ticpod.ble.fastble.exception.OtherException;
import kotlin.Unit;
import rx.Observer;

/**
 * The earbuds' translation jobs (translate a spoken sentence, the mode dialogs, the history),
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateJobsTest {

    /**
     * A new server for each test; setUp points ServerSettings at it and tearDown closes it.
     */
    private TranslateServer server;
    /**
     * Kept so that tearDown can destroy the pair service that setUp created.
     */
    private ServiceController<PairService> pairService;

    /** The earbuds' pair service the translate screen binds, with its GATT service. */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands this binder to any bindService for the component, so the screen
        // reaches a service built and created here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaiaGattBleService.DefaultGattBleService.class),
                Robolectric.buildService(GaiaGattBleService.DefaultGattBleService.class).create().get().onBind(new Intent()));
        // Only create() runs here; the controller is kept so tearDown can call destroy().
        pairService = Robolectric.buildService(PairService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PairService.class),
                pairService.get().onBind(new Intent()));
        server = new TranslateServer();
        System.setProperty(ServerSettings.KEY, server.url());
        // The sentence is keyed by the codes AppPrefs holds, the same ones the screen and
        // TranslateModel read, so "你好" comes back as "hello" only for that pair.
        server.teach(AppPrefs.getFromLangCode(), AppPrefs.getToLangCode(), "你好", "hello");
    }

    @After
    public void tearDown() {
        pairService.destroy();
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of draining the main looper and sleeping 10 ms, about five seconds
        // in all, and stops early once the condition holds; results posted from other threads only
        // show after a drain.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A condition still false after the last round fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, returning null
     * if none matches; Buttons are TextViews, so dialog buttons are found by their label.
     */
    static View withText(View view, String text) {
        // contentEquals compares characters, so styled CharSequence text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRecognisedSentenceIsTranslatedByTheServerAndShown() throws Exception {
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();

        // The recognizer's result JSON goes straight to its listener, with no microphone involved.
        SpeechTranslator.getInstance().getRecognizerListener().onResult("{\"query\":\"你好\"}");

        TextView output = activity.findViewById(GestureViewIds.tvLanguageOutput);
        // The translation comes back from the server off the main thread, so the output is polled
        // instead of read once.
        await(() -> "hello".contentEquals(output.getText()));
    }

    @Test
    public void aSessionOfTheScreenIsRecognisedByTheSpeechServerTheAppConnected() throws Exception {
        SpeechServerStub speech = new SpeechServerStub();
        // Reusing the key points the app at the speech stub for this test, replacing the address
        // that setUp set.
        System.setProperty(ServerSettings.KEY, speech.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();

        activity.onStartTranslate((byte) 0);
        // The first start signal is awaited before stopping, so the stop cannot come before the
        // session has started.
        await(() -> !speech.startSignals.isEmpty());
        activity.onStopTranslate((byte) 0);
        assertEquals("YOUR_APP_KEY", speech.startSignals.get(0).getString("appkey"));
        speech.close();
    }

    @Test
    public void modeDialogsSaveAndResolveTheModeThroughThePresenter() {
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        TranslatePresenter presenter = activity.speechPresenter;
        ExitDialogPresenterView dialogs = activity.getExitDialogs();
        // The dialogs' confirm button is found through withText by this label.
        String ok = activity.getString(com.torsazo.companion.aw.R.string.translate_action_button);

        presenter.saveTranslateMode(1);
        // With mode 1 saved, confirming the retry dialog leaves mode 0 saved.
        dialogs.showRetryDialog();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok).performClick();
        assertEquals(0, presenter.getSavedTranslateMode());

        // No earbuds connected: leaving mode 2 resolves to the phone-only mode 0.
        presenter.saveTranslateMode(2);
        dialogs.showExitDialog();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok).performClick();
        assertEquals(0, presenter.getSavedTranslateMode());

        // A back press asks first; leaving finishes the screen.
        activity.onBackPressed();
        String leave = activity.getString(com.torsazo.companion.aw.R.string.translate_confirm_accept);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), leave).performClick();
        // Lets the finish that the click posted run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyListsTheSavedTranslationsAndClearAllEmptiesIt() throws Exception {
        // A one-element array lets the anonymous observer hand its reply back to the test.
        TranslateResponse[] saved = new TranslateResponse[1];
        // The translation is made through TranslateModel first, so the server holds one record
        // when the history screen loads.
        new TranslateModel().translate(null, AppPrefs.getClientId(), "你好", AppPrefs.getFromLangCode(),
                AppPrefs.getToLangCode(), "32", true, UUID.randomUUID().toString(), true,
                new Observer<TranslateResponse>() {
                    public void onNext(TranslateResponse r) { saved[0] = r; }
                    public void onError(Throwable e) { }
                    public void onCompleted() { }
                });
        await(() -> saved[0] != null);

        TranslateActivity host = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        // The more button opens a dialog whose history row starts CommunicateHistoryActivity; the
        // intent is read from the application's shadow.
        host.findViewById(com.torsazo.companion.aw.R.id.tvTranslateMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.llDialogHistory).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommunicateHistoryActivity.class.getName(), started.getComponent().getClassName());

        CommunicateHistoryActivity history =
                Robolectric.buildActivity(CommunicateHistoryActivity.class, started).setup().get();
        // The history adapter fills asynchronously, so its count is polled.
        await(() -> history.adapter.getCount() == 1);
        assertEquals("hello", history.adapter.getData().get(0).getContent().getTranslatedText());

        // The clear item is looked up in the action menu by the Y0 id.
        MenuItem clear = history.actionMenuView.getMenu().findItem(GestureViewIds.Y0);
        history.onMenuItemClick(clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.adapter.getCount());
        assertEquals(View.VISIBLE, history.emptyView.getVisibility());
        // A new api module asks the server itself, polling until the records for the client id
        // come back empty.
        TicAiToolApiModule api = new TicAiToolApiModule();
        await(() -> api.historyApi.getRecords(null, AppPrefs.getClientId(), "", "20")
                .toBlocking().first().getRecords().isEmpty());
    }

    // Rules the jobs rest on.

    static TranslateActivity host() {
        // A fully set-up screen whose presenter the rule tests use.
        return Robolectric.buildActivity(TranslateActivity.class).setup().get();
    }

    @Test
    public void resolveTranslateModeKeepsThreeAndFallsBackWithoutTheRightEarbuds() {
        TranslatePresenter presenter = host().speechPresenter;
        // Mode 3 resolves to itself while no device is connected.
        presenter.saveTranslateMode(3);
        assertEquals(3, presenter.resolveTranslateMode());

        presenter.saveTranslateMode(1);
        // Mode 1 falls back to 0 while no device is connected.
        assertEquals(0, presenter.resolveTranslateMode());

        BluetoothDevice earbuds = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(earbuds).setName("TicPods 2 Pro");
        // With a device connected under the name set here, mode 2 resolves to 1, and
        // resolveTranslateMode saves that 1 as well.
        presenter.setConnectedDevice(earbuds);
        presenter.saveTranslateMode(2);
        assertEquals(1, presenter.resolveTranslateMode());
        assertEquals(1, presenter.getSavedTranslateMode());
    }

    @Test
    public void onlyTheTranslateOpcodesCountAsAcknowledged() {
        TranslatePresenter presenter = host().speechPresenter;
        AtomicInteger acked = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();
        // The callback takes its acknowledged and failed actions as Kotlin functions, which is why
        // each lambda returns Unit.INSTANCE.
        TranslatePresenter.WriteCallback callback = new TranslatePresenter.WriteCallback(presenter,
                () -> { acked.incrementAndGet(); return Unit.INSTANCE; },
                () -> { failed.incrementAndGet(); return Unit.INSTANCE; });

        // Six successful writes, five with one-byte payloads and one empty, produce four
        // acknowledgements.
        for (byte opcode : new byte[]{0x04, 0x05, 0x07, 0x08, 0x06}) {
            callback.onWriteSuccess(1, 1, new byte[]{opcode});
        }
        callback.onWriteSuccess(1, 1, new byte[0]);
        // The failure runs only the failed action, and only once.
        callback.onOperateFailure(new OtherException("write failed"));

        assertEquals(4, acked.get());
        assertEquals(1, failed.get());
    }

    @Test
    public void sameLanguagesAreAnsweredLocallyWithTheTextItself() {
        // The stand-in server was taught nothing in English: the answer comes from the task itself.
        TranslateActivity host = host();
        // With both languages set to "en-US" the task answers with the input itself; run() is
        // called directly, so it finishes on the test thread before the asserts.
        new TranslatePresenter.TranslateTask(host.speechPresenter, TranslateActivity.sessionIdMicrophone, true,
                "en-US", "en-US", "good morning").run();

        TextView translated = host.findViewById(GestureViewIds.tvLanguage1Translated);
        // The local answer shows as the hint of tvLanguage1Translated, and getTranslateHint
        // returns the same text.
        assertEquals("good morning", translated.getHint().toString());
        assertEquals("good morning", host.speechPresenter.getTranslateHint("en-US", "good morning"));
    }
}
