/*
 * Supplies ProfileStepFragment's hooks: field type 1, a radio group of two buttons with male
 * checked by default, and the chosen sex as its enum ordinal.
 */
package com.torsazo.companion.aw.ui.profile.healthcomplete;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torsazo.companion.account.util.AccountConstant;
import com.torsazo.companion.common.R;

/**
 * Step 1: gender, saved as the index of AccountConstant.Sex.
 */
public class GenderFragment extends ProfileStepFragment {
  @Override
  protected int getFieldType() {
    return 1;
  }

  @Override
  protected View createInput(Context context) {
    RadioGroup group = new RadioGroup(context);
    RadioButton male = new RadioButton(context);
    // Fixed ids let getValue compare the checked button against the male id.
    male.setId(R.id.gender_male);
    male.setText(R.string.label_male);
    RadioButton female = new RadioButton(context);
    female.setId(R.id.gender_female);
    female.setText(R.string.label_female);
    group.addView(male);
    group.addView(female);
    // Checking a default means a selection is in place before the user taps.
    group.check(R.id.gender_male);
    return group;
  }

  @Override
  protected String getValue() {
    // Any id other than the male one, including -1 when nothing is checked, counts as female.
    boolean male = ((RadioGroup) input).getCheckedRadioButtonId() == R.id.gender_male;
    // The saved value depends on the declaration order of Sex; reordering that enum changes what
    // is stored.
    return String.valueOf((male ? AccountConstant.Sex.MALE : AccountConstant.Sex.FEMALE).ordinal());
  }
}
