package com.torsazo.companion.aw.network.model;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;

import mms.JsonKey;

/**
 * Update-check result mapped from JSON by the JsonKey names. It is Serializable so it can be
 * passed in Intent extras and fragment arguments.
 */
public class CheckUpdateResponse implements JsonBean, Serializable {
  @JsonKey(name = "number")
  public String number;

  @JsonKey(name = "app")
  public String app;

  @JsonKey(name = "channel")
  public String channel;

  @JsonKey(name = "changelog")
  public String changelog;

  @JsonKey(name = "description")
  public String description;

  @JsonKey(name = "version")
  public String version;

  @JsonKey(name = "url")
  public String url;

  @JsonKey(name = "md5")
  public String md5;

  /**
   * The size arrives as a string, not a number.
   */
  @JsonKey(name = "size")
  public String size;

  /**
   * Filled from the JSON key false_update.
   */
  @JsonKey(name = "false_update")
  public boolean forseUpdate;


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
