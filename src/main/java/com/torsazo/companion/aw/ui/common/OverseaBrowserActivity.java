/*
 * start passes the trimmed URL as an extra. onCreate builds the WebView in code, turns on
 * JavaScript and loads that URL. Back steps through the page history before it closes the screen.
 */
package com.torsazo.companion.aw.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one web page (help, store, policies) in a WebView.
 */
public class OverseaBrowserActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";

    public WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, OverseaBrowserActivity.class);
        // url must not be null, since trim is called on it.
        intent.putExtra(EXTRA_URL, url.trim());
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while there is one; only at the first page does it close
        // the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
