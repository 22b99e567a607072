/*
 * Binds the heart-rate switch to HeartRateRemindActivity.mSwitch and routes its checked changes to
 * onCompoundButtonSwitched. From then on every state change, including setChecked calls from the
 * activity, both saves the setting and sends the watch command, until unbind removes the listener.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class HeartRateRemindActivity_ViewBinding extends BaseActivity_ViewBinding {
  public HeartRateRemindActivity target;

  public View viewSwitch;

  public HeartRateRemindActivity_ViewBinding(final HeartRateRemindActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_switch, "field 'mSwitch' and method 'onCompoundButtonSwitched'");
    target.mSwitch = Utils.castView(view, R.id.btn_switch, "field 'mSwitch'", SwitchButton.class);
    // Saved so unbind can remove the listener after the activity field is cleared; a listener left
    // in place would still send commands through the activity.
    viewSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
  }

  @Override
  public void unbind() {
    HeartRateRemindActivity target = this.target;
    // A repeated call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch = null;

    ((CompoundButton) viewSwitch).setOnCheckedChangeListener(null);
    viewSwitch = null;

    // Runs last, after this class's listener has been removed.
    super.unbind();
  }
}
