package com.torsazo.companion;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.torsazo.companion.aw.base.App;

/**
 * The app's one connection to the Wearable API, shared by everything that talks to the watch. It
 * is built on first use and connects again whenever it is found disconnected.
 */
public class TorsazoClient {
  private static GoogleApiClient client;

  public static GoogleApiClient getInstance() {
    return getInstance(App.getContext());
  }

  public static synchronized GoogleApiClient getInstance(Context context) {
    if (client == null) {
      client = new GoogleApiClient.Builder(context.getApplicationContext())
          .addApi(Wearable.API)
          .build();
    }
    if (!client.isConnected() && !client.isConnecting()) {
      client.connect();
    }
    return client;
  }
}
