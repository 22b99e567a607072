package app.core;

import android.net.Uri;

/**
 * Asks the GAIA client to start an upgrade with the image at this Uri.
 */
public class InitialisationRequest {

    public final Uri uri;
    public final UpgradeCallback<Void, Void, Void> callback;

    public InitialisationRequest(Uri uri, UpgradeCallback<Void, Void, Void> callback) {
        this.uri = uri;
        this.callback = callback;
    }
}
