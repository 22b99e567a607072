package com.torsazo.companion.sleep.music.ui.browser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;

/**
 * Web page of the sleep-music services: loads the "url" extra (back goes back in the page's
 * history when "can_goback" is set) and gives the page's script a bridge object named "android".
 */
public class BasicBrowserActivity extends AppCompatActivity {

    /** Methods the page's script may call (those marked @JavascriptInterface). */
    public static class JsBridge {
    }

    protected WebView webView;
    private ProgressDialog loadingDialog;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        webView = findViewById(R.id.browser_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(createJsBridge(), "android");
        processIntent();
    }

    protected JsBridge createJsBridge() {
        return new JsBridge();
    }

    /** Loads the page of the "url" extra, if there is one. */
    protected void processIntent() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void showLoading(String text) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("can_goback", false) && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        webView.destroy();
        super.onDestroy();
    }
}
