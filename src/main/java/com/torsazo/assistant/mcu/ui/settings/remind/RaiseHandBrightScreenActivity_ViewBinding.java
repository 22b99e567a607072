/*
 * Connects the RaiseHandBrightScreenActivity layout to the activity. The constructor finds the
 * required switch, assigns it to the activity's field and forwards its checked changes to
 * onCompoundButtonSwitched. unbind clears that field and detaches the listener.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class RaiseHandBrightScreenActivity_ViewBinding extends BaseActivity_ViewBinding {
  public RaiseHandBrightScreenActivity target;

  public View switchView;

  public RaiseHandBrightScreenActivity_ViewBinding(final RaiseHandBrightScreenActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with this description if the layout has no btn_switch view.
    view = Utils.findRequiredView(source, R.id.btn_switch, "field 'mSwitch' and method 'onCompoundButtonSwitched'");
    target.mSwitch = Utils.castView(view, R.id.btn_switch, "field 'mSwitch'", SwitchButton.class);
    // Kept separately so the listener can still be removed after the activity's field is set to
    // null.
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    RaiseHandBrightScreenActivity target = this.target;
    // Guards against a second unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Clearing the field before detaching the listener leaves no path from the activity back to
    // the view.
    target.mSwitch = null;

    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    switchView = null;

    super.unbind();
  }
}
