package com.torsazo.companion.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * The in-app browser with a JavaScript bridge (createJsBridge) for pages that talk to the app.
 */
public class BrowserActivity extends com.torsazo.companion.BrowserActivity {
  public JsBridge jsBridge;

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    jsBridge = createJsBridge();
    webView.addJavascriptInterface(jsBridge, JsBridge.NAME);
  }

  protected JsBridge createJsBridge() {
    return new JsBridge(this);
  }

  /** The account data the page may read ("" when the page gets none). */
  protected String getAccountData() {
    return "";
  }
}
