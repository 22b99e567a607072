package app.core;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Hears what the current media player shows: its metadata and artwork, its playback state and
 * transport flags, and when the player changes or goes away (clearing).
 */
public interface RemoteMetadataListener {
    void onMetadataChanged(Bundle metadata, Bitmap artwork);

    void onClientChanged(boolean clearing, String packageName);

    void onPlaybackStateChanged(int state);

    void onTransportControlFlags(int flags);
}
