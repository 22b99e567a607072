package stubs.health;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account and health servers on 127.0.0.1: it keeps the health profiles it is
 * sent (per accountId) and the third-party links (per accountId and service) and answers from
 * them. Point the app at it with System.setProperty("app.server", stub.url()).
 */
public class HealthServerStub implements AutoCloseable {
    public final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    public final Map<String, Boolean> links = new ConcurrentHashMap<>();
    private final HttpServer server;

    public HealthServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/account/v1/health_profile", this::profile);
        server.createContext("/fitness/v1/auth", this::auth);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** POST stores the profile of its accountId; GET ?accountId= returns it (404 when none). */
    private void profile(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject profile = JsonParser.parseString(body(exchange)).getAsJsonObject();
            if (!profile.has("accountId")) {
                reply(exchange, 400, "{\"success\":false}");
                return;
            }
            profiles.put(profile.get("accountId").getAsString(), profile);
            reply(exchange, 200, "{\"success\":true}");
        } else {
            JsonObject profile = profiles.get(query(exchange, "accountId"));
            reply(exchange, profile == null ? 404 : 200, profile == null ? "{}" : profile.toString());
        }
    }

    /**
     * GET ?accountId= answers which services are linked; POST {accountId, service, linked}
     * links or unlinks one.
     */
    private void auth(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject request = JsonParser.parseString(body(exchange)).getAsJsonObject();
            links.put(request.get("accountId").getAsString() + "/" + request.get("service").getAsString(),
                    request.get("linked").getAsBoolean());
            reply(exchange, 200, "{\"success\":true}");
            return;
        }
        String account = query(exchange, "accountId");
        JsonObject state = new JsonObject();
        state.addProperty("success", true);
        state.addProperty("strava", links.getOrDefault(account + "/strava", false));
        state.addProperty("runkeeper", links.getOrDefault(account + "/runkeeper", false));
        reply(exchange, 200, state.toString());
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(key) && kv.length == 2) {
                    return kv[1];
                }
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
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
