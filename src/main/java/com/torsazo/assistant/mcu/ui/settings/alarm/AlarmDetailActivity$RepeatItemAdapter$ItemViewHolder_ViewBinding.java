/*
 * Attaches the check box of one repeat-day row to its holder: the constructor finds the view with
 * id check_box inside the row and stores it in mCheckBox, and unbind clears it again.
 */
package com.torsazo.assistant.mcu.ui.settings.alarm;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class AlarmDetailActivity$RepeatItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public AlarmDetailActivity.RepeatItemAdapter.ItemViewHolder target;

  public AlarmDetailActivity$RepeatItemAdapter$ItemViewHolder_ViewBinding(
      AlarmDetailActivity.RepeatItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AlarmDetailActivity.RepeatItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call hits the null check above and throws
    // instead of running twice.
    this.target = null;

    target.mCheckBox = null;
  }
}
