package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the wearable support library's ProviderUpdateRequester (not served by Maven
 * Central): asks the watch-face system, by broadcast as the library does, to update every
 * complication that shows the given provider.
 */
public class ProviderUpdateRequester {
  public static final String ACTION_REQUEST_UPDATE_ALL =
      "android.support.wearable.complications.ACTION_REQUEST_UPDATE_ALL";
  public static final String EXTRA_PROVIDER_COMPONENT =
      "android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT";

  private final Context context;
  private final ComponentName provider;

  public ProviderUpdateRequester(Context context, ComponentName provider) {
    this.context = context;
    this.provider = provider;
  }

  public void requestUpdateAll() {
    Intent intent = new Intent(ACTION_REQUEST_UPDATE_ALL);
    intent.putExtra(EXTRA_PROVIDER_COMPONENT, provider);
    context.sendBroadcast(intent);
  }
}
