package com.torsazo.stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the translation and conversation-record services (no real server) on 127.0.0.1:
 * it lists the languages it was given, translates with the phrases it was taught (by language
 * pair), keeps the conversations sent with is_save per widget (newest first) and deletes them.
 */
public class TranslateServer implements AutoCloseable {

    private final HttpServer server;
    private final Gson gson = new Gson();
    public final List<Map<String, String>> languages = new ArrayList<>();
    private final Map<String, String> phrases = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private long nextId = 1;

    public TranslateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addLanguage(String code, String enName) {
        Map<String, String> language = new LinkedHashMap<>();
        language.put("code", code);
        language.put("enName", enName);
        languages.add(language);
    }

    public void teach(String from, String to, String text, String translation) {
        phrases.put(from + "|" + to + "|" + text, translation);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> q = query(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        int code = 200;
        if (path.endsWith("/speech/supportedLanguage")) {
            answer.put("status", "ok");
            answer.put("data", languages);
        } else if (path.endsWith("/speech/recognition/conversation") && "POST".equals(method)) {
            String translation = phrases.get(q.get("from_language") + "|" + q.get("to_language") + "|" + q.get("text"));
            if (translation == null) {
                code = 404;
            } else {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("src_text", q.get("text"));
                item.put("dst_text", translation);
                item.put("src_lang", q.get("from_language"));
                item.put("dst_lang", q.get("to_language"));
                answer.put("status", "ok");
                answer.put("data", java.util.Collections.singletonMap("item", item));
                if (Boolean.parseBoolean(q.get("is_save"))) {
                    Map<String, Object> content = new LinkedHashMap<>();
                    content.put("source_text", q.get("text"));
                    content.put("translated_text", translation);
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("id", nextId++);
                    record.put("timestamp", System.currentTimeMillis());
                    record.put("content", content);
                    records.computeIfAbsent(q.get("widget_id"), k -> new ArrayList<>()).add(0, record);
                }
            }
        } else if (path.endsWith("/widget/msg/record") && "GET".equals(method)) {
            answer.put("records", records.getOrDefault(q.get("widget_id"), new ArrayList<>()));
        } else if (path.endsWith("/widget/msg/record") && "DELETE".equals(method)) {
            List<Map<String, Object>> removed = records.remove(q.get("widget_id"));
            answer.put("status", "ok");
            answer.put("deleted", removed == null ? 0 : removed.size());
        } else {
            code = 404;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
