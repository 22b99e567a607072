/*
 * Keeps an estimate of server time by fetching it once over HTTP and then adding locally elapsed
 * time. requestServerTime sends an asynchronous OkHttp GET, and its callback parses a server_time
 * field from the JSON body. Under the class lock, the callback records that time with
 * SystemClock.elapsedRealtime() and sets the initialized flag. Until that happens,
 * getCurrentServerTime returns -1 and starts a request. The HTTP client is created lazily and
 * released after any successfully parsed response.
 */
package app.core;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torsazo.companion.aw.base.ServerSettings;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ServiceTimeSync {

    /**
     * Volatile so isSynced() can read it without the class lock; the response callback sets it
     * while holding the lock.
     */
    public static volatile boolean initialized = false;
    public static long serverTimeAtSync;
    /**
     * Recorded together with the server time; elapsedRealtime counts from boot and does not jump
     * when the wall clock is changed, so the difference taken later stays meaningful.
     */
    public static long syncElapsedRealtime;
    public static volatile OkHttpClient httpClient;
    /**
     * Applied only when a new client is built; later changes do not affect a client that already
     * exists.
     */
    public static int readTimeoutMs = 1500;
    public static int connectTimeoutMs = 30000;

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean setInitialized(boolean initialized) {
        ServiceTimeSync.initialized = initialized;
        return initialized;
    }

    public static long setServerTime(long serverTimeAtSync) {
        ServiceTimeSync.serverTimeAtSync = serverTimeAtSync;
        return serverTimeAtSync;
    }

    public static long setSyncElapsedRealtime(long syncElapsedRealtime) {
        ServiceTimeSync.syncElapsedRealtime = syncElapsedRealtime;
        return syncElapsedRealtime;
    }

    public static OkHttpClient setHttpClient(OkHttpClient httpClient) {
        ServiceTimeSync.httpClient = httpClient;
        return httpClient;
    }

    /**
     * Calls made before the first response arrives each enqueue their own request; the check
     * inside the lock in the callback keeps only the first valid result.
     */
    public static void requestServerTime(){
        if (isSynced()) {
            SpeechLogger.debug("ServiceTime", "has inited return");
            return;
        }
        // Double-checked creation so concurrent callers share one client.
        if (httpClient == null) {
            synchronized (ServiceTimeSync.class){
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                    httpClient.setConnectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
                    httpClient.setReadTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
                }
            }
        }
        HttpUrl tokenUrl = HttpUrl.parse(ServerSettings.url("http://time-service.example/get_time_info"));
        // FORCE_NETWORK bypasses the HTTP cache, because a cached response would carry an old
        // time.
        Request request = new Request.Builder().
                url(tokenUrl).
                get()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        OkHttpClient tempHTTPClient;
        // The callback of an earlier request can set httpClient to null between creation and this
        // point, so the field is read once under the lock and the null case returns without
        // sending.
        synchronized (ServiceTimeSync.class) {
            tempHTTPClient = httpClient;
        }
        if (tempHTTPClient == null) {
            SpeechLogger.debug("ServiceTime", "http client is null, init should be finished");
            return;
        }
        tempHTTPClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                SpeechLogger.warn("ServiceTime", "get service time failed");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                SpeechLogger.debug("ServiceTime", "response is " + response);
                if (!response.isSuccessful()) {
                    SpeechLogger.warn("ServiceTime", "response is not success");
                    response.body().close();
                    return;
                }
                try {
                    // -1 marks no value, and a negative parsed number is rejected the same way. A
                    // missing field or non-numeric text makes parseLong throw, which the outer
                    // catch logs; the finally closes the body on every path.
                    long serverTime = -1;
                    try {
                        JSONObject jsonObject = JSON.parseObject(response.body().string());
                        String serverTimeStr = jsonObject.getString("server_time");
                        serverTime = Long.parseLong(serverTimeStr);
                    } finally {
                        response.body().close();
                    }
                    if (serverTime < 0) {
                        SpeechLogger.debug("ServiceTime", "service time is not right abort");
                        return;
                    }
                    synchronized (ServiceTimeSync.class) {
                        if (!isInitialized()) {
                            setServerTime(serverTime);
                            setSyncElapsedRealtime(SystemClock.elapsedRealtime());
                            setInitialized(true);
                        } else {
                            SpeechLogger.debug("ServiceTime", "init has finish, abort");
                        }
                        // The client is dropped whether or not this response was the first to set
                        // the time.
                        setHttpClient(null);
                    }
                } catch (Exception e) {
                    SpeechLogger.warnWithThrowable("ServiceTime", "parse Service time failed", e);
                }
            }
        });
    }

    /**
     * Whether the server time has been synced.
     */
    public static boolean isSynced() {
        return initialized;
    }

    /**
     * Get current server time, return -1 if not initialized
     */
    public static long getCurrentServerTime() {
        if (!isSynced()) {
            SpeechLogger.debug("ServiceTime", "not init, begin init");
            requestServerTime();
            return -1;
        }
        // Example: if the server time 1,000,000 was stored at elapsed 50,000, a call at elapsed
        // 53,500 returns 1,003,500.
        long timeInterval = SystemClock.elapsedRealtime() - syncElapsedRealtime;
        return serverTimeAtSync + timeInterval;
    }
}
