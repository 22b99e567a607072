package com.torsazo.companion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.base.ui.JsBridge;

/**
 * Shows the web page of extra "url" in the app, titled with extra "key_title". With extra
 * "can_goback" true, back walks the page history before it leaves the screen. Links open in the
 * same view; the bridge answers only pages of the origin of extra "url".
 */
public class BrowserActivity extends AppCompatActivity {
  public static final String EXTRA_URL = "url";
  public static final String EXTRA_TITLE = "key_title";
  public static final String EXTRA_CAN_GO_BACK = "can_goback";

  public WebView webView;
  public boolean canGoBack;
  /** The page the view last started to load, read by the bridge on its own thread. */
  private volatile String pageUrl;

  /**
   * Opens the watch app store page.
   */
  public static void startActivityForAppstore(Context context) {
    Intent intent = new Intent(context, BrowserActivity.class);
    intent.putExtra(EXTRA_URL, context.getString(R.string.appstore_url));
    intent.putExtra(EXTRA_TITLE, context.getString(R.string.appstore_title));
    intent.putExtra(EXTRA_CAN_GO_BACK, true);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_browser);
    Intent intent = getIntent();
    canGoBack = intent.getBooleanExtra(EXTRA_CAN_GO_BACK, false);
    String title = intent.getStringExtra(EXTRA_TITLE);
    if (!TextUtils.isEmpty(title)) {
      setTitle(title);
    }
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    webView = findViewById(R.id.browser_web_view);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String page, Bitmap favicon) {
        pageUrl = page;
      }
    });
    webView.addJavascriptInterface(createJsBridge(), JsBridge.NAME);
    String url = intent.getStringExtra(EXTRA_URL);
    if (!TextUtils.isEmpty(url)) {
      pageUrl = url;
      webView.loadUrl(url);
    }
  }

  /**
   * What the pages may call on the app.
   */
  protected JsBridge createJsBridge() {
    return new JsBridge(this);
  }

  /**
   * True while the page shown has the scheme, host and port of extra "url", the page the app opened.
   */
  public boolean isOpenedOrigin() {
    Uri opened = Uri.parse(String.valueOf(getIntent().getStringExtra(EXTRA_URL)));
    Uri page = Uri.parse(String.valueOf(pageUrl));
    return opened.getHost() != null && opened.getHost().equalsIgnoreCase(page.getHost())
        && TextUtils.equals(opened.getScheme(), page.getScheme()) && opened.getPort() == page.getPort();
  }

  /**
   * The account data given to the pages; none here.
   */
  public String getAccountData() {
    return null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    if (canGoBack && webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }
}
