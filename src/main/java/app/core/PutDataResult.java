package app.core;

import android.net.Uri;

/**
 * Where a data item was put.
 */
public class PutDataResult {
    public final Uri uri;

    public PutDataResult(Uri uri) {
        this.uri = uri;
    }
}
