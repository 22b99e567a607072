/*
 * Connects the NotDisturbActivity layout to the activity. The constructor looks up each required
 * view by id, assigns the switch and the two time labels to the activity's fields, and forwards
 * the switch's checked changes and clicks on the two duration rows to the activity's handlers. It
 * keeps its own references to the views it puts listeners on, so unbind can detach them after
 * clearing the activity's fields. unbind may run only once per binding.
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

public class NotDisturbActivity_ViewBinding extends BaseActivity_ViewBinding {
  public NotDisturbActivity target;

  public View switchView;

  public View durationStartView;

  public View durationEndView;

  public NotDisturbActivity_ViewBinding(final NotDisturbActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with this quoted description if the layout lacks the id, so the
    // layout, these ids and the activity's fields must stay in step.
    view = Utils.findRequiredView(source, R.id.btn_switch, "field 'mSwitch' and method 'onCompoundButtonSwitched'");
    target.mSwitch = Utils.castView(view, R.id.btn_switch, "field 'mSwitch'", SwitchButton.class);
    // Kept so unbind can remove the listener after the activity's field has been cleared.
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mStartTimeTv'", TextView.class);
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mEndTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_duration_start, "method 'onClick'");
    durationStartView = view;
    // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself, so a
    // quick double tap opens one picker, not two.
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
    NotDisturbActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // The activity's view fields are cleared first, then each listener is detached, so neither
    // side keeps pointing at the other.
    target.mSwitch = null;
    target.mStartTimeTv = null;
    target.mEndTimeTv = null;

    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    switchView = null;
    durationStartView.setOnClickListener(null);
    durationStartView = null;
    durationEndView.setOnClickListener(null);
    durationEndView = null;

    super.unbind();
  }
}
