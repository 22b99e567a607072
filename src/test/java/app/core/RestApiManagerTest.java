/*
 * Runs RestApiManager.execute against a RecordRestServer that is created with appkey "key-1"
 * before each test and closed after it. Request beans supply method, URL, appkey and an optional
 * body. The Result listener records onSuccess or onError, and await pumps the main looper until
 * one of them has run. The tests cover a POST followed by a GET of the same path parsed into Item,
 * a 404 reported as an error, and the offline path.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.torsazo.companion.account.network.api.RequestBean;
import com.torsazo.stubs.server.RecordRestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** RestApiManager.execute through the app's Volley queue against a REST stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RestApiManagerTest {

    /**
     * Public fields and the default constructor let the JSON answer be filled in, e.g.
     * {"name":"lamp","count":3} gives name "lamp" and count 3.
     */
    public static class Item {
        public String name;
        public int count;
    }

    /**
     * POST request; body hands the JSON text over as UTF-8 bytes.
     */
    static class SaveItem extends RequestBean<Item> {
        final String url;
        final String json;

        SaveItem(String url, String json) {
            this.url = url;
            this.json = json;
        }

        @Override public int method() { return Request.Method.POST; }
        @Override public String url() { return url; }
        /**
         * Must equal the key the server is built with in setUp.
         */
        @Override public String getAppkey() { return "key-1"; }
        @Override public byte[] body() { return json.getBytes(StandardCharsets.UTF_8); }
    }

    /**
     * GET request with no body override, so it sends only the URL and appkey.
     */
    static class GetItem extends RequestBean<Item> {
        final String url;

        GetItem(String url) {
            this.url = url;
        }

        @Override public int method() { return Request.Method.GET; }
        @Override public String url() { return url; }
        @Override public String getAppkey() { return "key-1"; }
    }

    /** Collects what the listener got. */
    static class Result implements RestRequest.Listener<Item> {
        Item item;
        VolleyError error;
        boolean noNetwork;
        boolean done;

        @Override public void onSuccess(Item response) { item = response; done = true; }
        @Override public void onError(VolleyError e, boolean offline) { error = e; noNetwork = offline; done = true; }

        /**
         * Pumps the main looper up to 500 times with 10 ms sleeps, about five seconds, because the
         * listener is only called when queued main-looper work runs.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails with "no answer" instead of returning a Result whose fields are still null.
            assertTrue("no answer", done);
            return this;
        }
    }

    private RecordRestServer server;

    @Before
    public void setUp() throws Exception {
        server = new RecordRestServer("key-1");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void postsTheBodyThenGetsItBackWithTheAppkeyParsedIntoTheAnswerType() throws Exception {
        Result saved = new Result();
        RestApiManager.execute(null, new SaveItem(server.url("/items/7"), "{\"name\":\"lamp\",\"count\":3}"), saved);
        assertEquals("lamp", saved.await().item.name);

        Result loaded = new Result();
        RestApiManager.execute(null, new GetItem(server.url("/items/7")), loaded);
        // The GET reads the same path the POST wrote, so count 3 shows the server kept the posted
        // body.
        assertEquals(3, loaded.await().item.count);
    }

    @Test
    public void serverErrorsAndOfflineAreReportedToTheListener() throws Exception {
        Result missing = new Result();
        RestApiManager.execute(null, new GetItem(server.url("/items/none?lang=en")), missing);
        // A 404 is delivered through onError with the server response attached, and offline stays
        // false.
        assertEquals(404, missing.await().error.networkResponse.statusCode);
        assertEquals(false, missing.noNetwork);

        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, RestApiManager sees the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Result offline = new Result();
        // Offline, execute returns null and has already called onError with offline true, so no
        // await is needed.
        assertNull(RestApiManager.execute(null, new GetItem(server.url("/items/7")), offline));
        assertTrue(offline.done && offline.noNetwork);
    }
}
