package com.torsazo.companion.aw.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.base.ui.JsBridge;

/**
 * A bridge between web and app that returns the fitness OAuth result to the calling activity.
 */

public class TorsazoJSBridge extends JsBridge {
  public TorsazoJSBridge(BrowserActivity outsideActivity) {
    super(outsideActivity);
  }

  @Override
  @JavascriptInterface
  public void fitOauthCallback(String source) {
    super.fitOauthCallback(source);
    // With an empty source, no activity or a page of another origin, only the base callback runs
    // and the page stays open.
    if (!TextUtils.isEmpty(source) && activity != null && activity.isOpenedOrigin()) {
      // Fitness activity need this callback result to refresh authorization state.
      Intent data = new Intent();
      data.putExtra("source", source);
      LogUtil.log("TorsazoJSBridge", "fitness auth success " + source);

      // Result code 16 with the "source" extra is what ThirdPartySyncActivity reads, under its
      // request code 16.
      activity.setResult(16, data);
      activity.finish();
    }
  }
}
