package app.core;

import android.net.Uri;

/**
 * The quick-reply presets provider's authority and URIs.
 */
public final class QuickMessageProvider {
    public static final String AUTHORITY = "com.torsazo.companion.aw.quickmessages";

    private QuickMessageProvider() {
    }

    public static final class QuickMessageUris {
        /** All presets, in their order. */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/quickmessages");

        private QuickMessageUris() {
        }

        public static Uri itemUri(String id) {
            return Uri.withAppendedPath(CONTENT_URI, id);
        }

        /** Updating it moves the preset to the front. */
        public static Uri reorderUri(String id) {
            return Uri.withAppendedPath(CONTENT_URI, "updateorder/" + id);
        }

        public static String idFromUri(Uri uri) {
            return uri.getLastPathSegment();
        }
    }
}
