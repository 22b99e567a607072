package stubs.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in on 127.0.0.1 for the servers of the account part that are not rebuilt: the feedback
 * server (POST /api/feedback keeps each report it is sent) and the update server
 * (GET /api/latest.json answers the newest release it holds for the app and channel asked for,
 * when it is newer than "curversion"; releases are put in with {@link #publish}) and the account
 * server under /account/v1/: accounts (put in with {@link #addAccount}, found by the session token
 * of the Authorization header) keep the password hash, profile fields and picture they are sent;
 * verify codes it makes up are kept per account in {@link #codes} (what the user would receive).
 * The taxi-binding server under /taxi/: "authorization" makes up an SMS code for the phone and
 * session token it is sent (kept in {@link #codes} under the phone), "didi/verify" binds that
 * phone to the token when the code matches ({@link #taxiBindings}).
 */
public class AccountPartServer implements AutoCloseable {
    public final List<JSONObject> feedback = new ArrayList<>();
    /** Accounts by session token: "password" (MD5), "nickName", "headUrl", "region", "email". */
    public final Map<String, JSONObject> accounts = new HashMap<>();
    /** The last verify code sent to each account name (phone number or e-mail). */
    public final Map<String, String> codes = new HashMap<>();
    /** Taxi-service phone bound to each session token. */
    public final Map<String, String> taxiBindings = new HashMap<>();
    private final Map<String, String> taxiPhones = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final java.util.Random random = new java.util.Random();
    private final List<JSONObject> releases = new ArrayList<>();
    private final HttpServer server;

    public AccountPartServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/feedback", this::onFeedback);
        server.createContext("/api/latest.json", this::onLatest);
        server.createContext("/account/v1/", this::onAccount);
        server.createContext("/taxi/", this::onTaxi);
        server.start();
    }

    /** The address to give ServerSettings ("app.server"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void publish(JSONObject release) {
        releases.add(release);
    }

    /** Holds an account for this session token, with this password hash. */
    public synchronized JSONObject addAccount(String token, String passwordHash) {
        JSONObject account = new JSONObject();
        try {
            account.put("password", passwordHash);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        accounts.put(token, account);
        return account;
    }

    private void onAccount(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/account/v1/".length());
        if (path.startsWith("avatar/") && "GET".equals(exchange.getRequestMethod())) {
            byte[] picture;
            synchronized (this) {
                picture = pictures.get(path.substring("avatar/".length()));
            }
            if (picture == null) {
                send(exchange, 404, "{}");
            } else {
                exchange.sendResponseHeaders(200, picture.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(picture);
                }
            }
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
        byte[] raw = exchange.getRequestBody().readAllBytes();
        int status;
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                if ("avatar".equals(path)) {
                    JSONObject account = accounts.get(token);
                    if (account == null) {
                        status = 401;
                    } else {
                        String name = (pictures.size() + 1) + ".jpg";
                        pictures.put(name, raw);
                        account.put("headUrl", url() + "/account/v1/avatar/" + name);
                        answer.put("headUrl", account.get("headUrl"));
                        status = 200;
                    }
                } else {
                    JSONObject body = "GET".equals(exchange.getRequestMethod())
                            ? new JSONObject() : new JSONObject(new String(raw, StandardCharsets.UTF_8));
                    status = account(path, token, body, answer);
                }
            }
        } catch (JSONException e) {
            status = 400;
        }
        send(exchange, status, answer.toString());
    }

    /** Answers one account call into "answer"; returns the HTTP status. */
    private int account(String path, String token, JSONObject body, JSONObject answer)
            throws JSONException {
        if (path.equals("code")) {
            String code = String.format(java.util.Locale.US, "%06d", random.nextInt(1000000));
            codes.put(body.getString("account"), code);
            return 200;
        }
        if (path.equals("code/verify")) {
            if (!body.optString("code").equals(codes.get(body.optString("account")))) {
                return 400;
            }
            boolean registered = false;
            for (JSONObject account : accounts.values()) {
                registered |= body.optString("account").equals(account.optString("email"));
            }
            answer.put("registered", registered);
            return 200;
        }
        JSONObject account = accounts.get(token);
        if (account == null) {
            return 401;
        }
        switch (path) {
            case "password/check":
                return body.optString("password").equals(account.optString("password")) ? 400 : 200;
            case "password":
                if (!body.optString("oldPassword").equals(account.optString("password"))) {
                    return 403;
                }
                account.put("password", body.getString("newPassword"));
                return 200;
            case "profile":
                for (String key : new String[] {"nickName", "region"}) {
                    if (body.has(key)) {
                        account.put(key, body.get(key));
                    }
                }
                for (String key : new String[] {"nickName", "headUrl", "region", "email"}) {
                    if (account.has(key)) {
                        answer.put(key, account.get(key));
                    }
                }
                return 200;
            case "account/update":
                if (!body.optString("code").equals(codes.get(body.optString("account")))) {
                    return 400;
                }
                codes.remove(body.optString("account"));
                account.put("email", body.getString("account"));
                return 200;
            case "logout":
                accounts.remove(token);
                return 200;
            default:
                return 404;
        }
    }

    private void onTaxi(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = query.get("token");
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                if (token == null || !accounts.containsKey(token)) {
                    answer.put("code", 401).put("errorMsg", "not signed in");
                } else if (exchange.getRequestURI().getPath().equals("/taxi/authorization")) {
                    String phone = query.get("phone");
                    String code = String.valueOf(100000 + random.nextInt(900000));
                    codes.put(phone, code);
                    taxiPhones.put(token, phone);
                    answer.put("code", 0);
                } else if (exchange.getRequestURI().getPath().equals("/taxi/didi/verify")) {
                    String phone = taxiPhones.get(token);
                    if (phone != null && codes.get(phone).equals(query.get("sms_code"))) {
                        taxiBindings.put(token, phone);
                        answer.put("code", 0);
                    } else {
                        answer.put("code", 2).put("errorMsg", "wrong code");
                    }
                } else {
                    send(exchange, 404, "{}");
                    return;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(exchange, 200, answer.toString());
    }

    private void onFeedback(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{}");
            return;
        }
        try {
            JSONObject report = new JSONObject(read(exchange.getRequestBody()));
            int id;
            synchronized (this) {
                feedback.add(report);
                id = feedback.size();
            }
            send(exchange, 200, new JSONObject().put("status", "ok").put("id", id).toString());
        } catch (JSONException e) {
            send(exchange, 400, "{}");
        }
    }

    private void onLatest(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int current = Integer.parseInt(query.getOrDefault("curversion", "0"));
        JSONObject newest = null;
        synchronized (this) {
            for (JSONObject release : releases) {
                if (release.optString("app").equals(query.get("app"))
                        && release.optString("channel").equals(query.get("channel"))
                        && Integer.parseInt(release.optString("number", "0")) > current
                        && (newest == null || Integer.parseInt(release.optString("number"))
                        > Integer.parseInt(newest.optString("number")))) {
                    newest = release;
                }
            }
        }
        send(exchange, 200, newest == null ? "{}" : newest.toString());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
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
