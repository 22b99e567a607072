package com.torsazo.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the weather server on 127.0.0.1: GET .../api/extra/search?task=public.weather&
 * address=X answers {"data":{"params":{"queryDate":W}}} with the weather W stored for X, and 404
 * for a place it has none for. Keeps the search queries it was sent (other servers the one setting points here,
 * such as the speech SDK's time service, get a 404).
 */
public class WeatherServer implements AutoCloseable {
  private final HttpServer server;
  private final Map<String, String> weatherByAddress = new ConcurrentHashMap<>();
  public final List<Map<String, String>> queries = new CopyOnWriteArrayList<>();

  public WeatherServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
      if (exchange.getRequestURI().getPath().endsWith("/api/extra/search")) {
        queries.add(query);
      }
      String weather = "public.weather".equals(query.get("task"))
          && exchange.getRequestURI().getPath().endsWith("/api/extra/search")
          ? weatherByAddress.get(String.valueOf(query.get("address"))) : null;
      byte[] body = weather == null ? new byte[0]
          : ("{\"data\":{\"params\":{\"queryDate\":" + weather + "}}}")
              .getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(weather == null ? 404 : 200, body.length == 0 ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  /** The address to give ServerSettings. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** Stores the weather (a JSON object) served for a place. */
  public void put(String address, String weatherJson) {
    weatherByAddress.put(address, weatherJson);
  }

  private static Map<String, String> parse(String raw) throws UnsupportedEncodingException {
    Map<String, String> map = new HashMap<>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int i = pair.indexOf('=');
        if (i > 0) {
          map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
      }
    }
    return map;
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
