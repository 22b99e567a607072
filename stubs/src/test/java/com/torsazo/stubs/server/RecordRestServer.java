package com.torsazo.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for a REST server of the app's Volley calls (no real server): on 127.0.0.1, POST stores the JSON body
 * at its path and answers it back; GET answers what is stored at the path (404 if nothing), only with the
 * appkey query parameter the server was made with (else 401); an error answer is {"status":code}.
 */
public class RecordRestServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, byte[]> records = new ConcurrentHashMap<>();
    private final String appkey;

    public RecordRestServer(String appkey) throws IOException {
        this.appkey = appkey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] answer = null;
        int status;
        if ("POST".equals(exchange.getRequestMethod())) {
            answer = read(exchange.getRequestBody());
            records.put(path, answer);
            status = 200;
        } else if (query == null || !query.contains("appkey=" + appkey)) {
            status = 401;
        } else {
            answer = records.get(path);
            status = answer == null ? 404 : 200;
        }
        if (answer == null) {
            answer = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }        exchange.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
