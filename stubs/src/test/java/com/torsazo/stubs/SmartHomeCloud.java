package com.torsazo.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the smart-home (IoT) cloud on 127.0.0.1, the server that commands the user's
 * devices. It keeps what it is sent: devices (list, rename, move, icon, time zone, remove, power
 * commands), their timers, rooms and zones, routines (run them to switch their devices), firmware
 * versions and upgrade requests, and binds a plug (SmartPlug) that was configured for the
 * signed-in account; it gives the app the store address it holds. Time rules come from the JDK's
 * time-zone data. User requests (v1/api/) without the "token" header are refused with err_code
 * 1001; a command to an offline device gets 1003. Requests that are not cloud calls go to the
 * plug, which answers on the same address (its access point and its local control service).
 */
public class SmartHomeCloud implements AutoCloseable {
    private final HttpServer server;
    public final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    public final Map<Integer, List<JsonObject>> schedules = new LinkedHashMap<>();
    public final List<String> rooms = new ArrayList<>();
    public final List<String> zones = new ArrayList<>();
    public final Map<String, JsonObject> scenarios = new LinkedHashMap<>();
    /** Model to the newest firmware version the cloud offers for it. */
    public final Map<String, String> latestFirmware = new LinkedHashMap<>();
    public final List<Integer> upgradeRequests = new CopyOnWriteArrayList<>();
    /** Every request as "METHOD path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public SmartPlug plug;
    /** While true the network is gone: every request is dropped without an answer. */
    public boolean down;
    /** The store address the app opens from the device tab. */
    public String storeUrl;
    private int nextId = 1;

    public SmartHomeCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The address to give ServerSettings. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Adds a plug of the account, online and off. */
    public synchronized JsonObject addPlug(String name, String room, String zone) {
        int id = nextId++;
        JsonObject device = new JsonObject();
        device.addProperty("id", id);
        device.addProperty("name", name);
        device.addProperty("type", "outlet");
        device.addProperty("model", "plug-1");
        device.addProperty("version", "1.0.0");
        device.addProperty("client_id", "plug-" + id);
        device.addProperty("display_type", "outlet");
        device.addProperty("room", room);
        device.addProperty("zone", zone);
        device.addProperty("time_zone", "UTC");
        JsonObject state = new JsonObject();
        state.addProperty("status", 0);
        state.addProperty("power_state", 0);
        state.addProperty("signal_strength", 90);
        device.add("state", state);
        devices.put(id, device);
        return device;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        if (down) {
            exchange.close();
            return;
        }
        String body = read(exchange.getRequestBody());
        String answer;
        int code = 200;
        synchronized (this) {
            if (!path.startsWith("/v1/")) {
                answer = plug == null ? null : plug.handle(method, path, body);
            } else if (path.startsWith("/v1/api/") && exchange.getRequestHeaders().getFirst("token") == null) {
                answer = error(1001).toString();
            } else {
                answer = cloud(method, path, params(rawQuery), body);
            }
        }
        if (answer == null) {
            code = 404;
            answer = "";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String cloud(String method, String path, Map<String, List<String>> query, String body) {
        String route = method + " " + path.substring("/v1/".length());
        switch (route) {
            case "GET app/store/url": {
                JsonObject answer = new JsonObject();
                answer.addProperty("url", storeUrl);
                return answer.toString();
            }
            case "GET api/user/devices": {
                JsonObject answer = ok();
                JsonArray list = new JsonArray();
                devices.values().forEach(list::add);
                answer.add("devices", list);
                return answer.toString();
            }
            case "PUT api/user/devices": {
                JsonObject update = json(body);
                JsonObject device = devices.get(update.get("id").getAsInt());
                if (device == null) {
                    return error(1002).toString();
                }
                for (String key : new String[]{"name", "room", "zone", "display_type", "time_zone"}) {
                    if (update.has(key) && !update.get(key).isJsonNull()) {
                        device.add(key, update.get(key));
                    }
                }
                return ok().toString();
            }
            case "DELETE api/user/devices":
                for (String id : query.getOrDefault("ids", new ArrayList<>())) {
                    devices.remove(Integer.parseInt(id));
                    schedules.remove(Integer.parseInt(id));
                }
                return ok().toString();
            case "POST api/user/devices/execute": {
                JsonObject command = json(body);
                JsonObject device = devices.get(command.get("id").getAsInt());
                if (device == null) {
                    return error(1002).toString();
                }
                JsonObject state = device.getAsJsonObject("state");
                if (state.get("status").getAsInt() != 0) {
                    return error(1003).toString();
                }
                state.add("power_state", command.getAsJsonObject("action").get("power_state"));
                JsonObject answer = ok();
                answer.add("state", state);
                return answer.toString();
            }
            case "GET api/user/devices/bind":
                return bind(first(query, "client_id")).toString();
            case "GET api/user/devices/schedule": {
                JsonObject answer = ok();
                JsonArray list = new JsonArray();
                schedules.getOrDefault(Integer.parseInt(first(query, "device_id")), new ArrayList<>()).forEach(list::add);
                answer.add("schedules", list);
                return answer.toString();
            }
            case "POST api/user/devices/schedule": {
                JsonObject request = json(body);
                int deviceId = request.get("id").getAsInt();
                if (!devices.containsKey(deviceId)) {
                    return error(1002).toString();
                }
                int scheduleId = nextId++;
                JsonObject timer = new JsonObject();
                JsonObject schedule = request.getAsJsonObject("schedule");
                schedule.addProperty("id", scheduleId);
                timer.add("schedule", schedule);
                timer.add("action", request.getAsJsonObject("action"));
                schedules.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(timer);
                JsonObject answer = ok();
                answer.addProperty("schedule_id", scheduleId);
                return answer.toString();
            }
            case "PUT api/user/devices/schedule": {
                JsonObject timer = json(body);
                int scheduleId = timer.getAsJsonObject("schedule").get("id").getAsInt();
                for (List<JsonObject> list : schedules.values()) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getAsJsonObject("schedule").get("id").getAsInt() == scheduleId) {
                            list.set(i, timer);
                            return ok().toString();
                        }
                    }
                }
                return error(1002).toString();
            }
            case "DELETE api/user/devices/schedule": {
                List<JsonObject> list = schedules.getOrDefault(Integer.parseInt(first(query, "device_id")), new ArrayList<>());
                List<String> ids = query.getOrDefault("schedule_ids", new ArrayList<>());
                list.removeIf(timer -> ids.contains(timer.getAsJsonObject("schedule").get("id").getAsString()));
                return ok().toString();
            }
            case "GET api/user/devices/version": {
                JsonArray versions = new JsonArray();
                for (String id : query.getOrDefault("ids", new ArrayList<>())) {
                    JsonObject device = devices.get(Integer.parseInt(id));
                    String latest = device == null ? null : latestFirmware.get(device.get("model").getAsString());
                    if (latest != null && !latest.equals(device.get("version").getAsString())) {
                        JsonObject version = new JsonObject();
                        version.addProperty("id", device.get("id").getAsInt());
                        version.addProperty("version", latest);
                        versions.add(version);
                    }
                }
                JsonObject answer = ok();
                answer.add("new_versions", versions);
                return answer.toString();
            }
            case "GET api/user/devices/version/upgrade": {
                int id = Integer.parseInt(first(query, "id"));
                JsonObject device = devices.get(id);
                if (device == null) {
                    return error(1002).toString();
                }
                upgradeRequests.add(id);
                return ok().toString();
            }
            case "GET api/timerule": {
                ZoneId zone = ZoneId.of(first(query, "timezone"));
                JsonArray rule = new JsonArray();
                rule.add(0L);
                rule.add((long) zone.getRules().getOffset(Instant.now()).getTotalSeconds());
                JsonArray rules = new JsonArray();
                rules.add(rule);
                JsonObject answer = ok();
                answer.add("time_rule", rules);
                return answer.toString();
            }
            case "GET api/user/rooms":
                return names("rooms", rooms);
            case "GET api/user/zones":
                return names("zones", zones);
            case "POST api/user/rooms":
                return addName(rooms, json(body), "room");
            case "POST api/user/zones":
                return addName(zones, json(body), "zone");
            case "PUT api/user/rooms":
                return renameName(rooms, json(body), "room");
            case "PUT api/user/zones":
                return renameName(zones, json(body), "zone");
            case "DELETE api/user/rooms":
                rooms.remove(first(query, "room"));
                return ok().toString();
            case "DELETE api/user/zones":
                zones.remove(first(query, "zone"));
                return ok().toString();
            case "GET api/user/scenarios": {
                JsonObject answer = status(0);
                JsonArray list = new JsonArray();
                scenarios.values().forEach(list::add);
                answer.add("data", list);
                return answer.toString();
            }
            case "POST api/user/scenarios": {
                JsonObject scenario = json(body);
                String id = "scene-" + nextId++;
                scenario.addProperty("scenario_id", id);
                scenarios.put(id, scenario);
                return status(0).toString();
            }
            case "PUT api/user/scenarios": {
                JsonObject scenario = json(body);
                String id = scenario.get("scenario_id").getAsString();
                if (!scenarios.containsKey(id)) {
                    return status(1).toString();
                }
                scenarios.put(id, scenario);
                return status(0).toString();
            }
            case "DELETE api/user/scenarios":
                scenarios.remove(first(query, "scenario_id"));
                return "{}";
            case "POST api/user/scenarios/execute":
                return runScenario(scenarios.get(first(query, "scenario_id"))).toString();
            default:
                return null;
        }
    }

    /** A plug configured for this account becomes one of its devices, online and off. */
    private JsonObject bind(String clientId) {
        JsonObject answer = ok();
        if (plug == null || !plug.clientId.equals(clientId) || !plug.isConfigured() || plug.userToken == null) {
            answer.addProperty("bind", false);
            return answer;
        }
        JsonObject device = null;
        for (JsonObject known : devices.values()) {
            if (clientId.equals(known.get("client_id").getAsString())) {
                device = known;
            }
        }
        if (device == null) {
            device = addPlug(clientId, "", "");
            device.addProperty("client_id", clientId);
            device.addProperty("model", plug.model);
            device.addProperty("version", plug.version);
            device.addProperty("time_zone", plug.timezone);
        }
        answer.addProperty("bind", true);
        answer.add("device", device);
        return answer;
    }

    /** Switches the routine's devices in order (delays are not waited for). */
    private JsonObject runScenario(JsonObject scenario) {
        if (scenario == null) {
            JsonObject answer = status(1);
            answer.addProperty("status_desc", "no such routine");
            return answer;
        }
        for (JsonElement element : scenario.getAsJsonArray("actions")) {
            JsonObject action = element.getAsJsonObject();
            if (action.get("action_id").getAsInt() == 8) {
                JsonObject cfg = action.getAsJsonObject("cfg");
                JsonObject device = devices.get(cfg.get("id").getAsInt());
                if (device != null) {
                    device.getAsJsonObject("state").add("power_state", cfg.getAsJsonObject("action").get("power_state"));
                }
            }
        }
        JsonObject answer = status(0);
        answer.addProperty("status_desc", "executed");
        return answer;
    }

    private String names(String key, List<String> names) {
        JsonObject answer = ok();
        JsonArray list = new JsonArray();
        names.forEach(list::add);
        answer.add(key, list);
        return answer.toString();
    }

    private String addName(List<String> names, JsonObject body, String key) {
        String name = body.get(key).getAsString();
        if (names.contains(name)) {
            return error(1004).toString();
        }
        names.add(name);
        return ok().toString();
    }

    /** Renames the room or zone, and moves its devices with it. */
    private String renameName(List<String> names, JsonObject body, String key) {
        String pre = body.get("pre_value").getAsString();
        String now = body.get("now_value").getAsString();
        int index = names.indexOf(pre);
        if (index < 0) {
            return error(1002).toString();
        }
        names.set(index, now);
        for (JsonObject device : devices.values()) {
            if (device.has(key) && pre.equals(device.get(key).getAsString())) {
                device.addProperty(key, now);
            }
        }
        return ok().toString();
    }

    private static JsonObject ok() {
        return error(0);
    }

    private static JsonObject error(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", code == 0 ? "ok" : "error");
        answer.addProperty("err_code", code);
        return answer;
    }

    private static JsonObject status(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", code);
        return answer;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> params(String raw) throws IllegalArgumentException {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String key = decodeParam(i < 0 ? pair : pair.substring(0, i));
                String value = i < 0 ? "" : decodeParam(pair.substring(i + 1));
                map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return map;
    }

    private static String decodeParam(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
