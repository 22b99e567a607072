package com.torsazo.tickids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ArrayRes;
import app.core.IdRes;
import app.core.LayoutRes;

/**
 * Seven day checkboxes. A box's position 0-6 in dayCheckBoxIds is the day index that getRepeatDays
 * returns and setRepeatDays accepts.
 */
public class WeekDayRepeat extends FrameLayout {
  public List<Integer> dayCheckBoxIds;

  public WeekDayRepeat(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDayCheckBoxIds();
  }

  /**
   * The order of this list defines the day indexes. Reordering it changes the meaning of every
   * stored index.
   */
  public final void initDayCheckBoxIds() {
    dayCheckBoxIds = new ArrayList<>();
    dayCheckBoxIds.add(IdRes.dayCheckBox1);
    dayCheckBoxIds.add(IdRes.dayCheckBox2);
    dayCheckBoxIds.add(IdRes.dayCheckBox3);
    dayCheckBoxIds.add(IdRes.dayCheckBox4);
    dayCheckBoxIds.add(IdRes.dayCheckBox5);
    dayCheckBoxIds.add(IdRes.dayCheckBox6);
    dayCheckBoxIds.add(IdRes.dayCheckBox7);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    View view = LayoutInflater.from(getContext())
        .inflate(LayoutRes.weekDayRepeat, this, true);
    bindDayLabels(view);
  }

  public final void bindDayLabels(View view) {
    String[] dayLabels = getResources().getStringArray(ArrayRes.weekDayNames);
    // The weekDayNames array must have at most seven entries, because each label index is also
    // used to read dayCheckBoxIds.
    for (int i = 0; i < dayLabels.length; i++) {
      CheckBox cb = view.findViewById(dayCheckBoxIds.get(i));
      cb.setText(dayLabels[i]);
      cb.setTag(i);
    }
  }

  public List<Integer> getRepeatDays() {
    List<Integer> repeatDays = new ArrayList<>();
    for (int i = 0; i < dayCheckBoxIds.size(); i++) {
      int id = dayCheckBoxIds.get(i);
      // The lookup goes through the root view, so these ids must be unique in the whole window.
      CheckBox cb = getRootView().findViewById(id);
      if (cb.isChecked()) {
        repeatDays.add(i);
      }
    }
    return repeatDays;
  }

  /**
   * Null is ignored. Listed days are checked, but days already checked are never cleared. Every
   * entry must be between 0 and 6.
   */
  public void setRepeatDays(List<Integer> repeatDays) {
    if (repeatDays == null) {
      return;
    }
    for (Integer repeat : repeatDays) {
      int id = dayCheckBoxIds.get(repeat);
      CheckBox cb = getRootView().findViewById(id);
      cb.setChecked(true);
    }
  }

}
