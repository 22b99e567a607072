package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.widget.PickerView;

import app.core.bj;

/**
 * Binds both pickers and the remove label by id. a() clears them and throws on a second call.
 */
public class RoutineDelayFragment_ViewBinding implements Unbinder {
  public RoutineDelayFragment target;

  public RoutineDelayFragment_ViewBinding(RoutineDelayFragment target, View source) {
    this.target = target;

    target.mMinutePicker = bj
        .d(source, R.id.minute_picker, "field 'mMinutePicker'", PickerView.class);
    target.mSecondPicker = bj.d(source, R.id.second_picker,
        "field 'mSecondPicker'", PickerView.class);
    target.mDeleteTv = bj.d(source, R.id.tv_remove_delay,
        "field 'mDeleteTv'", TextView.class);
  }

  @Override
  public void a() {
    RoutineDelayFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is nulled first, so any later a() trips the guard.
    this.target = null;

    target.mMinutePicker = null;
    target.mSecondPicker = null;
    target.mDeleteTv = null;
  }
}
