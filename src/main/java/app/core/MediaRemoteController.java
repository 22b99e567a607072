/*
 * Follows the current remote-control media client and sends it commands. The constructor registers
 * a RemoteDisplayListener with AudioManager through reflection. The listener stores the client id
 * and media-button PendingIntent in the outer fields and forwards to the RemoteMetadataListener
 * only callbacks whose generation id matches that client. sendMediaKey uses the stored intent to
 * broadcast a key-down and key-up pair, and adjustVolume steps the music stream.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.IRemoteControlDisplay;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.lang.reflect.Method;

@TargetApi(18)
public class MediaRemoteController implements MediaControl {

    private final Context context;

    private int clientId;
    private PendingIntent mediaButtonIntent;
    private String packageName;

    public MediaRemoteController(Context context, final RemoteMetadataListener listener) {

        this.context = context;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        android.media.IRemoteControlDisplay remoteControlDisplay = new RemoteDisplayListener(listener);
        try {
            Class<? extends AudioManager> audioManagerClass = audioManager.getClass();
            // Looked up by reflection with the display and two int arguments, both passed as 400;
            // any failure is only logged, and then no client is ever set and sendMediaKey does
            // nothing.
            Method method = audioManagerClass.getMethod("registerRemoteControlDisplay",
                    android.media.IRemoteControlDisplay.class, int.class, int.class);
            method.invoke(audioManager, remoteControlDisplay, 400, 400);
        } catch (Exception e) {
            Logger.e("media.ctrl.util", "register RemoteControlDisplay failed ", e);
        }

    }

    @Override
    public void setVolume(int volumeFlag) {
        // Not Support
    }

    @Override
    public void adjustVolume(int direction) {
        // Only 1 and -1 are accepted, mapped to ADJUST_RAISE and ADJUST_LOWER on STREAM_MUSIC with
        // the volume UI shown.
        if (direction != 1 && direction != -1) {
            throw new IllegalArgumentException("volume adjustment value illegal");
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction == 1 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void sendMediaKey(int key) {
        // Does nothing until setCurrentClientId has stored an intent.
        if (mediaButtonIntent != null) {

            Logger.debug("media.ctrl.util", "dCurrentBroadcastClass > " + packageName);

            long msUp = SystemClock.uptimeMillis();

            // key down one millisecond before the key up
            KeyEvent keyEvent = new KeyEvent(msUp - 1, msUp - 1, KeyEvent.ACTION_DOWN, key, 0);
            sendKeyEvent(keyEvent);

            keyEvent = new KeyEvent(msUp, msUp, KeyEvent.ACTION_UP, key, 0);
            sendKeyEvent(keyEvent);
        }
    }

    /**
     * Calling this while no client is set does nothing. The target is the intent's creator
     * package and the stored receiver class name.
     */
    public synchronized void sendKeyEvent(KeyEvent keyEvent) {
        // Synchronized on the controller like the update in setCurrentClientId, so the intent and
        // receiver name are read as a pair.
        if (mediaButtonIntent == null) {
            return;
        }
        Intent keyIntent = new Intent();
        // The explicit target takes its package from the intent's creator and its class from
        // packageName, which holds the receiver class name from PackageLabels.
        keyIntent.setClassName(mediaButtonIntent.getIntentSender().getCreatorPackage(), this.packageName);
        keyIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        keyIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        this.context.sendBroadcast(keyIntent);
    }

    /**
     * Every setter except setCurrentClientId and setEnabled ignores calls whose generation id
     * differs from the current clientId.
     */
    public class RemoteDisplayListener extends android.media.IRemoteControlDisplay.Stub {

        public final RemoteMetadataListener listener;

        public Bundle metadata;
        public Bitmap artwork;

        public RemoteDisplayListener(RemoteMetadataListener listener) {
            this.listener = listener;
        }

        /**
         * The new id is stored and the cached metadata and artwork dropped first; the intent and
         * receiver name are then swapped under the controller lock, and the listener is told last,
         * with null metadata.
         */
        @Override
        public void setCurrentClientId(int client, PendingIntent mediaIntent, boolean clearing) throws RemoteException {

            clientId = client;

            metadata = null;
            artwork = null;

            synchronized (MediaRemoteController.this) {
                if (clearing) {
                    mediaButtonIntent = null;
                } else {
                    mediaButtonIntent = mediaIntent;
                    if (mediaButtonIntent != null) {
                        String pkgName = mediaButtonIntent.getIntentSender().getCreatorPackage();
                        packageName = PackageLabels.getReceiverClassName(context, pkgName);
                    }
                }
            }

            this.listener.onClientChanged(clearing, null);
        }

        @Override
        public void setEnabled(boolean enabled) {

        }

        @Override
        public void setPlaybackState(int generationId, int state, long stateChangeTimeMs, long currentPosMs, float speed) throws RemoteException {
            if (generationId == clientId) {
                listener.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void setTransportControlInfo(int generationId, int flags, int posCapabilities) throws RemoteException {
            if (generationId == clientId) {
                listener.onTransportControlFlags(flags);
            }
        }

        @Override
        public void setMetadata(int generationId, Bundle metadata) throws RemoteException {
            if (generationId == clientId) {

                // Only title, album and artist survive the copy.
                this.metadata = metadata == null ? null : MediaRemoteController.copyMetadata(metadata);

                this.listener.onMetadataChanged(this.metadata, this.artwork);
            }
        }

        @Override
        public void setArtwork(int generationId, Bitmap artwork) throws RemoteException {

            if (generationId == clientId) {

                // Artwork and metadata arrive separately, so each callback reports both cached
                // values together.
                this.artwork = artwork;

                this.listener.onMetadataChanged(this.metadata, this.artwork);
            }

        }

        @Override
        public void setAllMetadata(int generationId, Bundle metadata, Bitmap artwork) throws RemoteException {

            if (generationId == clientId) {
                // A call with null metadata is ignored entirely, artwork included.
                if (metadata != null) {

                    this.metadata = MediaRemoteController.copyMetadata(metadata);
                    this.artwork = artwork;

                    this.listener.onMetadataChanged(this.metadata, this.artwork);
                }
            }
        }
    }

    /**
     * Reads the three retriever key constants as decimal strings and writes the values under
     * playcontrl.* keys; a missing value is stored as null.
     */
    private static Bundle copyMetadata(Bundle metadata) {

        Bundle bundle = new Bundle();
        String title = metadata.getString(Integer.toString(MediaMetadataRetriever.METADATA_KEY_TITLE), null);
        String album = metadata.getString(Integer.toString(MediaMetadataRetriever.METADATA_KEY_ALBUM), null);
        String artist = metadata.getString(Integer.toString(MediaMetadataRetriever.METADATA_KEY_ARTIST), null);
        bundle.putString("playcontrl.title", title);
        bundle.putString("playcontrl.album", album);
        bundle.putString("playcontrl.artist", artist);


        return bundle;
    }
}
