package com.torsazo.wear.info;

/**
 * What a watch reports about itself. It travels as JSON on /companion/sync_wear_info, so the
 * field names are the JSON keys.
 */
public class WearInfo {
  public String wearType;
  public String wearDeviceId;
  public String wearCapability;
  public String wearChannel;
  public String ticwatchChannel;
  public String region;
  public String skuTheme;
  public String skuColor;
  public String btName;
  public String btAddress;
  public boolean hasNfcFeature;
  public String sn;
  public String certModel;

  @Override
  public String toString() {
    return "WearInfo{wearType=" + wearType + ", wearDeviceId=" + wearDeviceId
        + ", region=" + region + ", ticwatchChannel=" + ticwatchChannel
        + ", btAddress=" + btAddress + ", hasNfcFeature=" + hasNfcFeature + "}";
  }
}
