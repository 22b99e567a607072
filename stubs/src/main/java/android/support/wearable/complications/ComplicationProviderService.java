package android.support.wearable.complications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the wearable support library's ComplicationProviderService (not served by Maven
 * Central). The watch-face system calls onComplicationUpdate with its ComplicationManager.
 */
public abstract class ComplicationProviderService extends Service {
  public static final String ACTION_COMPLICATION_UPDATE_REQUEST =
      "android.support.wearable.complications.ACTION_COMPLICATION_UPDATE_REQUEST";

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onComplicationActivated(int complicationId, int type, ComplicationManager manager) {
  }

  public abstract void onComplicationUpdate(int complicationId, int type,
      ComplicationManager manager);

  public void onComplicationDeactivated(int complicationId) {
  }
}
