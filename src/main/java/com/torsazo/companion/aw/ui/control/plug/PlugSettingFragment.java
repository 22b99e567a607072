/*
 * Shows a device's settings page, with its name, room, zone, time zone, icon and the current time
 * at the device's location. Row taps become host events, a rename dialog or a removal
 * confirmation. initView takes the device from getDeviceItem, and later handlers read and update
 * that same object. The clock comes from a cached offset rule for the device's time zone; when
 * none is cached, initView falls back to fetchTimeRule, which stores the server's rule and
 * redraws. Network calls run on io, report on the main thread and are added to disposables.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.BaseDeviceFragment;
import app.core.DeviceClient;
import rx.Subscription;
import app.core.DeviceUpdate;
import androidx.appcompat.app.AlertDialog;
import app.core.ToastUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.core.ApiResponse;
import app.core.Logger;
import rx.schedulers.Schedulers;
import com.google.gson.Gson;
import app.core.LocalCache;
import app.core.DeviceTypeUtils;
import app.core.TimeRuleResponse;

public class PlugSettingFragment extends BaseDeviceFragment  {
  private static final String TAG = "PlugSettingFragment";

  @BindView(R.id.iv_plug_display_icon)
  public ImageView mIconIv;
  @BindView(R.id.ll_change_icon)
  public LinearLayout mIconLl;
  @BindView(R.id.tv_device_display_name)
  public TextView mNameTv;
  @BindView(R.id.ll_device_name)
  public LinearLayout mNameLl;
  @BindView(R.id.tv_plug_room)
  public TextView mRoomTv;
  @BindView(R.id.ll_plug_room)
  public LinearLayout mRoomLl;
  @BindView(R.id.tv_plug_zone)
  public TextView mZoneTv;
  @BindView(R.id.ll_plug_zone)
  public LinearLayout mZoneLl;
  @BindView(R.id.tv_plug_time_zone)
  public TextView mTimeZoneTv;
  @BindView(R.id.ll_plug_time_zone)
  public LinearLayout mTimeZoneLl;
  @BindView(R.id.tv_plug_device_time)
  public TextView mTimeTv;
  @BindView(R.id.ll_plug_info)
  public LinearLayout mInfoLl;
  @BindView(R.id.tv_plug_remove_device)
  public TextView mRemoveTv;

  public DeviceItem device;
  /**
   * Formats in UTC (set in initView), so an epoch value already shifted by the zone offset prints
   * as the device's wall-clock time.
   */
  public SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());

  @Override
  public int getLayoutId() {
    return R.layout.fragment_plug_setting;
  }

  @Override
  public void initToolbar() {
    setShadowVisible(false);
    setBackVisible(true);
    setNavigationIcon(R.drawable.ic_toolbar_back_black);
    setTitle(R.string.smart_device_settings);
    setNavigationColor(getResources().getColor(R.color.black));
    setToolbarVisible(false);
    setRightAction(false, null, null);
  }

  @Override
  public void initView() {
    device = getDeviceItem();
    mNameTv.setText(device.name);
    mRoomTv.setText(device.room);
    mZoneTv.setText(device.zone);
    final String deviceTimeZone = device.timezone;
    mTimeZoneTv.setText(deviceTimeZone);
    mIconIv.setImageResource(DeviceTypeUtils.getIconRes(device.displayType));
    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    // If no rule is cached for this zone, rule is null and updateTimeDisplay throws; the catch
    // turns that into a fetch, which redraws the time when it returns.
    try {
      updateTimeDisplay(deviceTimeZone);
    } catch (Exception e) {
      Logger.warn(TAG, "getTimeOffsetMill: ", e);
      fetchTimeRule(deviceTimeZone);
    }

    mIconLl.setOnClickListener(this::onChangeIconClick);
    mNameLl.setOnClickListener(this::onChangeNameClick);
    mRoomLl.setOnClickListener(this::onChangeRoomClick);
    mZoneLl.setOnClickListener(this::onChangeZoneClick);
    mTimeZoneLl.setOnClickListener(this::onTimeZoneClick);
    mInfoLl.setOnClickListener(this::onInfoClick);
    mRemoveTv.setOnClickListener(this::onRemoveClick);
  }

  public final void fetchTimeRule(final String deviceTimeZone) {
    // Requests only when nothing is cached for this zone.
    if (TextUtils.isEmpty(LocalCache.getCachedTimeRule(deviceTimeZone))) {
      Subscription disposable = DeviceClient.getInstance()
          .fetchTimeRule(deviceTimeZone)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(timeRuleResponse -> onTimeRuleLoaded(deviceTimeZone, timeRuleResponse), error -> Logger.warn(TAG, "getTimeRule error : ", error)
      );
      disposables.add(disposable);
    }
  }

  public final void updateTimeDisplay(String deviceTimeZone) {
    // rule is null when nothing is cached, so the loop below throws and initView's catch starts a
    // fetch.
    TimeRuleResponse rule = new Gson().fromJson(LocalCache.getCachedTimeRule(deviceTimeZone), TimeRuleResponse.class);
    long currentTimeMill = System.currentTimeMillis();

    long offsetMill = 0;

    // each rule is [start in seconds, offset in seconds]; the first one already started applies
    boolean hasMatched = false;
    // The first entry whose start is already past wins, not the latest one, so list order decides
    // the offset. With rules [[1700000000, -18000], ...] and now at 1700000500 s, the offset is
    // -18000 s, or -18,000,000 ms, and the UTC formatter shows a time five hours behind UTC; with
    // no start passed, the offset stays 0 and UTC time is shown.
    for (int i=0; i < rule.timeRule.size(); i++) {
      List<Long> interval = rule.timeRule.get(i);
      long currentSeconds = currentTimeMill / 1000;
      if (currentSeconds > interval.get(0)) {
        offsetMill = interval.get(1);
        hasMatched = true;
        break;
      }
    }

    if (hasMatched && offsetMill != 0) {
      offsetMill = offsetMill * 1000;
    }


    final String time = timeFormat.format(new Date(currentTimeMill + offsetMill));

    mTimeTv.setText(time);
  }

  private void onChangeIconClick(View v) {
    // These handlers pass event codes to the host, which carries out the icon, room, zone, time
    // zone and info actions.
    host.recordEvent(20002);
    trackClick("change_icon");
  }

  private void onChangeNameClick(View v) {
    // Opens an input dialog prefilled with the current name.
    showInputDialog(getString(R.string.device_name), device.name, 101);
    trackClick("change_device_name");
  }

  private void onChangeRoomClick(View v) {
    host.recordEvent(20009);
    trackClick("change_room");
  }

  private void onChangeZoneClick(View v) {
    host.recordEvent(20010);
    trackClick("change_zone");
  }

  private void onTimeZoneClick(View v) {
    host.recordEvent(20004);
  }

  private void onInfoClick(View v) {
    host.recordEvent(20007);
  }

  private void onRemoveClick(View v) {
    showRemoveDialog();
    trackClick("remove_device");
  }

  public final void showRemoveDialog() {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(activity, R.style.TorsazoAlertDialogStyle);
    builder.setTitle(R.string.remove_device_dialog_title);
    // Removal happens only after the positive button; cancel just closes the dialog.
    builder.setPositiveButton(R.string.remove_device, this::onRemoveConfirmed);
    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
    builder.show();
  }

  /**
   * Loading shows when the request subscribes and hides on a response or an error. The device and
   * label change only on errCode 0, and after doOnError the subscriber logs the error.
   */
  public void updateName(final String name) {
    DeviceUpdate deviceUpdate = new DeviceUpdate();
    deviceUpdate.id = device.id;
    deviceUpdate.name = name;
    Subscription disposable = DeviceClient.getInstance()
        .updateDevice(deviceUpdate)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(this::showLoading)
        .doOnNext(response -> onNameUpdated(name, response))
        .doOnError(error -> onNameUpdateError(error))
        .doOnCompleted(() -> {
        })
        .subscribe(response -> { }, error -> Logger.warn(TAG, "updateName error : ", error));
    disposables.add(disposable);
  }


  public final void removeDevice() {
    Subscription disposable = DeviceClient.getInstance()
        .removeDevices(new int[]{device.id})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(apiResponse -> onDeviceRemoved(apiResponse), this::onRemoveDeviceError
    );
    disposables.add(disposable);
  }

  private void onTimeRuleLoaded(String deviceTimeZone, TimeRuleResponse timeRuleResponse) {
    String rule = new Gson().toJson(timeRuleResponse);
    // Cached per time zone, so later openings of this page skip the request.
    LocalCache.cacheTimeRule(deviceTimeZone, rule);
    Logger.debug(TAG, "getTimeRule TimeRule : %s", rule);
    updateTimeDisplay(deviceTimeZone);
  }

  private void onRemoveConfirmed(DialogInterface dialog, int which) {
    removeDevice();
  }

  private void onNameUpdated(String name, ApiResponse response) {
    hideLoading();
    if (response.errCode == 0) {
      device.name = name;
      mNameTv.setText(name);
      refreshData();
    }
  }

  private void onNameUpdateError(Throwable error) {
    hideLoading();
  }

  private void onDeviceRemoved(ApiResponse apiResponse) {
    // On success the host activity finishes; a non-zero errCode does nothing.
    if (apiResponse.errCode == 0) {
      host.finishActivity();
    }
  }

  private void onRemoveDeviceError(Throwable error) {
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.warn(TAG, "removeDevice error : ", error);
  }

  @Override
  public String getPageName() {
    return "device_settings";
  }
}
