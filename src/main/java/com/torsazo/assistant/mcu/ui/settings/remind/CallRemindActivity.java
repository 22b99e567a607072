/*
 * Creation sets the title, then copies the stored call-vibrate value into the switch, and each
 * later toggle writes the new state back, so the switch and the stored value stay in step.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import app.core.BaseViewModelActivity;
import app.core.SettingsViewModel;
import app.core.WatchLiteSettings;

/**
 * Screen with a single switch for vibrating on calls. The value is stored through WatchLiteSettings.
 */
public class CallRemindActivity extends BaseViewModelActivity<SettingsViewModel> {

  @BindView(R.id.vibrate_switch)
  public SwitchButton mVibrateSwitch;


  @Override
  public boolean hasToolbar() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Called after super.onCreate because initData dereferences mVibrateSwitch, which is null
    // until the binding has run.
    initView();
    initData();
  }

  public final void initView() {
    setTitle(R.string.watch_lite_call_reminder);
  }

  @OnCheckedChanged({R.id.vibrate_switch})
  public void onCompoundButtonSwitched(CompoundButton buttonView, boolean isChecked) {
    int id = buttonView.getId();
    // Only one switch is bound here, but the id check still keeps any other view routed to this
    // method from writing the setting.
    if (id == R.id.vibrate_switch) {
      WatchLiteSettings.instance.setCallVibrateEnabled(isChecked);
    }
  }

  public final void initData() {
    // If the listener is already attached and the stored value differs from the switch's layout
    // state, this call also runs the handler, which stores the same value again.
    mVibrateSwitch.setChecked(WatchLiteSettings.instance.isCallVibrateEnabled());
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_watch_lite_call_remind;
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
