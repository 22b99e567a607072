/*
 * Shows six notification switches for the kid named by the "kids_id" intent extra. onCreate binds
 * the switches and then calls initData. initData subscribes to the view model's setting data and
 * asks it to load; applySettings pushes each setting that arrives onto the switches. Tapping a
 * switch sends that switch's type code, its new checked state and the kid id to the view model.
 */
package com.torsazo.tickids.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.torsazo.tickids.proto.VpaNotifySettingProto;

import app.core.BaseActivity;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.Logger;
import app.core.MessageSettingViewModel;
import app.core.ResStrings;
import app.core.ViewModelProviderFactory;

/**
 * 消息提醒 Activity
 */

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {

  public MessageSettingViewModel viewModel;

  public String kidsId;

  public Switch settingChangeSwitch;

  public Switch callVideoSwitch;

  public Switch smsSwitch;

  public Switch onOffSwitch;

  public Switch contactsChangeSwitch;

  public Switch growthPlanSwitch;

  @Override
  public int getLayoutId() {
    return LayoutRes.activity_message_setting;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(ResStrings.message_setting_title);
    // Without a kid id there is nothing to load or update, so the screen closes before any view is
    // bound, and the return stops the rest of onCreate.
    kidsId = getIntent().getStringExtra("kids_id");
    if (kidsId == null) {
      Logger.d("MSGSettingActivity", "mKidsId is null");
      finish();
      return;
    }
    settingChangeSwitch = findViewById(IdRes.setting_change_switch);
    callVideoSwitch = findViewById(IdRes.call_video_switch);
    smsSwitch = findViewById(IdRes.sms_switch);
    onOffSwitch = findViewById(IdRes.on_off_switch);
    contactsChangeSwitch = findViewById(IdRes.contacts_change_switch);
    growthPlanSwitch = findViewById(IdRes.growth_plan_switch);
    // Click listeners are used rather than checked-change listeners, so setChecked calls from
    // applySettings do not send updates back to the view model.
    settingChangeSwitch.setOnClickListener(this);
    callVideoSwitch.setOnClickListener(this);
    smsSwitch.setOnClickListener(this);
    onOffSwitch.setOnClickListener(this);
    contactsChangeSwitch.setOnClickListener(this);
    growthPlanSwitch.setOnClickListener(this);
    // Must run after the switches are found, because the observer writes to them.
    initData();
  }

  public final void initData() {
    viewModel = ViewModelProviderFactory
        .of(this).get(MessageSettingViewModel.class);
    // The observer is registered before the load request, so the loaded setting reaches the
    // switches.
    viewModel.getNotifySetting().observe(this,
        vpaMessageSetting -> {
          applySettings(vpaMessageSetting);
        });
    viewModel.loadNotifySetting(kidsId);
  }

  @Override
  public void onClick(View v) {
    // By the time onClick runs, the Switch has already toggled, so isChecked gives the new state.
    if (v instanceof Switch) {
      // Setting type sent to the view model for the toggled switch.
      int type = 0;
      // Codes run from 1 to 6 in the order the switches are bound, so tapping sms_switch sends 3.
      // An unmatched id sends 0.
      if (v.getId() == IdRes.setting_change_switch) {
        type = 1;
      } else if (v.getId() == IdRes.call_video_switch) {
        type = 2;
      } else if (v.getId() == IdRes.sms_switch) {
        type = 3;
      } else if (v.getId() == IdRes.on_off_switch) {
        type = 4;
      } else if (v.getId() == IdRes.contacts_change_switch) {
        type = 5;
      } else if (v.getId() == IdRes.growth_plan_switch) {
        type = 6;
      }
      viewModel.updateNotifySetting(
          type,
          ((Switch) v).isChecked(),
          kidsId
      );
    }
  }

  /**
   * A null setting is ignored, so the switches keep their current states.
   */
  public final void applySettings(VpaNotifySettingProto.VpaNotifySetting setting) {
    if (setting != null) {
      settingChangeSwitch.setChecked(setting.getSettingChangeNotify());
      callVideoSwitch.setChecked(setting.getCallVideoNotify());
      smsSwitch.setChecked(setting.getSmsNotify());
      onOffSwitch.setChecked(setting.getOnOffNotify());
      contactsChangeSwitch.setChecked(setting.getContactsChangeNotify());
      growthPlanSwitch.setChecked(setting.getGrowthPlanPush());
    }
  }
}
