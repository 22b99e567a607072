package com.torsazo.companion.base.ui;

import android.webkit.JavascriptInterface;

import com.torsazo.android.common.utils.LogUtil;

/**
 * What the app's web pages may call (as window.JsBridge): the signed-in account's data and the
 * result of a fitness service's OAuth.
 */
public class JsBridge {
  public static final String NAME = "JsBridge";
  public BrowserActivity activity;

  public JsBridge(BrowserActivity activity) {
    this.activity = activity;
  }

  @JavascriptInterface
  public String getAccountData() {
    return activity != null ? activity.getAccountData() : "";
  }

  /** A fitness service (source) finished its OAuth in the page. */
  @JavascriptInterface
  public void fitOauthCallback(String source) {
    LogUtil.log("JsBridge", "fitness oauth finished: %s", source);
  }
}
