/*
 * Binds the single vibrate switch of CallRemindActivity and forwards its checked changes to
 * onCompoundButtonSwitched. unbind clears the activity field, removes the listener through the
 * saved view, and then defers to the base class; calling it a second time throws.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class CallRemindActivity_ViewBinding extends BaseActivity_ViewBinding {
  public CallRemindActivity target;

  /**
   * Kept so unbind can remove the listener after target.mVibrateSwitch has been nulled.
   */
  public View viewVibrateSwitch;

  public CallRemindActivity_ViewBinding(final CallRemindActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vibrate_switch, "field 'mVibrateSwitch' and method 'onCompoundButtonSwitched'");
    target.mVibrateSwitch = Utils.castView(view, R.id.vibrate_switch, "field 'mVibrateSwitch'", SwitchButton.class);
    viewVibrateSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // Uses the constructor parameter, so it keeps reaching the activity until the listener
          // itself is removed.
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
  }

  @Override
  public void unbind() {
    CallRemindActivity target = this.target;
    // Throws on a repeated call, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVibrateSwitch = null;

    ((CompoundButton) viewVibrateSwitch).setOnCheckedChangeListener(null);
    viewVibrateSwitch = null;

    super.unbind();
  }
}
