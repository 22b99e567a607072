/*
 * Shows details for the current device on an info page (Wi-Fi signal, model, formatted firmware
 * version and client id), then asks DeviceClient in the background whether newer firmware exists.
 * initView fills the static rows from getDevice() and starts that check. When a reply carries at
 * least one entry, showFirmwareInfo turns the firmware row into an upgrade link, and a tap hands
 * the whole version list to UpgradeActivity. currentVersion is set in initView and reused by
 * showFirmwareInfo, so initView must run first.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.ui.common.upgrade.UpgradeActivity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.Locale;

import rx.Subscriber;
import app.core.BaseDeviceFragment;
import rx.Subscription;
import app.core.DeviceClient;
import app.core.DeviceUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.core.Logger;
import rx.schedulers.Schedulers;

public class PlugInfoFragment extends BaseDeviceFragment {

  @BindView(R.id.ll_wifi_signal)
  public LinearLayout mWifiSignalLl;
  @BindView(R.id.tv_wifi_signal)
  public TextView mWifiSignalTv;
  @BindView(R.id.iv_right_arrow)
  public ImageView mSignalArrowIv;
  @BindView(R.id.tv_device_model)
  public TextView mDeviceModelTv;
  @BindView(R.id.tv_device_firmware_left)
  public TextView mFirmwareLeftTv;
  @BindView(R.id.tv_device_firmware_right)
  public TextView mFirmwareRightTv;
  @BindView(R.id.rl_device_firmware)
  public RelativeLayout mFirmwareRl;
  @BindView(R.id.tv_device_mac)
  public TextView mDeviceMacTv;
  /**
   * Formatted firmware version of the device, kept so showFirmwareInfo can move it to the left
   * label once an upgrade is offered.
   */
  public String currentVersion;

  @Override
  public String getPageName() {
    return "device_info";
  }

  @Override
  public void initToolbar() {
    setTitleRes(R.string.device_info);
    showTitle(true);
    setBackIcon(R.drawable.ic_toolbar_back_black);
    showDeviceIcon(false);
    showMenuIcon(false);
  }

  @Override
  public void initView() {
    DeviceItem device = getDevice();
    Logger.info("PlugInfoFragment", "Current device : %s", device);
    DeviceItem.DeviceState state = device.state;
    // The signal row is filled only when status is 0; for any other status its views keep their
    // layout defaults and get no click listener.
    if (state.status == 0) {
      final int signal = state.signal;
      mWifiSignalTv.setText(String.format(Locale.getDefault(), "%d%%", signal));
      // Readings below 75 are flagged. For example, signal 60 shows "60%" in red, shows the arrow
      // and makes the row open the navigator page. A reading of 75 or more shows black text, hides
      // the arrow and adds no listener.
      if (signal < 75) {
        mWifiSignalTv.setTextColor(getResources().getColor(R.color.color_text_red));
        mWifiSignalLl.setOnClickListener(this::onWifiSignalClicked);
        mSignalArrowIv.setVisibility(View.VISIBLE);
      } else {
        mWifiSignalTv.setTextColor(Color.BLACK);
        mSignalArrowIv.setVisibility(View.INVISIBLE);
      }
    }

    mDeviceModelTv.setText(device.model);
    currentVersion = DeviceUtils.formatVersion(device.version);
    mFirmwareRightTv.setText(currentVersion);
    mDeviceMacTv.setText(device.clientId);

    // The check runs on the io scheduler and reports on the main thread, and the subscription
    // joins the shared subscriptions collection.
    final Subscription subscription = DeviceClient.getInstance().checkFirmwareVersion(device.id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(response -> {})
        .subscribe(new Subscriber<FirmwareResponse>() {
          @Override
          public void onNext(FirmwareResponse response) {
            Logger.info("PlugInfoFragment", "checkDeviceVersion response : %s", response);
            // Only error code 0 with a non-empty list changes the UI; any other reply, or an
            // error, leaves the row showing the current version.
            if (response.errCode == 0 && response.newVersionList.size() > 0) {
              PlugInfoFragment.this.showFirmwareInfo(response.newVersionList);
            }
          }

          @Override
          public void onError(Throwable e) {
            Logger.error("PlugInfoFragment", "checkDeviceVersion error : ", e);
          }

          @Override
          public void onCompleted() {}
        });
    subscriptions.add(subscription);
  }

  private void onWifiSignalClicked(View view) {
    navigator.navigateTo(20008);
  }

  /**
   * Expects a non-empty list, since get(0) reads the first entry as the version offered; onNext
   * only calls this after checking the size. The old version moves to the left label and the right
   * label turns red with the upgrade_to text. Tapping the row then passes the full list on, not
   * just the first entry.
   */
  public final void showFirmwareInfo(ArrayList<FirmwareResponse.NewVersion> versions) {
    mFirmwareLeftTv.setVisibility(View.VISIBLE);
    mFirmwareLeftTv.setText(currentVersion);
    mFirmwareRightTv.setTextColor(getResources().getColor(R.color.color_text_red));
    final FirmwareResponse.NewVersion newVersion = versions.get(0);
    String desc = String.format(getString(R.string.upgrade_to), DeviceUtils.formatVersion(newVersion.version));
    mFirmwareRightTv.setText(desc);
    mFirmwareRl.setOnClickListener(view -> onFirmwareClicked(versions, view));
  }

  private void onFirmwareClicked(ArrayList<FirmwareResponse.NewVersion> versions, View view) {
    startUpgrade(versions);
    trackClick("update_firmware");
  }

  public final void startUpgrade(ArrayList<FirmwareResponse.NewVersion> versions) {
    UpgradeActivity.start(activity, versions, 0);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_plug_device_info;
  }
}
