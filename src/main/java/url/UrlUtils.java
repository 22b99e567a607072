package url;

import android.net.Uri;

import app.core.UserSession;
import store.AppStore;

/**
 * Addresses of the VIP web pages: the base the server gave, with the session token added.
 */
public class UrlUtils {

    public static String getBaseUrl() {
        String url = AppStore.getInstance().getUrl();
        return url == null ? "" : url.replaceAll("/+$", "");
    }

    public static String buildUrl(String url) {
        String token = UserSession.getToken();
        return url + (url.contains("?") ? "&" : "?") + "token=" + Uri.encode(token == null ? "" : token);
    }
}
