/*
 * Describes one bound device, built from a bind proto by fromBindDevice or restored from a Parcel,
 * and also usable as a JsonBean. Identity rests on kidsId alone, because equals and hashCode look
 * only at that field. This lets infos built at different times match the same watch. The unread
 * and mIsOnline fields are never written to the parcel, so a parcelled copy gets 0 and false for
 * them. compareTo ranks every pair as equal.
 */
package com.torsazo.tickids.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.tickids.proto.NezhaBindProto;

import java.util.Objects;

/**
 * Info of a device which is bound.
 */
public class DeviceInfo implements JsonBean, Parcelable, Comparable<DeviceInfo> {

  /**
   * Device id.
   */
  public String deviceId;

  /**
   * Device name.
   */
  public String deviceName;

  /**
   * Device sn.
   */
  public String deviceSn;

  /**
   * Device model.
   */
  public String model;

  /**
   * Kid id.
   */
  public String kidsId;

  /**
   * Device phone number.
   */
  public String phone;

  /**
   * Yx account id.
   */
  public String accid;

  /**
   * Yx token.
   */
  public String yxToken;

  /**
   * Is admin or not.
   */
  public boolean isAdmin;

  /**
   * Whether to show an update.
   */
  public boolean isShowUpdate;

  /**
   * Identifier.
   */
  public String identifier;

  /**
   * Unread count.
   */
  public transient int unread;

  /**
   * imei
   */
  public String imei;

  /**
   * Is device online.
   */
  public transient boolean mIsOnline;

  /**
   * Both version fields come from the bind data and are the last two strings in the parcel.
   */
  public String versionChannel;
  public String versionNumber;

  public DeviceInfo() {
  }

  /**
   * Copies every field from the proto except the transient ones. isShowUpdate is always false.
   * accid and yxToken are filled only when the kids account is non-null; otherwise they stay null.
   */
  public static DeviceInfo fromBindDevice(NezhaBindProto.BindDevice device) {
    DeviceInfo deviceInfo = new DeviceInfo();
    deviceInfo.deviceId = device.getData().getDeviceId();
    deviceInfo.deviceName = device.getData().getDeviceName();
    deviceInfo.deviceSn = device.getData().getDeviceSn();
    deviceInfo.model = device.getData().getModel();
    deviceInfo.kidsId = device.getKidsId();
    deviceInfo.phone = device.getData().getPhone();
    deviceInfo.imei = device.getData().getImei();
    deviceInfo.isAdmin = device.getIsAdmin();
    deviceInfo.isShowUpdate = false;
    deviceInfo.versionChannel = device.getData().getVersionChannel();
    deviceInfo.versionNumber = device.getData().getVersionNumber();
    if (device.getData().getKidsYxAccount() != null) {
      deviceInfo.accid = device.getData().getKidsYxAccount().getAccid();
      deviceInfo.yxToken = device.getData().getKidsYxAccount().getYxToken();
    }
    deviceInfo.identifier = device.getIdentifier();
    return deviceInfo;
  }

  @Override
  public String toString() {
    return "DeviceInfo{" +
        "deviceId='" + deviceId + '\'' +
        ", deviceName='" + deviceName + '\'' +
        ", deviceSn='" + deviceSn + '\'' +
        ", model='" + model + '\'' +
        ", kidsId='" + kidsId + '\'' +
        ", phone='" + phone + '\'' +
        ", accid='" + accid + '\'' +
        ", yxToken='" + yxToken + '\'' +
        ", isAdmin=" + isAdmin +
        ", identifier='" + identifier + '\'' +
        ", isShowUpdate=" + isShowUpdate +
        ", imei='" + imei + '\'' +
        ", versionChannel='" + versionChannel + '\'' +
        ", versionNumber='" + versionNumber + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes fourteen values in a fixed order, which the Parcel constructor must follow exactly.
    // Each boolean is stored as one byte, 1 for true and 0 for false.
    dest.writeString(this.deviceId);
    dest.writeString(this.deviceName);
    dest.writeString(this.deviceSn);
    dest.writeString(this.model);
    dest.writeString(this.kidsId);
    dest.writeString(this.phone);
    dest.writeString(this.accid);
    dest.writeString(this.yxToken);
    dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isShowUpdate ? (byte) 1 : (byte) 0);
    dest.writeString(this.identifier);
    dest.writeString(this.imei);
    dest.writeString(this.versionChannel);
    dest.writeString(this.versionNumber);
  }

  /**
   * Reads the values back in writeToParcel's order. Any nonzero byte becomes true.
   */
  public DeviceInfo(Parcel in) {
    this.deviceId = in.readString();
    this.deviceName = in.readString();
    this.deviceSn = in.readString();
    this.model = in.readString();
    this.kidsId = in.readString();
    this.phone = in.readString();
    this.accid = in.readString();
    this.yxToken = in.readString();
    this.isAdmin = in.readByte() != 0;
    this.isShowUpdate = in.readByte() != 0;
    this.identifier = in.readString();
    this.imei = in.readString();
    this.versionChannel = in.readString();
    this.versionNumber = in.readString();
  }

  public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
    @Override
    public DeviceInfo createFromParcel(Parcel source) {
      return new DeviceInfo(source);
    }

    @Override
    public DeviceInfo[] newArray(int size) {
      return new DeviceInfo[size];
    }
  };

  /**
   * Returns 0 for every pair, so sorting by natural order never puts one device ahead of another.
   */
  @Override
  public int compareTo(DeviceInfo another) {
    return 0;
  }

  /**
   * Two infos are the same watch when they carry the same kid id; each reload builds new ones.
   */
  @Override
  public boolean equals(Object o) {
    // Two infos whose kidsId is null on both sides count as equal, because Objects.equals(null,
    // null) is true.
    return o instanceof DeviceInfo && Objects.equals(kidsId, ((DeviceInfo) o).kidsId);
  }

  @Override
  public int hashCode() {
    // Matches equals: a null kidsId hashes to 0, and infos with the same kid id share a hash.
    return Objects.hashCode(kidsId);
  }

}
