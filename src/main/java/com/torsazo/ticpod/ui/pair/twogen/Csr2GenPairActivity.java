/*
 * Hosts a pairing screen whose content depends on a bound PairService. onCreate binds to the
 * service. Once the binder arrives, the connection callback stores the service and calls
 * handleIntent. handleIntent adds either a pairing fragment or a reconnect fragment, both into the
 * same container. The pairService field is the shared state: getPairService reads it, the
 * disconnect callback clears it, and onDestroy unbinds the same connection object that onCreate
 * bound.
 */
package com.torsazo.ticpod.ui.pair.twogen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.service.PairService;

import androidx.appcompat.app.AppCompatDelegate;
import app.core.Csr2GenPairFragment;
import app.core.Csr2GenReconnectFragment;
import app.core.GestureLayouts;
import app.core.GestureViewIds;
import app.core.HostActivity;
import app.core.Logger;

public class Csr2GenPairActivity extends HostActivity {
  static {
    // Runs once when the class loads, so AppCompat can load vector drawables from resources before
    // any instance inflates its layout.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Holds null until onServiceConnected runs and again after onServiceDisconnected, so callers of
   * getPairService must handle null.
   */
  public PairService pairService;

  /**
   * Casting the binder to PairServiceBinder assumes the service runs in this process and returns
   * that binder type.
   */
  public ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      PairService.PairServiceBinder binder = (PairService.PairServiceBinder) service;
      Csr2GenPairActivity.this.pairService = binder.getService();
      // handleIntent runs only after the binder arrives, so pairService is set by the time
      // the service's own popups are turned off.
      Csr2GenPairActivity.this.handleIntent(getIntent());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Csr2GenPairActivity.this.pairService = null;
    }
  };

  /**
   * FLAG_ACTIVITY_NEW_TASK lets this be launched from a non-activity context such as a service or
   * the application.
   */
  public static void start(Context context, int type) {
    Intent intent = new Intent(context, Csr2GenPairActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }

  public PairService getPairService() {
    return pairService;
  }

  @Override
  public int getLayoutId() {
    return GestureLayouts.c;
  }

  @Override
  public void onViewsReady() {
    super.onViewsReady();
  }

  /**
   * The service's own popups are turned off before any pairing UI is shown. With no "pair_filter_device" extra
   * a fresh pairing starts; otherwise this reconnects to that device.
   */
  public final void handleIntent(Intent intent) {
    if (this.pairService != null) {
      this.pairService.getStateMachine().setNeedShowPairPopup(false);
    }

    PairFilterDevice filterDevice = intent.getParcelableExtra("pair_filter_device");
    if (filterDevice == null) {
      // Checking for an existing fragment first keeps a second copy from being added when
      // handleIntent runs again, for example after the service reconnects.
      Csr2GenPairFragment fragment = findFragment(Csr2GenPairFragment.class);
      if (fragment == null) {
        fragment = Csr2GenPairFragment.newInstance(getTicpodType());
        addFragment(GestureViewIds.r, fragment);
      }
    } else {
      Csr2GenReconnectFragment fragment = findFragment(Csr2GenReconnectFragment.class);
      if (fragment == null) {
        Csr2GenReconnectFragment reconnectFragment =
            Csr2GenReconnectFragment.newInstance(getTicpodType(), filterDevice);
        addFragment(GestureViewIds.r, reconnectFragment);
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initToolbar();
    Logger.debug("Csr2GenPairActivity", "onCreate: " + getTicpodType());
    // BIND_AUTO_CREATE creates PairService if it is not already running, so the fragments appear
    // as soon as the binding completes.
    bindService(new Intent(this, PairService.class), serviceConnection, BIND_AUTO_CREATE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unbinds the same connection instance that was passed to bindService in onCreate.
    unbindService(serviceConnection);
  }

  @Nullable
  @Override
  public String getModule() {
    return "ticpods";
  }

  @Nullable
  @Override
  public String getPageName() {
    return "Csr2GenPairActivity";
  }
}
