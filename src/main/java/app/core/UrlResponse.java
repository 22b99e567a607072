package app.core;

/**
 * Body of a call that answers with a link, e.g. a download address.
 */
public class UrlResponse {
    public String url;

    @Override
    public String toString() {
        return "UrlResponse{url=" + url + '}';
    }
}
