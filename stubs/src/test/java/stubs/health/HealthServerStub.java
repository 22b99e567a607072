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
        server.createContext("/data/", this::data);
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
     * GET /data/auth/state?accountId= answers which services the account has linked; GET
     * /data/{service}/oauth/{accountId} is the end of a service's OAuth and links it; POST
     * /data/{service}/revoke (form accountId, token) unlinks it.
     */
    private void data(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 4 && "auth".equals(path[2]) && "state".equals(path[3])) {
            String account = query(exchange, "accountId");
            JsonObject state = new JsonObject();
            state.addProperty("success", true);
            for (String service : new String[] {"strava", "runkeeper"}) {
                JsonObject link = new JsonObject();
                link.addProperty("oauth", links.getOrDefault(account + "/" + service, false));
                state.add(service, link);
            }
            reply(exchange, 200, state.toString());
        } else if (path.length == 5 && "oauth".equals(path[3])) {
            links.put(path[4] + "/" + path[2], true);
            reply(exchange, 200, "{\"success\":true}");
        } else if (path.length == 4 && "revoke".equals(path[3]) && "POST".equals(exchange.getRequestMethod())) {
            String account = "";
            for (String pair : body(exchange).split("&")) {
                String[] kv = pair.split("=", 2);
                if ("accountId".equals(kv[0]) && kv.length == 2) {
                    account = kv[1];
                }
            }
            boolean known = links.remove(account + "/" + path[2]) != null;
            reply(exchange, 200, "{\"success\":" + known + "}");
        } else {
            reply(exchange, 404, "{}");
        }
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
