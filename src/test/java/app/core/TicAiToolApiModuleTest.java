/*
 * Tests TicAiToolApiModule against a TranslateServer whose URL is placed in ServerSettings.KEY
 * before each test and cleared after it. The server is given languages with addLanguage and phrase
 * pairs with teach. The language list is read with a blocking first(). Translate, history and
 * delete take an Observer, so Collector.await pumps the main looper until it completes or errors.
 * The second test sends a phrase and a target that were never taught and expects an HttpException
 * with no items.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.stubs.server.TranslateServer;
import com.torsazo.ticpod.ui.tools.ai.translate.bean.SupportedLanguageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

@RunWith(RobolectricTestRunner.class)
public class TicAiToolApiModuleTest {

    private TranslateServer server;

    @Before
    public void setUp() throws Exception {
        server = new TranslateServer();
        System.setProperty(ServerSettings.KEY, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    /** Collects what an Observer hears, on the main thread. */
    static class Collector<T> implements Observer<T> {
        final List<T> items = new ArrayList<>();
        Throwable error;
        boolean done;

        public void onNext(T t) { items.add(t); }
        public void onError(Throwable e) { error = e; done = true; }
        public void onCompleted() { done = true; }

        /**
         * Same five-second looper pump as elsewhere, but without its own assertion; on a timeout
         * done stays false and the next assertion fails on the empty items list.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void languagesTranslationAndItsHistoryComeFromTheServer() throws Exception {
        server.addLanguage("en", "English");
        server.addLanguage("fr", "French");
        server.teach("en", "fr", "good morning", "bonjour");
        TicAiToolApiModule api = new TicAiToolApiModule();

        // toBlocking().first() waits on the calling thread, so no looper pumping is needed here.
        SupportedLanguageBean languages = api.getSupportedLanguages().toBlocking().first();
        // Index 1 is the second language added, so the server keeps addLanguage order.
        assertEquals("fr", languages.data.get(1).code);

        Collector<TranslateResponse> translated = new Collector<>();
        // "w1" is the id the history and delete calls below use to find this translation.
        api.getTranslateText("token", 32, "good morning", "en", "fr", "w1", true, "m1", true, translated);
        translated.await();
        assertEquals("bonjour", translated.items.get(0).getData().getItem().getDstText());

        Collector<HistoryRecordResponse> history = new Collector<>();
        api.getHistoryMsg("token", "w1", "", "20", history);
        history.await();
        assertEquals("bonjour", history.items.get(0).getRecords().get(0).getContent().getTranslatedText());

        Collector<DeleteRecordResponse> deleted = new Collector<>();
        api.deleteHistoryMsg("token", "w1", deleted);
        deleted.await();
        // The one translation stored under "w1" is the one record deleted.
        assertEquals(1, deleted.items.get(0).deleted);
    }

    @Test
    public void aPhraseTheServerCannotTranslateReachesTheObserverAsAnError() throws Exception {
        Collector<TranslateResponse> translated = new Collector<>();
        // "unknown" was never taught and "de" never added, so the server answers with an HTTP
        // error.
        new TicAiToolApiModule().getTranslateText("token", 32, "unknown", "en", "de", "w2", true, "m2", false, translated);
        translated.await();
        assertTrue(translated.error instanceof retrofit2.adapter.rxjava.HttpException);
        assertTrue(translated.items.isEmpty());
    }
}
