package com.torsazo.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.wear.msgproxy.PeerNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the watch-face market on the watch, over a PeerNode: answers a list request
 * (/tic_watchface_market/list_featured or list_download) on the same path with the faces it holds
 * (JSON array), applies a face on /set (answers set_confirm), moves the photo face's time on
 * /set_time_place (answers set_time_place_confirm) and takes a background on /set_back_image
 * (answers set_back_image_confirm). For the watch-face centre it also fetches a face on
 * /download_watchface (package name; it joins the downloaded list, answer on the same path), marks
 * the face applied by /set as active in that list ("active"), keeps /add_favorite and
 * /remove_favorite as each face's "favorite" (answers on the same path) and keeps the package of
 * the last /edit.
 */
public class WatchFaceMarketWatch implements PeerNode.Responder {
  private static final String P = "/tic_watchface_market/";
  public final List<JsonObject> featured = new ArrayList<>();
  public final List<JsonObject> downloaded = new ArrayList<>();
  public volatile String appliedName;
  public volatile int timePosition = -1;
  public volatile byte[] background;
  public volatile String editedPackage;

  public WatchFaceMarketWatch(PeerNode peer) {
    peer.setResponder(this);
  }

  /** Adds a face to a list. */
  public WatchFaceMarketWatch add(boolean isFeatured, String id, String name, String packageName) {
    JsonObject face = new JsonObject();
    face.addProperty("id", id);
    face.addProperty("name", name);
    face.addProperty("packageName", packageName);
    face.addProperty("className", packageName + ".Face");
    face.addProperty("timePosition", 0);
    (isFeatured ? featured : downloaded).add(face);
    return this;
  }

  @Override
  public void onAppMessage(PeerNode peer, PeerNode.Sent m) {
    switch (m.path) {
      case P + "list_featured":
      case P + "list_download":
        JsonArray list = new JsonArray();
        for (JsonObject face : m.path.endsWith("featured") ? featured : downloaded) {
          list.add(face);
        }
        peer.send(m.nodeId, m.path, list.toString().getBytes(StandardCharsets.UTF_8));
        break;
      case P + "set":
        JsonObject set = JsonParser.parseString(m.text()).getAsJsonObject();
        appliedName = set.has("name") ? set.get("name").getAsString() : null;
        if (set.has("packageName")) {
          for (JsonObject face : downloaded) {
            face.addProperty("active", face.get("packageName").getAsString()
                .equals(set.get("packageName").getAsString()));
          }
        }
        peer.send(m.nodeId, P + "set_confirm", new byte[0]);
        break;
      case P + "download_watchface":
        if (find(m.text()) == null) {
          add(false, m.text(), m.text(), m.text());
        }
        peer.send(m.nodeId, m.path, new byte[0]);
        break;
      case P + "add_favorite":
      case P + "remove_favorite":
        JsonObject face = find(m.text());
        if (face != null) {
          face.addProperty("favorite", m.path.endsWith("add_favorite"));
        }
        peer.send(m.nodeId, m.path, new byte[0]);
        break;
      case P + "edit":
        editedPackage = JsonParser.parseString(m.text()).getAsJsonObject().get("packageName").getAsString();
        break;
      case P + "set_time_place":
        timePosition = Integer.parseInt(m.text());
        peer.send(m.nodeId, P + "set_time_place_confirm", new byte[0]);
        break;
      case P + "set_back_image":
        background = m.data;
        peer.send(m.nodeId, P + "set_back_image_confirm", new byte[0]);
        break;
      default:
        break;
    }
  }

  /** The downloaded face with this package, or null. */
  public JsonObject find(String packageName) {
    for (JsonObject face : downloaded) {
      if (face.get("packageName").getAsString().equals(packageName)) {
        return face;
      }
    }
    return null;
  }
}
