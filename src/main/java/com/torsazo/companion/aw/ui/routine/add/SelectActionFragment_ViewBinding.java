/*
 * Fills SelectActionFragment's radio group and remove link from the inflated layout, throwing if
 * either id is missing or has another type, and nulls both on unbind.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class SelectActionFragment_ViewBinding implements Unbinder {
  public SelectActionFragment target;

  public SelectActionFragment_ViewBinding(SelectActionFragment target, View source) {
    this.target = target;

    target.mTimerStatus = Utils.findRequiredViewAsType(source, R.id.rg_timer_status, "field 'mTimerStatus'", RadioGroup.class);
    target.mRemoveTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_remove_device, "field 'mRemoveTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectActionFragment target = this.target;
    // Only one unbind per binding is allowed; the second call throws because target was already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimerStatus = null;
    target.mRemoveTv = null;
  }
}
