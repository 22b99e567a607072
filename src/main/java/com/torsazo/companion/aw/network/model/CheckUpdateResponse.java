/*
 * Update-check reply that Gson fills through the SerializedName keys; every field is a public
 * string except the update flag. It is Serializable so the OTA screens can pass it as an Intent or
 * Bundle extra.
 */
package com.torsazo.companion.aw.network.model;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CheckUpdateResponse implements JsonBean, Serializable {
  @SerializedName("number")
  public String number;

  @SerializedName("app")
  public String app;

  @SerializedName("channel")
  public String channel;

  @SerializedName("changelog")
  public String changelog;

  @SerializedName("description")
  public String description;

  @SerializedName("version")
  public String version;

  @SerializedName("url")
  public String url;

  @SerializedName("md5")
  public String md5;

  @SerializedName("size")
  public String size;

  /**
   * Filled from the JSON key false_update, which differs from the field name; if the key is
   * absent, the field stays false.
   */
  @SerializedName("false_update")
  public boolean forseUpdate;


  /**
   * Joins all fields into one line of text.
   */
  @Override public String toString() {
    return "CheckUpdateResponse{"
        + "number=" + number + "'"
        + "app='" + app + '\''
        + ", channel='" + channel + '\''
        + ", changelog='" + changelog + '\''
        + ", description='" + description + '\''
        + ", version='" + version + '\''
        + ", url='" + url + '\''
        + ", md5='" + md5 + '\''
        + ", size='" + size + '\''
        + ", forseUpdate=" + forseUpdate
        + '}';
  }
}
