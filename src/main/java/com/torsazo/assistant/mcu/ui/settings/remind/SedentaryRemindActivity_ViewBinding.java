/*
 * Connects the SedentaryRemindActivity layout to the activity. The constructor assigns the two
 * time labels and the two switches to the activity's fields, forwards both switches' checked
 * changes to the one onCompoundButtonSwitched, and forwards clicks on the two duration rows to
 * onClick. It keeps its own reference to each view it puts a listener on, so unbind can clear the
 * activity's fields, detach every listener and then call the base unbind. unbind may run only
 * once.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SedentaryRemindActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SedentaryRemindActivity target;

  /**
   * One reference per view that has a listener, kept so unbind can detach it after the activity's
   * fields are nulled.
   */
  public View vibrateSwitchView;

  public View disturbSwitchView;

  public View durationStartView;

  public View durationEndView;

  public SedentaryRemindActivity_ViewBinding(final SedentaryRemindActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mStartTimeTv'", TextView.class);
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mEndTimeTv'", TextView.class);
    // Fails with this description if the layout lacks vibrate_switch. Both switches feed the same
    // handler, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.vibrate_switch, "field 'mVibrateSwitch' and method 'onCompoundButtonSwitched'");
    target.mVibrateSwitch = Utils.castView(view, R.id.vibrate_switch, "field 'mVibrateSwitch'", SwitchButton.class);
    vibrateSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    // Bound like the vibrate switch. The handler's switch on the id decides which setting is
    // stored.
    view = Utils.findRequiredView(source, R.id.disturb_switch, "field 'mDisturbSwitch' and method 'onCompoundButtonSwitched'");
    target.mDisturbSwitch = Utils.castView(view, R.id.disturb_switch, "field 'mDisturbSwitch'", SwitchButton.class);
    disturbSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    // Both duration rows call the same onClick, which uses the view id to decide between start and
    // end.
    view = Utils.findRequiredView(source, R.id.layout_duration_start, "method 'onClick'");
    durationStartView = view;
    // The debouncing listener drops a click that arrives before it has re-enabled itself, so a
    // fast double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_duration_end, "method 'onClick'");
    durationEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SedentaryRemindActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // The activity's four view fields are cleared before any listener is removed, and then each
    // stored view loses its listener.
    target.mStartTimeTv = null;
    target.mEndTimeTv = null;
    target.mVibrateSwitch = null;
    target.mDisturbSwitch = null;

    ((CompoundButton) vibrateSwitchView).setOnCheckedChangeListener(null);
    vibrateSwitchView = null;
    ((CompoundButton) disturbSwitchView).setOnCheckedChangeListener(null);
    disturbSwitchView = null;
    durationStartView.setOnClickListener(null);
    durationStartView = null;
    durationEndView.setOnClickListener(null);
    durationEndView = null;

    // The base class is unbound last, after this binding's own views are released.
    super.unbind();
  }
}
