package com.torsazo.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the log upload server on 127.0.0.1: POST /log/realtime keeps the posted text and
 * answers 200; anything else 404.
 */
public class LogServer implements AutoCloseable {
  private final HttpServer server;
  public final List<String> realtime = new CopyOnWriteArrayList<>();
  private volatile CountDownLatch received = new CountDownLatch(1);

  public LogServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      boolean ok = "POST".equals(exchange.getRequestMethod())
          && "/log/realtime".equals(exchange.getRequestURI().getPath());
      if (ok) {
        realtime.add(read(exchange.getRequestBody()));
      }
      exchange.sendResponseHeaders(ok ? 200 : 404, -1);
      exchange.close();
      if (ok) {
        received.countDown();
      }
    });
    server.start();
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** Waits up to the given seconds for a realtime post. */
  public boolean awaitPost(long seconds) throws InterruptedException {
    return received.await(seconds, TimeUnit.SECONDS);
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
