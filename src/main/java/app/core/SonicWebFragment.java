package app.core;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.base.ServerSettings;

/**
 * A web page inside the app: loads "url" in a WebView that keeps the links it follows; the back
 * key goes back through them first.
 */
public class SonicWebFragment extends Fragment {

    public WebView webView;

    public static SonicWebFragment newInstance(String url, int pageType) {
        SonicWebFragment fragment = new SonicWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("type", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            webView.loadUrl(ServerSettings.url(url));
        }
        return webView;
    }

    /**
     * Back goes to the previous page of the web view while there is one.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
