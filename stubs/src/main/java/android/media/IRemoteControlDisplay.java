package android.media;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the hidden framework AIDL android.media.IRemoteControlDisplay (gone from the SDK):
 * what AudioManager.registerRemoteControlDisplay called on a registered display.
 */
public interface IRemoteControlDisplay extends IInterface {
  void setCurrentClientId(int clientGeneration, PendingIntent clientMediaIntent, boolean clearing)
      throws RemoteException;

  void setEnabled(boolean enabled) throws RemoteException;

  void setPlaybackState(int generationId, int state, long stateChangeTimeMs, long currentPosMs,
      float speed) throws RemoteException;

  void setTransportControlInfo(int generationId, int transportControlFlags,
      int posCapabilities) throws RemoteException;

  void setMetadata(int generationId, Bundle metadata) throws RemoteException;

  void setArtwork(int generationId, Bitmap artwork) throws RemoteException;

  void setAllMetadata(int generationId, Bundle metadata, Bitmap artwork) throws RemoteException;

  /**
   * Unlike an AIDL-generated Stub, this one has no asInterface or onTransact, so binder
   * transactions sent to it reach none of the interface's methods.
   */
  abstract class Stub extends Binder implements IRemoteControlDisplay {
    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
