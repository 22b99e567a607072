package com.torsazo.android.common.ota;

import org.json.JSONException;
import org.json.JSONObject;

/** An update the server offers: where to download it, its md5 and its version number. */
public class UpdateInfo {
    public String url;
    public String md5;
    public long number;

    /** An answer without "url" means there is no update; its url stays null. */
    public static UpdateInfo parseFromJSONObject(JSONObject json) throws JSONException {
        UpdateInfo info = new UpdateInfo();
        info.url = json.has("url") ? json.getString("url") : null;
        info.md5 = json.has("md5") ? json.getString("md5") : null;
        info.number = json.optLong("number", 0);
        return info;
    }

    @Override
    public String toString() {
        return "UpdateInfo{url=" + url + ", md5=" + md5 + ", number=" + number + "}";
    }
}
