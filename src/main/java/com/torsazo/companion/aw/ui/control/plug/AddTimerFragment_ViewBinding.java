/*
 * Binds the views of the add-timer layout to AddTimerFragment's fields and clears them again. The
 * constructor looks up each id in the given root view and casts it, failing if a required view is
 * absent or of another type. unbind drops the reference to the fragment and nulls every bound
 * field. A second call to unbind throws IllegalStateException.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.widget.PickerView;

import butterknife.internal.Utils;

public class AddTimerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  public AddTimerFragment target;

  public AddTimerFragment_ViewBinding(AddTimerFragment target, View source) {
    this.target = target;

    // The string passed with each lookup names the field in the error raised when the view cannot
    // be bound.
    target.mHourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'mHourPicker'", PickerView.class);
    target.mMinutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'mMinutePicker'", PickerView.class);
    target.mAmPmPicker = Utils.findRequiredViewAsType(source, R.id.am_pm_picker, "field 'mAmPmPicker'", PickerView.class);
    target.mAddTimerBt = Utils.findRequiredViewAsType(source, R.id.bt_add_timer, "field 'mAddTimerBt'", Button.class);
    target.mStatusRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_timer_status, "field 'mStatusRadioGroup'", RadioGroup.class);
    target.mSunCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box_sun, "field 'mSunCheckBox'", CheckBox.class);
    target.mMonCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box_mon, "field 'mMonCheckBox'", CheckBox.class);
    target.mTueCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box_tue, "field 'mTueCheckBox'", CheckBox.class);
    target.mWenCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box_wen, "field 'mWenCheckBox'", CheckBox.class);
    target.mThrCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box_thr, "field 'mThrCheckBox'", CheckBox.class);
    target.mFriCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box_fri, "field 'mFriCheckBox'", CheckBox.class);
    target.mCheckBoxSat = Utils.findRequiredViewAsType(source, R.id.check_box_sat, "field 'mCheckBoxSat'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AddTimerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder stops holding the fragment; the local copy is still
    // used to null its views below.
    this.target = null;

    target.mHourPicker = null;
    target.mMinutePicker = null;
    target.mAmPmPicker = null;
    target.mAddTimerBt = null;
    target.mStatusRadioGroup = null;
    target.mSunCheckBox = null;
    target.mMonCheckBox = null;
    target.mTueCheckBox = null;
    target.mWenCheckBox = null;
    target.mThrCheckBox = null;
    target.mFriCheckBox = null;
    target.mCheckBoxSat = null;
  }
}
