package com.torsazo.wear.info;

/**
 * What the phone reports about itself on /companion/send_companion_info (JSON; the field names are
 * the keys). platform: 1 Android, 2 iOS; wwid: the signed-in account, empty when signed out.
 */
public class PhoneInfo {
  public String deviceId;
  public String capabilities;
  public String unit;
  public String temperature;
  public String dateformat;
  public int platform;
  public String wwid;
}
