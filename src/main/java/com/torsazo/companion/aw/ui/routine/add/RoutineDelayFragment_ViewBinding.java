package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.widget.PickerView;

import butterknife.internal.Utils;

/**
 * Binds both pickers and the remove label by id. unbind() clears them and throws on a second call.
 */
public class RoutineDelayFragment_ViewBinding implements Unbinder {
  public RoutineDelayFragment target;

  public RoutineDelayFragment_ViewBinding(RoutineDelayFragment target, View source) {
    this.target = target;

    target.mMinutePicker = Utils
        .findRequiredViewAsType(source, R.id.minute_picker, "field 'mMinutePicker'", PickerView.class);
    target.mSecondPicker = Utils.findRequiredViewAsType(source, R.id.second_picker,
        "field 'mSecondPicker'", PickerView.class);
    target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.tv_remove_delay,
        "field 'mDeleteTv'", TextView.class);
  }

  @Override
  public void unbind() {
    RoutineDelayFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is nulled first, so any later unbind() trips the guard.
    this.target = null;

    target.mMinutePicker = null;
    target.mSecondPicker = null;
    target.mDeleteTv = null;
  }
}
