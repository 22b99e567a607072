package stubs.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in on 127.0.0.1 for the servers of the account part that are not rebuilt: the feedback
 * server (POST /api/feedback keeps each report it is sent) and the update server
 * (GET /api/latest.json answers the newest release it holds for the app and channel asked for,
 * when it is newer than "curversion"; releases are put in with {@link #publish}).
 */
public class AccountPartServer implements AutoCloseable {
    public final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> releases = new ArrayList<>();
    private final HttpServer server;

    public AccountPartServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/feedback", this::onFeedback);
        server.createContext("/api/latest.json", this::onLatest);
        server.start();
    }

    /** The address to give ServerSettings ("app.server"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void publish(JSONObject release) {
        releases.add(release);
    }

    private void onFeedback(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{}");
            return;
        }
        try {
            JSONObject report = new JSONObject(read(exchange.getRequestBody()));
            int id;
            synchronized (this) {
                feedback.add(report);
                id = feedback.size();
            }
            send(exchange, 200, new JSONObject().put("status", "ok").put("id", id).toString());
        } catch (JSONException e) {
            send(exchange, 400, "{}");
        }
    }

    private void onLatest(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int current = Integer.parseInt(query.getOrDefault("curversion", "0"));
        JSONObject newest = null;
        synchronized (this) {
            for (JSONObject release : releases) {
                if (release.optString("app").equals(query.get("app"))
                        && release.optString("channel").equals(query.get("channel"))
                        && Integer.parseInt(release.optString("number", "0")) > current
                        && (newest == null || Integer.parseInt(release.optString("number"))
                        > Integer.parseInt(newest.optString("number")))) {
                    newest = release;
                }
            }
        }
        send(exchange, 200, newest == null ? "{}" : newest.toString());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
