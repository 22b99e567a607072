package com.torsazo.companion.aw.banner;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.core.BannerItem;
import app.core.Logger;
import app.core.OperationConfig;

/**
 * Hands the home screen the banners the app has stored from the server's operation list.
 */
public class BannerPresenter {
  public interface BannerListener {
    void onBannersLoaded(List<BannerItem> banners);
  }

  private BannerListener listener;

  public BannerPresenter(BannerListener listener) {
    this.listener = listener;
  }

  /** Reports the stored list; nothing is reported while none is stored or it cannot be read. */
  public void start(Context context) {
    String json = OperationConfig.getBannerList();
    if (TextUtils.isEmpty(json) || listener == null) {
      return;
    }
    try {
      List<BannerItem> banners =
          new Gson().fromJson(json, new TypeToken<List<BannerItem>>() {}.getType());
      if (banners != null) {
        listener.onBannersLoaded(banners);
      }
    } catch (JsonSyntaxException e) {
      Logger.log("BannerPresenter", "bad banner list: %s", json);
    }
  }

  public void release() {
    listener = null;
  }
}
