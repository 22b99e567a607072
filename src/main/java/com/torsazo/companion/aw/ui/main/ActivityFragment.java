/*
 * Hosts a web page in a WebView that is created when the tab is first visible and has a view. The
 * toolbar stays hidden on the first page and appears once the page navigates. Before loading, all
 * existing cookies are dropped, and a token cookie and a device id cookie are set on each of four
 * domains. Links with http or https stay in the WebView, while other schemes go to another app
 * through an ACTION_VIEW intent. onDestroyView tears the WebView down and resets initialized, so
 * the next view builds a fresh one.
 */
package com.torsazo.companion.aw.ui.main;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.ServerSettings;

import androidx.appcompat.app.ActionBar;
import app.core.UserSession;
import app.core.BaseFragment;
import app.core.DeviceUtils;
import app.core.Logger;

public class ActivityFragment extends BaseFragment {

    @BindView(R.id.progress_bar_store)
    public ProgressBar mProgressBar;

    @BindView(R.id.fl_store)
    public FrameLayout mFrameLayout;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.tv_toolbar_title)
    public TextView titleTv;

    /**
     * setupWebToolbar sets this from the activity. It can stay null, which is why the show and
     * hide helpers check it.
     */
    public ActionBar actionBar;
    public WebView webView;
    public boolean initialized = false;

    public static ActivityFragment newInstance(String pageName) {
        ActivityFragment storeFragment = new ActivityFragment();
        Bundle extras = new Bundle();
        extras.putString("page_name", pageName);
        storeFragment.setArguments(extras);
        return storeFragment;
    }

    /**
     * Hides the toolbar only when this step lands on the first history entry, so the toolbar shows
     * just on pages reached by navigation. With no history to go back to, nothing happens.
     */
    public final void goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
            if (!webView.canGoBack()) {
                hideActionBar();
            }
        }
    }

    public final void hideActionBar() {
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }

    /**
     * Installs mToolbar as the activity's support action bar, with a back arrow and without the
     * built-in title, because titleTv shows the page title instead.
     */
    public final void setupWebToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        activity.setSupportActionBar(mToolbar);
        actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public final void showActionBar() {
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity_tab;
    }

    /**
     * A null key becomes an empty string, so the cookie reads ww_token= rather than ww_token=null.
     * Every domain gets the same two cookies, and the leading dot on each domain makes the cookie
     * apply to its subdomains too.
     */
    public final void syncCookies(String key) {
        if (key == null) {
            key = "";
        }

        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setCookie(".watchstore.example", "ww_token=" + key);
        CookieManager.getInstance().setCookie(".watchstore.example", "device_id="
            + DeviceUtils.getDeviceId(getActivity()));

        CookieManager.getInstance().setCookie(".voicecorp.example", "ww_token=" + key);
        CookieManager.getInstance().setCookie(".voicecorp.example", "device_id="
            + DeviceUtils.getDeviceId(getActivity()));

        CookieManager.getInstance().setCookie(".watchos.example", "ww_token=" + key);
        CookieManager.getInstance().setCookie(".watchos.example", "device_id="
            + DeviceUtils.getDeviceId(getActivity()));

        CookieManager.getInstance().setCookie(".wearapp.example", "ww_token=" + key);
        CookieManager.getInstance().setCookie(".wearapp.example", "device_id="
            + DeviceUtils.getDeviceId(getActivity()));

        // Flushes the cookies before the page load that follows in initWebView.
        CookieSyncManager.getInstance().sync();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        setupWebToolbar();
        hideActionBar();

        // Creates one WebView per call and attaches it to mFrameLayout. The initialized flag
        // limits this to one per view.
        webView = new WebView(activity);
        // Timers are process-wide and were paused when an earlier view was destroyed.
        webView.resumeTimers();
        mFrameLayout.addView(webView);

        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // MIXED_CONTENT_NEVER_ALLOW blocks http resources inside https pages. The setting exists
        // only from Lollipop on, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // This callback runs for navigations the page starts, not for the loadUrl call at
                // the end of initWebView. So the toolbar appears only after the user leaves the
                // first page.
                onPageLoadStarted(ActivityFragment.this);

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // A detached fragment cannot start an activity, so the WebView is left to handle
                // the URL itself.
                if (isDetached()) {
                    return false;
                }

                // Non-web schemes are handed to another app
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.warn("ActivityFragment", "Can not find activity to handle this uri.");
                }

                // true stops the WebView from loading the URL, whether or not an app was found for
                // it.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The null check covers the case where the bindings are cleared while the WebView
                // still reports progress. A value of 100 hides the bar and any lower value shows
                // it, so each new load brings the bar back.
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);

                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleTv.setText(title);
                super.onReceivedTitle(view, title);
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigateBack(ActivityFragment.this);
            }
        });

        // Every stored cookie is removed first, so that only the session cookies from syncCookies
        // are then set for the page.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        syncCookies(UserSession.getToken());
        webView.loadUrl(ServerSettings.url("https://www.wearapp.example/companion-app/activity"));
    }

    @Override
    public void onDestroyView() {
        // pauseTimers pauses JavaScript timers for every WebView in the process, and initWebView
        // undoes this with resumeTimers on the next WebView. After destroy the field still points
        // to the released view, so it must not be used until initWebView replaces it.
        super.onDestroyView();
        if (webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(false);
            webView.pauseTimers();
            webView.destroy();
        }
        initialized = false;
    }

    /**
     * Covers the tab being already visible when the view is created. setUserVisibleHint covers
     * visibility that arrives later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !initialized) {
            initWebView();
            initialized = true;
        }
    }

    /**
     * initWebView runs the first time the tab is visible with its view created. initialized then
     * stays true until the view is destroyed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !initialized && getView() != null) {
            initWebView();
            initialized = true;
        }
    }

    @Override
    public String getPageName() {
        return "activities";
    }

    public static void onPageLoadStarted(ActivityFragment activityFragment) {
        activityFragment.showActionBar();
    }

    public static void onNavigateBack(ActivityFragment activityFragment) {
        activityFragment.goBackInWebView();
    }
}
