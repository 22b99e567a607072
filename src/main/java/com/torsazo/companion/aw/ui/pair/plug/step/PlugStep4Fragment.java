/*
 * Lets the user pick one of several plug access points and join it. onAttach reads the list stored
 * under 'wifi_scan_result'. initView preselects its first entry, wires the button, device row and
 * hint, and registers wifiStateReceiver. The button shows a loading dialog, asks WifiConnector to
 * join the selected SSID and starts a 60-second timer that leads to 10022. A matching
 * network-state broadcast instead dismisses the dialog and moves to 10005.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import app.core.WifiUtils;
import app.core.LoadingDialog;
import app.core.BasePlugStepFragment;
import rx.android.schedulers.AndroidSchedulers;
import app.core.WifiConnector;
import app.core.LoadingDialogBuilder;
import app.core.Logger;
import rx.Observable;

public class PlugStep4Fragment extends BasePlugStepFragment {
  private static final String TAG = "PlugStep4Fragment";
  @BindView(R.id.tv_plug_desc)
  public TextView mDescTv;
  @BindView(R.id.bt_plug)
  public Button mButton;
  @BindView(R.id.rl_add_plug_device_item)
  public RelativeLayout mDeviceItemRl;
  @BindView(R.id.tv_add_plug_device_ssid)
  public TextView mSsidTv;
  @BindView(R.id.tv_plug_hint)
  public TextView mHintTv;

  /**
   * Stays null when no arguments were passed, in which case nothing is preselected.
   */
  public ArrayList<WifiItem> wifiItems;
  public WifiItem selectedItem;
  /**
   * A new dialog is built on each connect tap. The timeout cancels it, or a successful connection
   * dismisses it.
   */
  public LoadingDialog connectingDialog;
  public WifiConnector wifiConnector;
  public boolean receiverRegistered;
  public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.equals(action, WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
          return;
        }
        Logger.debug(TAG, "onReceive : %s", wifiInfo);
        handleWifiConnected(wifiInfo);
      }
    }
  };

  /**
   * Replaces the selection and its label, so the views must already be bound.
   */
  public void setSelectedItem(WifiItem item) {
    selectedItem = item;
    mSsidTv.setText(selectedItem.ssid);
  }

  /**
   * Only connectToSelectedWifi schedules this, and it sets connectingDialog first.
   */
  private void onConnectTimeout(Long aLong) {
    connectingDialog.cancel();
    navigator.goTo(10022);
  }

  private void onConnectClick(View view) {
    connectToSelectedWifi();
  }

  private void onDeviceItemClick(View view) {
    navigator.pickWifi(0, wifiItems);
  }

  private void onHintClick(View view) {
    navigator.open(10027);
  }

  @Override
  public void setupToolbar() {
    setBackEnabled(true);
    setMenuEnabled(false);
    setNavigationIcon(R.drawable.ic_toolbar_back_black);
    setToolbarTitle(R.string.add_plug_title_step_4);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_plug_step_4;
  }

  @Override public void initView() {
    mDescTv.setText(R.string.add_plug_desc_step_4);
    mButton.setText(R.string.next);
    mButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onConnectClick(v);
      }
    });
    // Expects a non-empty list, because get(0) on an empty one throws IndexOutOfBoundsException.
    if (wifiItems != null) {
      selectedItem = wifiItems.get(0);
      mSsidTv.setText(selectedItem.ssid);
    }
    mDeviceItemRl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onDeviceItemClick(v);
      }
    });
    mHintTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onHintClick(v);
      }
    });

    // The flag set below lets onDestroyView undo this registration exactly once.
    registerWifiReceiver(wifiStateReceiver);
    receiverRegistered = true;
  }

  /**
   * Needs selectedItem to be set. Each call shows another dialog and starts another 60 s timer.
   */
  public final void connectToSelectedWifi() {
    LoadingDialogBuilder builder = new LoadingDialogBuilder();
    connectingDialog = builder.build(activity);
    connectingDialog.show();
    if (wifiConnector == null) {
      wifiConnector = new WifiConnector();
    }
    wifiConnector.connect(wifiManager, selectedItem.ssid);
    Subscription disposable = Observable.timer(60L, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(aLong -> onConnectTimeout(aLong))
        .subscribe();
    disposables.add(disposable);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Bundle bundle = getArguments();
    if (bundle != null) {
      wifiItems = bundle.getParcelableArrayList("wifi_scan_result");
    }
  }

  @Override public void onDestroyView() {
    if (receiverRegistered) {
      activity.unregisterReceiver(wifiStateReceiver);
      receiverRegistered = false;
    }
    super.onDestroyView();
  }

  /**
   * Re-applies this page's toolbar settings each time the fragment is shown after being hidden.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      setupToolbar();
    }
  }

  /**
   * Both SSIDs pass through normalizeSsid before they are compared. A different plug network is
   * only logged, so the dialog and timer keep running.
   */
  public final void handleWifiConnected(WifiInfo info) {
    int netId = info.getNetworkId();
    String ssid = info.getSSID();
    if (selectedItem != null && WifiUtils.isPlugSsid(ssid) && netId != -1) {
      String selectName = WifiUtils.normalizeSsid(selectedItem.ssid);
      if (!TextUtils.equals(WifiUtils.normalizeSsid(ssid), selectName)) {
        Logger.debug(TAG, "onWifiConnected : %s", selectName);
        return;
      }
      Dialog dialog = connectingDialog;
      if (dialog != null) {
        dialog.dismiss();
      }
      navigator.goTo(10005);
    }
  }
}
