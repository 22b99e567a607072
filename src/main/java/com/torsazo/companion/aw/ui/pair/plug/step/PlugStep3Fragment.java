/*
 * Runs the plug-discovery page. If the phone is already on a plug's access point, it skips ahead.
 * Otherwise it turns Wi-Fi on, registers wifiStateReceiver and starts a scan. Scan broadcasts feed
 * scanWifiNetworks, which keeps plug SSIDs in wifiItems and passes them to dispatchScanResults:
 * one plug is joined directly, several go to destination 10004 as a list, and none ends the page
 * after a toast. Network-state broadcasts reach handleWifiConnected, which moves to 10005 only
 * when the joined network matches selectedSsid. A 30-second timer leads to 10022 unless it is
 * disposed first.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.BasePlugStepFragment;
import rx.Subscription;
import app.core.Logger;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import app.core.ToastUtils;
import app.core.SyncAnimator;
import app.core.WifiConnector;
import app.core.WifiUtils;

public class PlugStep3Fragment extends BasePlugStepFragment {
  private static final String TAG = "PlugStep3Fragment";
  @BindView(R.id.tv_plug_desc)
  public TextView mDescTv;
  @BindView(R.id.iv_plug_icon)
  public ImageView mIconIv;
  @BindView(R.id.iv_plug_sync)
  public ImageView mSyncIv;

  /**
   * Plug access points from the latest scan. updateWifiItems rebuilds the list wholesale, and it
   * is handed to the next page as a Parcelable list when it holds more than one item.
   */
  public ArrayList<WifiItem> wifiItems = new ArrayList<>();
  /**
   * Set only when exactly one plug was found. While it is null, handleWifiConnected ignores every
   * connection.
   */
  public String selectedSsid;
  public WifiConnector wifiConnector;
  /**
   * Handles two broadcasts. A finished scan triggers a fresh filter pass. A network-state change
   * is forwarded only once the supplicant reports COMPLETED, so partial associations are ignored.
   */
  public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Logger.debug(TAG, "onReceive : %s", action);
      if (TextUtils.equals(action, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
        scanWifiNetworks();
      } else if (TextUtils.equals(action, WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
          return;
        }
        handleWifiConnected(wifiInfo);
      }
    }
  };
  /**
   * Lets onDestroyView unregister only once, because unregistering a receiver that is not
   * registered throws IllegalArgumentException.
   */
  public boolean receiverRegistered;

  /**
   * Shows the toast and then finishes the page; the Long is the timer tick and is not read.
   */
  private void showMessageThenRetry(String message, Long aLong) {
    ToastUtils.show(message);
    finishPage();
  }

  /**
   * Fires 30 s after initView and moves to 10022 whatever the scan state is.
   */
  private void onScanTimeout(Long aLong) {
    navigator.goTo(10022);
  }

  private void updateWifiItems(ArrayList wifiList) {
    wifiItems.clear();
    wifiItems.addAll(wifiList);
    dispatchScanResults();
  }

  /**
   * Returns early with the delayed no-device message when the raw list is null or empty. The
   * filtered list can still be empty; dispatchScanResults handles that case.
   */
  public final void scanWifiNetworks() {
    List<ScanResult> scanResults = wifiManager.getScanResults();
    if (scanResults == null || scanResults.size() == 0) {
      showMessageDelayed(getString(R.string.no_device_found));
      return;
    }
    ArrayList wifiList = new ArrayList();
    // Keep only the access points that belong to a plug
    Subscription disposable = Observable.from(scanResults).filter(scanResult -> WifiUtils.isPlugSsid(scanResult.SSID))
        .doOnNext(scanResult -> {
          // doOnNext sits before observeOn, so items are built into wifiList on an io thread.
          // doOnCompleted sits after observeOn, so updateWifiItems runs on the main thread once
          // every result has been added.
          WifiItem item = new WifiItem();
          item.ssid = scanResult.SSID;
          item.level = scanResult.level;
          item.capabilities = scanResult.capabilities;
          wifiList.add(item);
          Logger.debug(TAG, "onWifiScanned : %s", scanResult);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .doOnCompleted(() -> updateWifiItems(wifiList)).subscribe();
    disposables.add(disposable);
  }

  @Override
  public void setupToolbar() {
    setBackEnabled(false);
    setMenuEnabled(false);
    setToolbarTitle(R.string.add_plug_title_step_3);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_plug_sync;
  }

  @Override public void initView() {
    mDescTv.setText(R.string.add_plug_desc_step_3);
    mIconIv.setImageResource(R.drawable.pic_add_plug_step_3);
    SyncAnimator.start(mSyncIv);
    if (wifiManager != null) {
      WifiInfo connectionInfo = wifiManager.getConnectionInfo();
      // getNetworkId returns -1 when no configured network is active. A plug SSID with a real id
      // means the plug is already joined, so scanning is skipped.
      if (wifiManager.isWifiEnabled() && connectionInfo != null) {
        int netId = connectionInfo.getNetworkId();
        String ssid = connectionInfo.getSSID();
        // Already connected to a plug's access point
        if (ssid != null && netId != -1 && WifiUtils.isPlugSsid(ssid)) {
          navigator.goTo(10005);
          return;
        }
      }
    }

    if (wifiManager != null) {
      if (!wifiManager.isWifiEnabled()) {
        // Wi-Fi must be on for the scan below to return results.
        wifiManager.setWifiEnabled(true);
      }
      registerWifiReceiver(wifiStateReceiver);
      receiverRegistered = true;
      startWifiScan();
    } else {
      // Without a WifiManager, no receiver is registered and no scan starts. The page only shows
      // the message and finishes two seconds later.
      showMessageDelayed(getString(R.string.enable_wifi));
    }
    Subscription disposable = Observable.timer(30L, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(aLong -> onScanTimeout(aLong))
        .subscribe();
    disposables.add(disposable);
  }

  @Override public void onDestroyView() {
    if (receiverRegistered) {
      activity.unregisterReceiver(wifiStateReceiver);
      receiverRegistered = false;
    }
    super.onDestroyView();
  }

  /**
   * Waits 2000 ms before the toast and finishing. It is used for both the empty-result case and
   * the missing WifiManager case.
   */
  public final void showMessageDelayed(final String message) {
    Subscription disposable = Observable.timer(2000L, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(aLong -> showMessageThenRetry(message, aLong))
        .subscribe();
    disposables.add(disposable);
  }

  /**
   * Branches on the plug count. With one item, the method sets selectedSsid and asks WifiConnector
   * to join it, and success is left to the network-state broadcast. With three items, it goes to
   * 10004 with the list under 'wifi_scan_result', which PlugStep4Fragment reads in onAttach.
   */
  public final void dispatchScanResults() {
    int count = wifiItems.size();
    if (count == 0) {
      showMessageDelayed(getString(R.string.no_device_found));
    } else if (count == 1) {
      selectedSsid = wifiItems.get(0).ssid;
      // Created lazily and reused when later scan broadcasts call this method again.
      if (wifiConnector == null) {
        wifiConnector = new WifiConnector();
      }
      wifiConnector.connect(wifiManager, selectedSsid);
    } else {
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("wifi_scan_result", wifiItems);
      navigator.goToWithArguments(10004, bundle);
    }
  }

  public final void handleWifiConnected(WifiInfo info) {
    int netId = info.getNetworkId();
    String ssid = info.getSSID();
    // Needs a selection, a plug SSID and a configured network id. When several plugs were found,
    // selectedSsid stays null and this does nothing.
    if (selectedSsid != null && WifiUtils.isPlugSsid(ssid) && netId != -1) {
      // Both sides go through normalizeSsid because WifiInfo and ScanResult can format the same
      // SSID differently. Another plug's network is only logged and does not count as success.
      if (!TextUtils.equals(WifiUtils.normalizeSsid(ssid), WifiUtils.normalizeSsid(selectedSsid))) {
        Logger.debug(TAG, "onWifiConnected ssid : %s", WifiUtils.normalizeSsid(selectedSsid));
        return;
      }
      navigator.goTo(10005);
    }
  }

  @Override public String getPageName() {
    return "ticplugpair_connecting_device";
  }
}
