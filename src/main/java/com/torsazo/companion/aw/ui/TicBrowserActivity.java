package com.torsazo.companion.aw.ui;

import android.os.Bundle;

import com.torsazo.assistant.account.data.config.AccountConfig;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.base.ui.JsBridge;

/**
 * A activity hosts web.
 */

public class TicBrowserActivity extends BrowserActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected JsBridge createJsBridge() {
    // Uses TorsazoJSBridge so a fitness OAuth page can return its source and close this activity.
    return new TorsazoJSBridge(this);
  }

  @Override
  public String getAccountData() {
    return AccountConfig.getAccountData();
  }
}
