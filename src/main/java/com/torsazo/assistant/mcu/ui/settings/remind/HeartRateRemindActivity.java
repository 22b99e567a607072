/*
 * Holds one switch for continuous heart-rate monitoring. Unlike the other reminder screens, a
 * toggle both stores the new state in WatchLiteSettings and sends it to the watch through
 * open24HourRate on the WatchCommander singleton. Creation sets the title and then loads the
 * stored state into the switch.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import app.core.BaseViewModelActivity;
import app.core.WatchCommander;
import app.core.BleCommandsKt;
import app.core.SettingsViewModel;
import app.core.WatchLiteSettings;

public class HeartRateRemindActivity extends BaseViewModelActivity<SettingsViewModel> {

  @BindView(R.id.btn_switch)
  public SwitchButton mSwitch;

  @OnCheckedChanged({R.id.btn_switch})
  public void onCompoundButtonSwitched(CompoundButton buttonView, boolean isChecked) {
    int id = buttonView.getId();
    if (id == R.id.btn_switch) {
      // Stored before the command is sent, so if open24HourRate throws, the saved value has
      // already changed.
      WatchLiteSettings.instance.setHeartRateMonitorEnabled(isChecked);
      // Passes the new state unchanged; each toggle sends one command, in the order the toggles
      // happen.
      BleCommandsKt.open24HourRate(WatchCommander.instance, isChecked);
    }
  }

  @Override
  public boolean hasToolbar() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initView only sets the title, so its order against initData does not matter; initData must
    // follow super.onCreate because it dereferences mSwitch.
    initView();
    initData();
  }

  public final void initView() {
    setTitle(R.string.watch_lite_heart_rate_setting);
  }

  public final void initData() {
    // The listener is attached by now. If the stored value differs from the switch's current
    // state, this also calls open24HourRate and resends the value to the watch.
    mSwitch.setChecked(WatchLiteSettings.instance.isHeartRateMonitorEnabled());
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_watch_lite_heart_rate_remind;
  }

  @Override
  public String getPageName() {
    return null;
  }

  @Override
  public Class<SettingsViewModel> getViewModelClass() {
    return SettingsViewModel.class;
  }

  @Override
  public SettingsViewModel createViewModel() {
    return new SettingsViewModel();
  }
}
