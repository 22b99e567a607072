package com.torsazo.companion.aw.base;

/**
 * The one setting that points the app's servers elsewhere. Unset, every server address stays as the
 * code gives it; set (system property "app.server", e.g. http://127.0.0.1:8080), each address keeps
 * its path and query but goes to that scheme, host and port.
 */
public final class ServerSettings {

    public static final String KEY = "app.server";

    private ServerSettings() {
    }

    public static String url(String url) {
        String server = System.getProperty(KEY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", server.replaceAll("/+$", ""));
    }
}
