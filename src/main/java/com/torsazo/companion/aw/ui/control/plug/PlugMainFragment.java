/*
 * Drives the plug's main control page (a power switch, a timer button and a settings menu), all
 * acting on the DeviceItem fetched in initToolbar. A tap on the switch first looks for the device
 * on the local network with NsdScanner. If a host is found, the toggle goes straight through
 * NsdClient; otherwise it goes through DeviceClient. Both replies are wrapped in a ControlResult
 * whose type tells handleControlResponse which handler to run. The switch flips as soon as the
 * request starts, and handlers or errors call updateStatusUi to redraw from device.state; a local
 * sync_state broadcast can also replace device.state.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.Action;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.concurrent.TimeUnit;

import app.core.BaseDeviceFragment;
import rx.Subscription;
import app.core.DeviceClient;
import app.core.CloudControlRequest;
import app.core.CloudControlResponse;
import app.core.ControlResult;
import app.core.DeviceTypeUtils;
import app.core.DevicePayload;
import app.core.DeviceUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.core.Logger;
import app.core.NsdClient;
import app.core.NsdControlRequest;
import app.core.NsdScanner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.SyncStateInfo;
import app.core.ToastUtils;
import rx.Observable;
import com.google.gson.Gson;
import rx.schedulers.Schedulers;

public class PlugMainFragment extends BaseDeviceFragment {

  @BindView(R.id.cb_plug)
  public ImageView mDeviceStatusIv;
  @BindView(R.id.iv_plug_timer)
  public FloatingActionButton mTimerFab;
  @BindView(R.id.tv_plug_power_status)
  public TextView mPowerStatusTv;

  /**
   * Device shown on this page. It is assigned in initToolbar and read by every other method, and
   * its state is rewritten by control replies and sync broadcasts. updateStatusUi draws from it.
   */
  public DeviceItem device;

  /**
   * The payload extra is Base64 of a JSON SyncStateInfo, whose state replaces device.state whole
   * before the switch is redrawn. Empty payloads are skipped, and any decode or parse failure is
   * only logged, leaving the old state in place.
   */
  public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (TextUtils.equals("sync_state", intent.getAction())) {
        final String payload = intent.getStringExtra("payload");
        if(!TextUtils.isEmpty(payload)){
          try {
            final String stateInfo = new String(Base64.decode(payload, Base64.DEFAULT));
            final SyncStateInfo pushInfo = new Gson().fromJson(stateInfo, SyncStateInfo.class);
            device.state = pushInfo.state;
            updateStatusUi();
          } catch (Exception e) {
            Logger.error("PlugMainFragment", "parse push payload error : ", e);
          }
        }
      }
    }
  };

  private void onSettingsClicked(View view) {
    navigator.navigateTo(20001);
    trackClick("device_control_settings");
  }

  private void onPowerClicked(View v) {
    // block repeated clicking.
    v.setEnabled(false);
    v.postDelayed(() -> v.setEnabled(true), 1000);
    // scan NSD services first.
    scanNsd();

    trackClick("operate_plug");
  }

  public final void scanNsd() {
    // Everything up to subscribe runs on the io scheduler and results are handled on the main
    // thread. doOnSubscribe flips the switch when the chain starts, before any reply arrives. A
    // scan that passes 500 ms raises a timeout, which onErrorReturn turns into null like any other
    // scan error.
    final Subscription subscription = NsdScanner.getInstance().scan(DeviceUtils.getNsdServiceName(device))
        .timeout(500, TimeUnit.MILLISECONDS)
        // a failed scan yields null, which falls back to cloud control
        .onErrorReturn(throwable -> {
          Logger.error("PlugMainFragment", "onNsdScan Error : ", throwable);
          return null;
        })
        .timeout(10000, TimeUnit.MILLISECONDS)
        .flatMap(this::controlDevice)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(this::toggleSwitchState)
        .subscribe(this::handleControlResponse, this::onControlError);
    subscriptions.add(subscription);
  }

  /**
   * Any failure in the chain shows the failure toast and redraws from device.state. Since the
   * failed chain changed nothing there, this undoes the flip made at subscribe time.
   */
  private void onControlError(Throwable throwable) {
    ToastUtils.show(App.getInstance().getString(R.string.warning_failure));
    updateStatusUi();
    Logger.error("PlugMainFragment", "onControlExecuteError : ", throwable);
  }

  private void handleControlResponse(ControlResult response) {
    // Type 1 is set only by controlByCloud; every other value, including the 0 that controlByNsd
    // sets, is treated as an NSD reply.
    if(response.type == 1) {
      handleCloudResponse(response);
    } else {
      handleNsdResponse(response);
    }
  }

  public final void handleNsdResponse(ControlResult response) {
    final DevicePayload data = response.nsdResponse.payload;
    Logger.info("PlugMainFragment", "onNsdResponse : %s", data);

    // Status comes from the device's own reply. With status 0 the new power state is stored but
    // the switch is not redrawn, so it keeps the flip made at subscribe time. Any other status
    // redraws, which shows off.
    device.state.status = data.statusCode;
    if(device.state.status == 0) {
      device.state.powerState = data.powerState;
    } else {
      updateStatusUi();
    }
  }

  public final void handleCloudResponse(ControlResult response) {
    final CloudControlResponse data = response.cloudResponse;
    final int errCode = data.errCode;
    Logger.info("PlugMainFragment", "onCloudResponse : %s", data);

    // 1001 broadcasts action.TOKEN_INVALID and redraws from the unchanged state, and 0 stores
    // status 0 and the reported power state without redrawing. 1003 sets status 1 and shows the
    // offline warning; for example, the redraw then shows off whatever powerState holds. Any other
    // code copies the reply's status and shows the failure warning.
    if (errCode == 1001) {
      LocalBroadcastManager.getInstance(App.getInstance())
          .sendBroadcast(new Intent("action.TOKEN_INVALID"));
      updateStatusUi();
    } else if (errCode == 0) {
      device.state.status = 0;
      device.state.powerState = data.state.powerState;
    } else if (errCode == 1003) {
      device.state.status = 1;
      ToastUtils.show(App.getInstance().getString(R.string.warning_offline));
      updateStatusUi();
    } else {
      device.state.status = data.state.status;
      ToastUtils.show(App.getInstance().getString(R.string.warning_failure));
      updateStatusUi();
    }
  }

  private  void onTimerClicked(View v) {
    navigator.navigateTo(20005);
    trackClick("timer");
  }

  @Override
  public String getPageName() {
    return "plug_control";
  }

  @Override
  public void initToolbar() {
    device = getDevice();

    // tool bar
    setBackIcon(R.drawable.ic_toolbar_back_black);
    showDeviceIcon(true);
    setDeviceIcon(DeviceTypeUtils.getIconRes(device.displayType));
    setTitleText(device.name);
    setTitleTextColor(getResources().getColor(R.color.color_text_grey));
    showMenuIcon(true);
    setMenuIcon(R.drawable.ic_device_setting);
    showMenuText(false, null, null);
    setMenuClickListener(this::onSettingsClicked);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_plug_main;
  }

  @Override
  public void initView() {
    // plug view
    updateStatusUi();
    mDeviceStatusIv.setOnClickListener(this::onPowerClicked);

    // timer view
    mTimerFab.setOnClickListener(this::onTimerClicked);

    // broadcast receiver
    IntentFilter intentFilter = new IntentFilter("sync_state");
    LocalBroadcastManager.getInstance(App.getInstance())
        .registerReceiver(syncReceiver, intentFilter);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removes the receiver registered in initView, so broadcasts no longer rewrite device or
    // redraw views after the view is destroyed.
    LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
  }

  /**
   * The switch shows on only when status is 0 and powerState is 1; status 0 with powerState 0, or
   * status 1 with powerState 1, both show off.
   */
  public final void updateStatusUi() {
    DeviceItem.DeviceState state = device.state;
    boolean isOnline = state.status == 0
        && state.powerState == 1;
    mDeviceStatusIv.setSelected(isOnline);
    mPowerStatusTv.setText(isOnline ? R.string.on : R.string.off);
  }

  // flips the switch before the control response arrives
  public final void toggleSwitchState() {
    boolean isSelected = mDeviceStatusIv.isSelected();
    mDeviceStatusIv.setSelected(!isSelected);
    mPowerStatusTv.setText(isSelected ? R.string.off : R.string.on);
  }

  private Observable<ControlResult> controlDevice(String host) {
    // TextUtils.isEmpty is true for both null and an empty string, so both the null from a failed
    // scan and an empty host go to the cloud.
    if(TextUtils.isEmpty(host)) {
      Logger.debug("PlugMainFragment", "NSDService not found or timeout.");
      return controlByCloud(this.device);
    } else {
      Logger.info("PlugMainFragment", "success to connect nsd channel : %s", host);
      return controlByNsd(host, this.device);
    }
  }

  /**
   * The requested power state is the opposite of the stored one: 1 asks for 0, and 0 or any other
   * value asks for 1. The payload is sent as a JSON string inside the request and posted to host
   * with "control" appended. The reply is wrapped as a type 0 ControlResult.
   */
  public final Observable<ControlResult> controlByNsd(String host, DeviceItem device) {
    NsdControlRequest request = new NsdControlRequest();
    DevicePayload payload = new DevicePayload();
    if(device.state.powerState == 1) {
      payload.powerState = 0;
    } else {
      payload.powerState = 1;
    }
    payload.deviceModel = device.model;
    payload.deviceType = device.type;
    request.payload = new Gson().toJson(payload);
    request.clientId = device.clientId;
    Logger.info("PlugMainFragment", "controlDeviceThroughNsd : %s", request);
    return NsdClient.getInstance().control(host + "control", request)
        .flatMap(data -> {
          final ControlResult result = new ControlResult();
          result.type = 0;
          result.nsdResponse = data;
          return Observable.just(result);
        });
  }

  /**
   * Uses the same inversion as controlByNsd, sent as an Action keyed by device id. The reply is
   * wrapped as a type 1 ControlResult so handleControlResponse routes it to handleCloudResponse.
   */
  public final Observable<ControlResult> controlByCloud(DeviceItem device) {
    CloudControlRequest request = new CloudControlRequest();
    request.id = device.id;
    Action action = new Action();
    request.action = action;
    if(device.state.powerState == 1) {
      action.powerState = 0;
    } else {
      action.powerState = 1;
    }
    Logger.info("PlugMainFragment", "controlDeviceThroughIot : %s", request);
    return DeviceClient.getInstance().controlDevice(request)
        .flatMap(data -> {
          final ControlResult response = new ControlResult();
          response.type = 1;
          response.cloudResponse = data;
          return Observable.just(response);
        });
  }
}
