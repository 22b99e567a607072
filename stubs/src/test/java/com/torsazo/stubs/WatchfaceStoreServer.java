package com.torsazo.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the watch-face store server on 127.0.0.1 (the watch-face centre's API), answering
 * from the tabs, faces, ads and operation cards stored in it: GET watchface/tabs, watchface/ads?type,
 * watchface/tab/info?tab_id (the tab's cards), and pages (page from 0, page_size) of
 * watchface/tab/list?tab_id, watchface/tag/list?tag (faces with the tag),
 * watchface/category/list?category_id (faces with that second_category_id) and
 * watchface/search?keyword (faces whose name holds it; with none, the stored tags are suggested).
 * Faces are stored as the store's JSON (snake_case keys). Keeps the paths and queries it was sent.
 */
public class WatchfaceStoreServer implements AutoCloseable {
  private final HttpServer server;
  private final List<JsonObject> tabs = new CopyOnWriteArrayList<>();
  private final Map<String, List<JsonObject>> facesByTab = new ConcurrentHashMap<>();
  private final List<JsonObject> faces = new CopyOnWriteArrayList<>();
  private final Map<Integer, List<JsonObject>> adsByType = new ConcurrentHashMap<>();
  private final Map<String, JsonObject> cardsByTab = new ConcurrentHashMap<>();
  public final List<String> requests = new CopyOnWriteArrayList<>();

  public WatchfaceStoreServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
      requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
      JsonElement answer = answer(path, q);
      byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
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

  /** Forgets everything stored and sent. */
  public void clear() {
    tabs.clear();
    facesByTab.clear();
    faces.clear();
    adsByType.clear();
    cardsByTab.clear();
    requests.clear();
  }

  public void addTab(String id, String title) {
    JsonObject tab = new JsonObject();
    tab.addProperty("id", id);
    tab.addProperty("title", title);
    tabs.add(tab);
  }

  /** A free face (name in both languages), listed under the tab (null for none). */
  public JsonObject addFace(String tabId, long id, String name, String packageName) {
    JsonObject face = new JsonObject();
    face.addProperty("id", id);
    face.addProperty("name", name);
    face.addProperty("name_en", name);
    face.addProperty("apk_package_name", packageName);
    face.addProperty("need_pay", false);
    face.addProperty("need_pay_en", false);
    face.add("tag_list", new JsonArray());
    faces.add(face);
    if (tabId != null) {
      facesByTab.computeIfAbsent(tabId, k -> new CopyOnWriteArrayList<>()).add(face);
    }
    return face;
  }

  public void addAd(int type, String imageUrl, String title) {
    JsonObject ad = new JsonObject();
    ad.addProperty("image_url", imageUrl);
    ad.addProperty("title", title);
    adsByType.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(ad);
  }

  /** The tab's operation cards: the first goes at position total, then one every interval faces. */
  public void setCards(String tabId, JsonArray ads, int total, int interval) {
    JsonObject cards = new JsonObject();
    cards.add("ads", ads);
    cards.addProperty("total", total);
    cards.addProperty("interval", interval);
    cardsByTab.put(tabId, cards);
  }

  private JsonElement answer(String path, Map<String, String> q) {
    JsonObject out = new JsonObject();
    out.addProperty("code", 0);
    if (path.endsWith("/watchface/tabs")) {
      out.add("data", toArray(tabs));
    } else if (path.endsWith("/watchface/ads")) {
      out.add("data", toArray(adsByType.getOrDefault(Integer.parseInt(q.get("type")), new ArrayList<>())));
    } else if (path.endsWith("/watchface/tab/info")) {
      out.add("cards", cardsByTab.get(q.get("tab_id")));
    } else if (path.endsWith("/watchface/tab/list")) {
      out.add("data", page(facesByTab.getOrDefault(q.get("tab_id"), new ArrayList<>()), q, "list"));
    } else if (path.endsWith("/watchface/tag/list")) {
      List<JsonObject> found = new ArrayList<>();
      for (JsonObject face : faces) {
        if (tagsOf(face).contains(q.get("tag"))) {
          found.add(face);
        }
      }
      out.add("data", page(found, q, "list"));
    } else if (path.endsWith("/watchface/category/list")) {
      List<JsonObject> found = new ArrayList<>();
      for (JsonObject face : faces) {
        if (face.has("second_category_id")
            && face.get("second_category_id").getAsString().equals(q.get("category_id"))) {
          found.add(face);
        }
      }
      out.add("data", page(found, q, "list"));
    } else if (path.endsWith("/watchface/search")) {
      List<JsonObject> found = new ArrayList<>();
      for (JsonObject face : faces) {
        if (face.get("name").getAsString().contains(q.get("keyword"))) {
          found.add(face);
        }
      }
      JsonObject data = page(found, q, "items");
      if (found.isEmpty()) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject face : faces) {
          tags.addAll(tagsOf(face));
        }
        JsonArray suggested = new JsonArray();
        tags.forEach(suggested::add);
        data.add("tags", suggested);
      }
      out.add("data", data);
    } else {
      return null;
    }
    return out;
  }

  private static JsonObject page(List<JsonObject> all, Map<String, String> q, String key) {
    int page = Integer.parseInt(q.get("page"));
    int size = Integer.parseInt(q.get("page_size"));
    int from = Math.min(all.size(), page * size);
    int to = Math.min(all.size(), from + size);
    JsonObject data = new JsonObject();
    data.add(key, toArray(all.subList(from, to)));
    data.addProperty("has_more", to < all.size());
    return data;
  }

  private static Set<String> tagsOf(JsonObject face) {
    Set<String> tags = new LinkedHashSet<>();
    for (JsonElement tag : face.getAsJsonArray("tag_list")) {
      tags.add(tag.getAsString());
    }
    return tags;
  }

  private static JsonArray toArray(List<JsonObject> list) {
    JsonArray array = new JsonArray();
    list.forEach(array::add);
    return array;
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
