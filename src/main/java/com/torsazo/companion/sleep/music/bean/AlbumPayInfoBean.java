package com.torsazo.companion.sleep.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The music server's purchase facts of an album for the signed-in account: payType 4 is an album
 * to buy, payStatus 4 means not bought yet; prices in dollars (Google Play product) and yuan.
 */
public class AlbumPayInfoBean implements Parcelable {
    public int albumId;
    public String albumName;
    public String albumTitle;
    public String albumImgUrl;
    public int payType;
    public int payStatus;
    public double googleAlbumPrice;
    public double rmbAlbumPrice;
    public String googleProductId;

    public int getPayType() {
        return payType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public double getGoogleAlbumPrice() {
        return googleAlbumPrice;
    }

    public double getRMBAlbumPrice() {
        return rmbAlbumPrice;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<AlbumPayInfoBean> CREATOR = new Creator<AlbumPayInfoBean>() {
        @Override
        public AlbumPayInfoBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), AlbumPayInfoBean.class);
        }

        @Override
        public AlbumPayInfoBean[] newArray(int size) {
            return new AlbumPayInfoBean[size];
        }
    };
}
