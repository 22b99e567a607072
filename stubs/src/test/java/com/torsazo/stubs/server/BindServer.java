package com.torsazo.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.be.gondar.GondarProto;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the earbuds bind service (no real server) on 127.0.0.1: POST .../device/bind
 * (protobuf TicpodInfo, "token" header) binds the earbuds under that token, keeping what it was
 * sent by bd_addr; GET .../device/bind?bd_addr= answers what it keeps for that address. Replies
 * are protobuf TicpodResp: err_msg "success" with the earbuds, or an error without them.
 */
public class BindServer implements AutoCloseable {

    private final HttpServer server;
    public final Map<String, GondarProto.TicpodInfo> bound = new LinkedHashMap<>();

    public BindServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        GondarProto.TicpodResp.Builder resp = GondarProto.TicpodResp.newBuilder();
        if (!exchange.getRequestURI().getPath().endsWith("/device/bind")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        synchronized (bound) {
            if ("POST".equals(exchange.getRequestMethod())) {
                GondarProto.TicpodInfo info = GondarProto.TicpodInfo.parseFrom(exchange.getRequestBody());
                String token = exchange.getRequestHeaders().getFirst("token");
                if (token == null || token.isEmpty()) {
                    resp.setErrCode(401).setErrMsg("no token");
                } else if (info.getBdAddr().isEmpty()) {
                    resp.setErrCode(400).setErrMsg("no bd_addr");
                } else {
                    bound.put(info.getBdAddr(), info);
                    resp.setErrMsg("success").setTicpodData(GondarProto.TicpodData.newBuilder().addTicpodInfos(info));
                }
            } else {
                String query = exchange.getRequestURI().getQuery();
                String address = query != null && query.startsWith("bd_addr=") ? query.substring(8) : "";
                GondarProto.TicpodInfo info = bound.get(address);
                if (info == null) {
                    resp.setErrCode(404).setErrMsg("not bound");
                } else {
                    resp.setErrMsg("success").setTicpodData(GondarProto.TicpodData.newBuilder().addTicpodInfos(info));
                }
            }
        }
        byte[] body = resp.build().toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
