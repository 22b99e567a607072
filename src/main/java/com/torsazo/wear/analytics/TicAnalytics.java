package com.torsazo.wear.analytics;

import android.content.Context;

import com.torsazo.log.Analytics;
import com.torsazo.log.Properties;

import app.core.PhoneInfo;
import app.core.WearInfo;

/**
 * Analytics that tag every event and log line with the product, the environment, the user's ids,
 * the last known place and the phone and watch details a subclass supplies.
 */
public class TicAnalytics extends Analytics {
  protected final Context context;
  private String product;
  private String packageName;
  private volatile String userId;
  private volatile String wwid;
  private volatile String location;

  public TicAnalytics(Context context) {
    this.context = context;
  }

  public void setProduct(String product, String packageName) {
    this.product = product;
    this.packageName = packageName;
  }

  public void updateUserId(String userId) {
    this.userId = userId;
  }

  public void updateWwid(String wwid) {
    this.wwid = wwid;
  }

  /** latitude, longitude and the place as text. */
  public void updateLocation(double latitude, double longitude, String place) {
    this.location = latitude + "," + longitude + (place != null ? "," + place : "");
  }

  public String getDeviceId(Context context) {
    return null;
  }

  public PhoneInfo getPhoneInfo(Context context) {
    return null;
  }

  public WearInfo getWearInfo(Context context) {
    return null;
  }

  public String getEnvironment() {
    return "";
  }

  /** Sends one raw log line with the common tags. */
  public void write(String line) {
    track(new Properties().putValue("type", "log").putValue("line", line));
  }

  @Override
  public void track(Properties event) {
    event.put("product", product);
    event.put("package", packageName);
    event.put("env", getEnvironment());
    event.put("user_id", userId);
    event.put("wwid", wwid);
    event.put("location", location);
    event.put("device_id", getDeviceId(context));
    PhoneInfo phone = getPhoneInfo(context);
    if (phone != null) {
      event.put("phone_model", phone.model);
      event.put("phone_platform", phone.pairedPlatform);
      event.put("app_version", phone.versionName);
    }
    WearInfo wear = getWearInfo(context);
    if (wear != null) {
      event.put("wear_device_id", wear.deviceId);
      event.put("wear_model", wear.model);
      event.put("wear_region", wear.region);
    }
    super.track(event);
  }
}
