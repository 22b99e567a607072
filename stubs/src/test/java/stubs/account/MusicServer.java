package stubs.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in on 127.0.0.1 for the sleep-music server under /api/sleep/: it holds the albums put in
 * with {@link #addAlbum} (their tracks are short silent WAV files it serves under /music/, sent
 * with their address encrypted as the app expects abroad), makes the orders it is asked for, and
 * counts an album as bought by an account (session token) only once it was sent a store purchase
 * token for that account's order of it.
 */
public class MusicServer implements AutoCloseable {
    /** The key the app uses abroad for track addresses, and its IV. */
    private static final String KEY = "Bs3YmlF+5QfeVA==";
    private static final String IV = "1234567812345678";

    public final List<JsonObject> albums = new ArrayList<>();
    public final Map<String, JsonObject> orders = new HashMap<>();
    public final Set<String> bought = new HashSet<>();
    private final HttpServer server;

    public MusicServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/sleep/", this::onApi);
        server.createContext("/music/", this::onMusic);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * An album with tracks of these names (ids album * 100 + n); payType 4 is an album to buy at
     * this price and store product; trialType 1 lets its first track be tried.
     */
    public synchronized JsonObject addAlbum(int id, String name, int payType, double price,
                                            String productId, int trialType, String... tracks) {
        JsonObject album = new JsonObject();
        album.addProperty("id", id);
        album.addProperty("name", name);
        album.addProperty("payType", payType);
        album.addProperty("price", price);
        album.addProperty("productId", productId);
        JsonArray list = new JsonArray();
        for (int i = 0; i < tracks.length; i++) {
            JsonObject track = new JsonObject();
            track.addProperty("id", id * 100 + i);
            track.addProperty("name", tracks[i]);
            track.addProperty("url", encrypt(url() + "/music/" + (id * 100 + i) + ".wav"));
            track.addProperty("trialType", trialType);
            list.add(track);
        }
        album.add("musicList", list);
        albums.add(album);
        return album;
    }

    private void onApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/sleep/".length());
        String query = exchange.getRequestURI().getRawQuery();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        JsonObject answer = new JsonObject();
        int status = 200;
        synchronized (this) {
            switch (path) {
                case "albums": {
                    JsonArray list = new JsonArray();
                    albums.forEach(list::add);
                    answer.add("albums", list);
                    break;
                }
                case "pay_info": {
                    JsonObject album = album(Integer.parseInt(query.replaceFirst("^albumId=", "")));
                    if (album == null) {
                        status = 404;
                        break;
                    }
                    int payType = album.get("payType").getAsInt();
                    answer.addProperty("albumId", album.get("id").getAsInt());
                    answer.addProperty("albumName", album.get("name").getAsString());
                    answer.addProperty("albumTitle", album.get("name").getAsString());
                    answer.addProperty("payType", payType);
                    answer.addProperty("payStatus", payType != 4 ? 0
                            : bought.contains(token + "/" + album.get("id").getAsInt()) ? 2 : 4);
                    answer.addProperty("googleAlbumPrice", album.get("price").getAsDouble());
                    answer.addProperty("rmbAlbumPrice", album.get("price").getAsDouble());
                    answer.addProperty("googleProductId", album.get("productId").getAsString());
                    break;
                }
                case "order": {
                    String orderNo = "order-" + (orders.size() + 1);
                    JsonObject order = body.deepCopy();
                    order.addProperty("token", token);
                    order.addProperty("status", 1);
                    orders.put(orderNo, order);
                    answer.addProperty("orderNo", orderNo);
                    // This payUrl points at /cashier, but the stub registers no context for that
                    // path, so a request to it gets the JDK HttpServer's own 404 instead of a
                    // payment page.
                    answer.addProperty("payUrl", url() + "/cashier?orderNo=" + orderNo);
                    break;
                }
                case "order/verify": {
                    JsonObject order = orders.get(body.has("orderNo") ? body.get("orderNo").getAsString() : "");
                    // Any purchaseToken that is present and not JSON null counts as paid. Its
                    // value is never checked with a store, so a test can send any string, as long
                    // as the order exists and the Bearer token matches the one the order was made
                    // with.
                    boolean paid = order != null && order.get("token").getAsString().equals(token)
                            && body.has("purchaseToken") && !body.get("purchaseToken").isJsonNull();
                    if (paid) {
                        order.addProperty("status", 2);
                        if (order.get("type").getAsInt() == 1) {
                            bought.add(token + "/" + order.get("albumId").getAsInt());
                        }
                    }
                    answer.addProperty("status", order == null ? 0 : order.get("status").getAsInt());
                    break;
                }
                case "vip/url":
                    answer.addProperty("url", url() + "/vip");
                    break;
                default:
                    status = 404;
            }
        }
        send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private JsonObject album(int id) {
        for (JsonObject album : albums) {
            if (album.get("id").getAsInt() == id) {
                return album;
            }
        }
        return null;
    }

    /** Half a second of silence: 8 kHz, 16-bit mono PCM in a WAV file. */
    private void onMusic(HttpExchange exchange) throws IOException {
        // Every /music/ path gets these same bytes, whichever track id it names. Even an id that
        // belongs to no album gets them. The stub serves no recorded audio.
        int samples = 4000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII))
                .putInt(samples * 2);
        send(exchange, 200, wav.array(), "audio/wav");
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, String type)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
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
