package app.core;

import android.net.Uri;

/**
 * Results of the data layer calls of RxWear.
 */
public final class WearDataApi {
    private WearDataApi() {
    }

    /** The data item that carries a put asset. */
    public static class AssetResult {
        public final Uri uri;

        public AssetResult(Uri uri) {
            this.uri = uri;
        }
    }
}
