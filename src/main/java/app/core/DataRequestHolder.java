/*
 * Pairs a wearable PutDataRequest with a map of assets owned by the holder. create() builds one
 * for a path, and makeUrgent() returns the same holder so calls can be chained.
 */
package app.core;

import android.net.Uri;

import com.google.android.gms.wearable.PutDataRequest;

public class DataRequestHolder {
    public final PutDataRequest request;
    public final DataItemMap assets;

    public DataRequestHolder(PutDataRequest request, DataItemMap assets) {
        this.request = request;
        // The caller's entries are added to a new map, so the holder never keeps the caller's map;
        // null leaves it empty.
        this.assets = new DataItemMap();
        if (assets != null) {
            this.assets.putAll(assets);
        }
    }

    public static DataRequestHolder create(String path) {
        Checks.checkNotNull(path, "path must not be null");
        return new DataRequestHolder(PutDataRequest.I0(path), null);
    }

    public DataItemMap getAssets() {
        return this.assets;
    }

    public Uri getUri() {
        return this.request.getUri();
    }

    public boolean isUrgent() {
        return this.request.J0();
    }

    public DataRequestHolder makeUrgent() {
        this.request.M0();
        return this;
    }
}
