/*
 * Connects the SmartRemindActivity layout to the activity. The constructor finds the three
 * reminder switches, assigns them to the activity's fields and forwards each switch's checked
 * changes to onCompoundButtonSwitched. It also assigns the two row layouts, but puts no listener
 * on them, since the activity adds those itself. unbind clears all five fields, detaches the three
 * switch listeners and then unbinds the base class, and it may run only once.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class SmartRemindActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SmartRemindActivity target;

  /**
   * References to the three switches, held only so unbind can remove their listeners.
   */
  public View callRemindSwitchView;

  public View smsRemindSwitchView;

  public View vibrateRemindSwitchView;

  public SmartRemindActivity_ViewBinding(final SmartRemindActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with this description if the layout has no btn_switch_call_remind view. The same
    // lookup pattern repeats for the other two switches.
    view = Utils.findRequiredView(source, R.id.btn_switch_call_remind, "field 'mSmartCallRemindSwitch' and method 'onCompoundButtonSwitched'");
    target.mSmartCallRemindSwitch = Utils.castView(view, R.id.btn_switch_call_remind, "field 'mSmartCallRemindSwitch'", SwitchButton.class);
    callRemindSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // All three switches reach one handler, which uses the button's id to pick the setting to
        // store.
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_sms_remind, "field 'mSmsRemindSwitch' and method 'onCompoundButtonSwitched'");
    target.mSmsRemindSwitch = Utils.castView(view, R.id.btn_switch_sms_remind, "field 'mSmsRemindSwitch'", SwitchButton.class);
    smsRemindSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_vibrate_remind, "field 'mVibrateRemindSwitch' and method 'onCompoundButtonSwitched'");
    target.mVibrateRemindSwitch = Utils.castView(view, R.id.btn_switch_vibrate_remind, "field 'mVibrateRemindSwitch'", SwitchButton.class);
    vibrateRemindSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    // These two rows are only assigned here. Their click handling is set up in the activity's
    // initView.
    target.mConstrainAppRemind = Utils.findRequiredViewAsType(source, R.id.cst_app_remind, "field 'mConstrainAppRemind'", ConstraintLayout.class);
    target.mConstrainLongSitRemind = Utils.findRequiredViewAsType(source, R.id.csl_long_sit_remind, "field 'mConstrainLongSitRemind'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SmartRemindActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Clears every view field in the activity, including the two rows, which have no listener to
    // remove here.
    target.mSmartCallRemindSwitch = null;
    target.mSmsRemindSwitch = null;
    target.mVibrateRemindSwitch = null;
    target.mConstrainAppRemind = null;
    target.mConstrainLongSitRemind = null;

    ((CompoundButton) callRemindSwitchView).setOnCheckedChangeListener(null);
    // Each switch's listener has already been removed by this point, so the reference can be
    // dropped.
    callRemindSwitchView = null;
    ((CompoundButton) smsRemindSwitchView).setOnCheckedChangeListener(null);
    smsRemindSwitchView = null;
    ((CompoundButton) vibrateRemindSwitchView).setOnCheckedChangeListener(null);
    vibrateRemindSwitchView = null;

    // Base unbind runs last, after this class's own listeners and fields are released.
    super.unbind();
  }
}
