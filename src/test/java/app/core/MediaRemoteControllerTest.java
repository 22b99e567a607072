/*
 * Drives MediaRemoteController through its inner RemoteDisplayListener, in the way the audio
 * service calls a registered display. Metadata reaches the listener only from the current client,
 * with the title moved to the "playcontrl.title" key. A media key sent with no player intent
 * broadcasts nothing, and adjustVolume(2) is rejected.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class MediaRemoteControllerTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void followsTheCurrentPlayersMetadataOnly() throws Exception {
    final Bundle[] shown = new Bundle[1];
    RemoteMetadataListener listener = new RemoteMetadataListener() {
      @Override public void onMetadataChanged(Bundle metadata, Bitmap artwork) { shown[0] = metadata; }
      @Override public void onClientChanged(boolean clearing, String packageName) { }
      @Override public void onPlaybackStateChanged(int state) { }
      @Override public void onTransportControlFlags(int flags) { }
    };
    MediaRemoteController controller = new MediaRemoteController(app, listener);
    // What the audio service calls on the registered display. (A player's media-button intent
    // cannot be read back under Robolectric, so the player here has none.)
    MediaRemoteController.RemoteDisplayListener display = controller.new RemoteDisplayListener(listener);
    // Client 3 becomes the current player.
    display.setCurrentClientId(3, null, false);
    Bundle meta = new Bundle();
    // The incoming metadata uses the retriever's title constant, written as a string, as its key.
    meta.putString(Integer.toString(MediaMetadataRetriever.METADATA_KEY_TITLE), "Song");
    display.setMetadata(3, meta);
    // This update comes from client 2, which is not current, so the listener keeps client 3's
    // metadata.
    display.setMetadata(2, new Bundle());
    assertEquals("Song", shown[0].getString("playcontrl.title"));

    int before = shadowOf(app).getBroadcastIntents().size();
    controller.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    // The player has no media-button intent, so sending a key adds no broadcast.
    assertEquals(before, shadowOf(app).getBroadcastIntents().size());
    // A direction value of 2 is rejected with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> controller.adjustVolume(2));
  }
}
