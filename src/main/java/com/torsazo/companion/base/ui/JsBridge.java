package com.torsazo.companion.base.ui;

import android.webkit.JavascriptInterface;

import com.torsazo.companion.BrowserActivity;

/**
 * What the in-app browser offers its web pages (as window.{@link #NAME}): the signed-in account's
 * data, and the callback of a fitness authorisation page; pages of another origin than the one the
 * browser opened get no data. Subclasses act on the callback.
 */
public class JsBridge {
  public static final String NAME = "companion";

  public BrowserActivity activity;

  public JsBridge(BrowserActivity activity) {
    this.activity = activity;
  }

  @JavascriptInterface
  public String getAccountData() {
    return activity == null || !activity.isOpenedOrigin() ? null : activity.getAccountData();
  }

  @JavascriptInterface
  public void fitOauthCallback(String source) {
  }
}
