package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the firmware update server on 127.0.0.1: answers the update check
 * (GET /api/latest.json?app=&channel=&uid=&curversion=) from the releases published to it,
 * hands out the link of a release (GET /firmware/<name>) and serves its image (GET /files/<name>).
 */
public class FirmwareServer {
    private static final class Release {
        final String version;
        final byte[] image;

        Release(String version, byte[] image) {
            this.version = version;
            this.image = image;
        }
    }

    private final HttpServer server;
    private final Map<String, Release> releases = new HashMap<>();

    public FirmwareServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/latest.json", this::latest);
        server.createContext("/firmware/", this::link);
        server.createContext("/files/", this::file);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Publishes a release of an app's channel. */
    public synchronized void publish(String app, String channel, String version, byte[] image) {
        releases.put(app + "/" + channel, new Release(version, image));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private void latest(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String key = q.get("app") + "/" + q.get("channel");
        Release release;
        synchronized (this) {
            release = releases.get(key);
        }
        String current = q.getOrDefault("curversion", "0");
        String json;
        if (release != null && compare(release.version, current) > 0) {
            json = "{\"version\":\"" + release.version + "\",\"url\":\"http://updates.example/firmware/"
                    + key.replace('/', '_') + "\"}";
        } else {
            json = "{\"version\":\"" + current + "\",\"url\":\"\"}";
        }
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void link(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/firmware/".length());
        String json = "{\"url\":\"http://updates.example/files/" + name + "\"}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Release release;
        synchronized (this) {
            release = releases.get(name.replaceFirst("_", "/"));
        }
        if (release == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, release.image);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
