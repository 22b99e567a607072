/*
 * Holds one child's profile as public fields that can be handled as a JsonBean and passed between
 * Android components in a Parcel. writeToParcel writes the fields in a fixed order, the Parcel
 * constructor reads them back in that same order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.torsazo.tickids.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;

/**
 * Info of a single child.
 */
public class ChildInfo implements JsonBean, Parcelable {
  public String wwid;
  public String kids_id;
  public String avatar;
  public String nickname;
  public int gender;
  public String phone;
  public String birth;
  public String grade;
  /**
   * The no-arg constructor leaves height at 9 and weight at 20; the full constructor and the
   * Parcel constructor overwrite both.
   */
  public int height = 9;
  public int weight = 20;
  @Deprecated
  public String accid;
  public String tencentId;

  public ChildInfo() {
  }

  /**
   * Sets every field except tencentId, which stays null unless it is assigned directly or read
   * from a parcel.
   */
  public ChildInfo(String wwid, String kids_id, String avatar, String nickname, int gender,
      String phone, String birth, String grade, int height, int weight, String accid) {
    this.wwid = wwid;
    this.kids_id = kids_id;
    this.avatar = avatar;
    this.nickname = nickname;
    this.gender = gender;
    this.phone = phone;
    this.birth = birth;
    this.grade = grade;
    this.height = height;
    this.weight = weight;
    this.accid = accid;
  }

  @Override
  public String toString() {
    return "ChildInfo{" +
        "wwid='" + wwid + '\'' +
        ", kids_id='" + kids_id + '\'' +
        ", avatar='" + avatar + '\'' +
        ", nickname='" + nickname + '\'' +
        ", gender=" + gender +
        ", phone='" + phone + '\'' +
        ", birth='" + birth + '\'' +
        ", grade='" + grade + '\'' +
        ", height=" + height +
        ", weight=" + weight +
        ", accid='" + accid + '\'' +
        ", tencentId='" + tencentId + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here must match the reads in ChildInfo(Parcel) exactly. Swapping two writes would
    // shift every later value, and because gender, height and weight are ints among strings, the
    // reads would also get the wrong types.
    dest.writeString(this.wwid);
    dest.writeString(this.kids_id);
    dest.writeString(this.avatar);
    dest.writeString(this.nickname);
    dest.writeInt(this.gender);
    dest.writeString(this.phone);
    dest.writeString(this.birth);
    dest.writeString(this.grade);
    dest.writeInt(this.height);
    dest.writeInt(this.weight);
    dest.writeString(this.accid);
    dest.writeString(this.tencentId);
  }

  /**
   * Reads the values in the order writeToParcel wrote them: nine strings and three ints, ending
   * with accid and tencentId.
   */
  public ChildInfo(Parcel in) {
    this.wwid = in.readString();
    this.kids_id = in.readString();
    this.avatar = in.readString();
    this.nickname = in.readString();
    this.gender = in.readInt();
    this.phone = in.readString();
    this.birth = in.readString();
    this.grade = in.readString();
    this.height = in.readInt();
    this.weight = in.readInt();
    this.accid = in.readString();
    this.tencentId = in.readString();
  }

  /**
   * Parcelable requires this static CREATOR, which rebuilds a ChildInfo from a parcel and creates
   * typed arrays.
   */
  public static final Parcelable.Creator<ChildInfo> CREATOR = new Parcelable.Creator<ChildInfo>() {
    @Override
    public ChildInfo createFromParcel(Parcel source) {
      return new ChildInfo(source);
    }

    @Override
    public ChildInfo[] newArray(int size) {
      return new ChildInfo[size];
    }
  };
}
