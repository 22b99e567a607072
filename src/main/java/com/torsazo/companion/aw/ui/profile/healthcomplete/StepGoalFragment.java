/*
 * Fifth profile step: a picker from 1000 to 50000 in steps of 1000, preset to 10000; Next saves
 * the chosen number as field 5.
 */
package com.torsazo.companion.aw.ui.profile.healthcomplete;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

/**
 * Step 5: daily step goal (1000 to 50000 in steps of 1000), starting at 10000.
 */
public class StepGoalFragment extends ProfileStepFragment {
  @Override
  protected int getFieldType() {
    return 5;
  }

  @Override
  protected View createInput(Context context) {
    // That gives 50 entries, and the preset 10000 lands on index 9.
    return numberPicker(context, 1000, 50000, 1000, 10000);
  }

  @Override
  protected String getValue() {
    return String.valueOf(numberOf((NumberPicker) input));
  }
}
