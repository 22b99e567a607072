/*
 * Sends requests to the sleep-music server through one shared OkHttp client, each with the session
 * token as a bearer header. Public methods pick a path and, for posts, a JSON body; enqueue runs
 * the call in the background and hands each answer back through the main-thread handler. A network
 * failure, a non-success status or a body that is not a JSON object all reach the caller as null.
 */
package com.torsazo.companion.sleep.music.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.companion.aw.base.ServerSettings;

import java.io.IOException;

import app.core.UserSession;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the sleep-music server for the signed-in account: albums, an album's purchase facts,
 * orders and their verification, and the VIP page address. Answers come on the main thread.
 */
public class MusicApi {
    public static final String BASE_URL = "https://music.example/api/sleep/";
    /**
     * A single client serves every request, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MusicApi INSTANCE = new MusicApi();

    /**
     * Every answer is posted to the main looper, so Answer callbacks may touch views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Hears the JSON answer, or null when there was none (no server, or an error status). */
    public interface Answer {
        void onAnswer(JsonObject body);
    }

    public static MusicApi getInstance() {
        return INSTANCE;
    }

    public void albums(Answer answer) {
        get("albums", answer);
    }

    public void payInfo(int albumId, Answer answer) {
        get("pay_info?albumId=" + albumId, answer);
    }

    /** type 1: an album (albumId), type 2: a VIP membership (vipType). */
    public void createOrder(int type, int albumId, int vipType, Answer answer) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        // All three ids are sent whatever the type, so the one the type does not use still goes
        // with the value passed.
        body.addProperty("albumId", albumId);
        body.addProperty("vipType", vipType);
        post("order", body, answer);
    }

    /** Has the server check a store purchase (token) for the order; "status" 2 is paid. */
    public void verifyOrder(String orderNo, String productId, String purchaseToken,
                            String signature, Answer answer) {
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", orderNo);
        body.addProperty("productId", productId);
        body.addProperty("purchaseToken", purchaseToken);
        body.addProperty("signature", signature);
        post("order/verify", body, answer);
    }

    public void vipUrl(Answer answer) {
        get("vip/url", answer);
    }

    private Request.Builder request(String path) {
        String token = UserSession.getToken();
        // With no session token the header is still sent, as "Bearer " with nothing after it.
        return new Request.Builder().url(ServerSettings.url(BASE_URL + path))
                .header("Authorization", "Bearer " + (token == null ? "" : token));
    }

    private void get(String path, Answer answer) {
        enqueue(request(path).get().build(), answer);
    }

    private void post(String path, JsonObject body, Answer answer) {
        enqueue(request(path).post(RequestBody.create(body.toString(),
                MediaType.get("application/json"))).build(), answer);
    }

    private void enqueue(Request request, Answer answer) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancelled calls land here and are reported as
                // null.
                main.post(() -> answer.onAnswer(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject body = null;
                try {
                    if (response.isSuccessful()) {
                        // Malformed JSON makes the parser throw, and a body that parses to an
                        // array or a primitive makes getAsJsonObject throw; both are caught below
                        // and give null.
                        body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    body = null;
                } finally {
                    // Closing in finally releases the response whether or not parsing worked.
                    response.close();
                }
                // Copied into a final local because the lambda cannot capture body, which is
                // reassigned.
                JsonObject result = body;
                main.post(() -> answer.onAnswer(result));
            }
        });
    }
}
