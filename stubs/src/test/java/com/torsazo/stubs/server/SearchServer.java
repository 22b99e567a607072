package com.torsazo.stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * Stands in for the watch query (search/Q&A) server on 127.0.0.1: POST /search/qa/ keeps the
 * posted question and answers it gzip-compressed with the question it was sent; anything else 404.
 */
public class SearchServer implements AutoCloseable {
  private final HttpServer server;
  public final List<String> questions = new CopyOnWriteArrayList<>();
  private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

  public SearchServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      boolean ok = "POST".equals(exchange.getRequestMethod())
          && "/search/qa/".equals(exchange.getRequestURI().getPath());
      if (!ok) {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
        return;
      }
      String question = read(exchange.getRequestBody());
      questions.add(question);
      ByteArrayOutputStream zipped = new ByteArrayOutputStream();
      try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
        gz.write(question.getBytes(StandardCharsets.UTF_8));
      }
      exchange.sendResponseHeaders(200, zipped.size());
      try (OutputStream out = exchange.getResponseBody()) {
        zipped.writeTo(out);
      }
      received.add(question);
    });
    server.start();
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** The next question posted, waiting up to the given seconds (null when none came). */
  public String awaitQuestion(long seconds) throws InterruptedException {
    return received.poll(seconds, TimeUnit.SECONDS);
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    return out.toString(StandardCharsets.UTF_8.name());
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
